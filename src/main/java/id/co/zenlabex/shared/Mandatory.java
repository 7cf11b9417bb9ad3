/*
 * Holds NameValueView entries in a list that starts as an empty LinkedList and can be replaced.
 */
package id.co.zenlabex.shared;

import java.util.LinkedList;
import java.util.List;

public class Mandatory {
	
	private List<NameValueView> list=new LinkedList<NameValueView>();

	public List<NameValueView> getList() {
		return list;
	}

	public void setList(List<NameValueView> list) {
		this.list = list;
	}
	
	
	
	
}
