/*
 * Builds two name/value entries, sorts them, puts the list into a Mandatory and an Optional
 * wrapper, attaches both to a LogView and prints it.
 */
package id.co.zenlabex.shared;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TestView {

	protected Log log = LogFactory.getLog(getClass());

	public static void main(String[] args) {
		List list = new LinkedList();

		NameValueView nv1 = new NameValueView();
		nv1.setName("ACD");
		nv1.setValue(new String("1"));
		list.add(nv1);

		NameValueView nv2 = new NameValueView();
		nv2.setName("ABC");
		nv2.setValue(new String("2"));
		list.add(nv2);

		// Collections.sort needs NameValueView to be Comparable, or it throws ClassCastException,
		// and its compareTo decides the order.
		Collections.sort(list);

		Mandatory man = new Mandatory();
		man.setList(list);

		Optional optional = new Optional();
		optional.setList(list);

		LogView lv = new LogView();
		lv.setMandatory(man);
		lv.setOptional(optional);

		List jspList = new LinkedList();
		jspList.add(lv);
		System.out.println("lv:::::::"+lv);
	}
}
