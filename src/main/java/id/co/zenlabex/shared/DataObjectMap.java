/*
 * Presents an SDO DataObject through java.util.Map. Lookups go to the object's properties, and
 * nested DataObjects, arrays and collections are wrapped on the way out, so callers can keep
 * navigating with map syntax.
 */
package id.co.zenlabex.shared;

import commonj.sdo.DataObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataObjectMap implements Map {
	
	protected DataObject dobj;
	
	public DataObjectMap(DataObject dobj) {
		this.dobj = dobj;
	}

	public void clear() {

	}

	public boolean containsKey(Object key) {
		return (dobj.getType().getProperty((String)key) != null);
	}

	public boolean containsValue(Object value) {
		return false;
	}

	public Set entrySet() {
		return new HashSet();
	}

	/**
	 * A null value for a containment property is created on the object, so a read can add a child
	 * DataObject. When the value is null, the key must name a declared property.
	 */
	public Object get(Object key) {
		Object r = dobj.get((String) key);
		if (r == null && dobj.getType().getProperty((String)key).isContainment()) r = dobj.createDataObject((String) key);
		return convert(r);
	}
	
	/**
	 * Arrays are converted in place, and collections are copied into a new LinkedList, with each
	 * element converted recursively.
	 */
	private Object convert(Object r) {
		if (r instanceof DataObject) {
			return new DataObjectMap((DataObject) r);
		} else if (r instanceof Object[]) {
			Object[] ra = (Object[]) r;
			int il = ra.length;
			for (int i = 0; i < il; i++) {
				ra[i] = convert(ra[i]);
			}
			return ra;
		} else if (r instanceof Collection) {
			List lst = new LinkedList();
			Iterator itr = ((Collection) r).iterator();
			while (itr.hasNext()) {
				lst.add(convert(itr.next()));
			}
			return lst;
		}
		return r;
	}

	public boolean isEmpty() {
		return false;
	}

	public Set keySet() {
		return null;
	}

	public Object put(Object key, Object value) {
		return value;
	}

	public void putAll(Map t) {

	}

	public Object remove(Object key) {
		return null;
	}

	public int size() {
		return 0;
	}

	public Collection values() {
		return null;
	}

}
