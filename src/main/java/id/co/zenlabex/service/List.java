package id.co.zenlabex.service;

import com.solvano.util.BeanUtil;

/** One page of a query's results with the count of all its rows. */
public class List {

	private Object[] items;
	private long total;

	/**
	 * items holds one page only, while total counts every row the query matched.
	 */
	public List(Object[] items, long total) {
		this.items = items;
		this.total = total;
	}

	public Object[] getItems() {
		return items;
	}

	public Object getItems(int i) {
		return items[i];
	}

	public long getTotal() {
		return total;
	}

	public String toString() {
		return total + " " + BeanUtil.dumpBean(items);
	}
}
