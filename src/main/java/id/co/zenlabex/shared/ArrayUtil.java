/*
 * Static helpers for object arrays. addToArray and removeFromArray build a new array of the same
 * component type, one element longer or shorter. setToArray writes in place, and the search and
 * List helpers leave the input unchanged. main is a short demonstration of the copy helpers.
 */
package id.co.zenlabex.shared;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ArrayUtil {

	private static Logger log = Logger.getLogger(ArrayUtil.class);

	public static void main(String[] args) throws Exception {
		String[] s1 = new String[]{"1", "2", "3", "4"};
		String[] s2 = (String[]) addToArray(s1, "5");
		s2 = (String[]) removeFromArray(s2, 2);
		setToArray(s2, 0, "0");

	}

	public static Object addToArray(Object[] arr, Object obj) throws Exception {
		Object newArr = null;
		if (arr == null) {
			throw new RuntimeException("Array can not be null");
		}
		int length = arr.length;
		// The new array takes arr's runtime component type, so a String[] grows into a String[];
		// obj must be null or an instance of that type.
		String arrayClassName = arr.getClass().getComponentType().getName();
		Class cls = Class.forName(arrayClassName);
		newArr = Array.newInstance(cls, length + 1);
		//obj can be null
		if (obj != null && !cls.isInstance(obj)) {
			throw new RuntimeException("Invalid object class name");
		}
		System.arraycopy(arr, 0, newArr, 0, length); //copy from 0 to (length-1) of array
		Array.set(newArr, length, obj); //new element goes to the last position
		return newArr;

	}

	public static Object removeFromArray(Object[] arr, int index) throws Exception {
		Object newArr = null;
		if (arr == null) {
			throw new RuntimeException("Array can not be null");
		}
		if (index >= arr.length || index < 0) {
			throw new RuntimeException("Invalid index");

		}
		int length = arr.length;
		String arrayClassName = arr.getClass().getComponentType().getName();
		Class cls = Class.forName(arrayClassName);
		newArr = Array.newInstance(cls, length - 1);
		// Example: removing index 2 from {1,2,3,4,5} copies the first 2 elements, then shifts the
		// 2 after the index down by one, giving {1,2,4,5}.
		System.arraycopy(arr, 0, newArr, 0, index); //copy from 0 to (index-1) of array
		System.arraycopy(arr, index + 1, newArr, index, length - (index + 1)); //start copy from index + 1
		return newArr;
	}

	public static void setToArray(Object[] arr, int index, Object obj) throws Exception {
		if (arr == null) {
			throw new RuntimeException("Array can not be null");
		}
		if (index >= arr.length || index < 0) {
			throw new RuntimeException("Invalid index");

		}
		arr[index] = obj;

	}

	public static boolean isContain(Object[] arr, Object obj) {
		if (arr == null) {
			return false;
		}
		for (int i = 0; i < arr.length; i++) {
			// Matches by identity or equals, so a null obj finds a null element.
			if (arr[i] == obj || (obj != null && obj.equals(arr[i]))) {
				return true;
			}
		}
		return false;
	}

	public static int indexOf(Object[] arr, Object obj) {
		if (arr == null) {
			return -1;
		}
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == obj || (obj != null && obj.equals(arr[i]))) {
				return i;
			}
		}
		return -1;
	}

	public static List arrayToList(Object[] arrObject) throws Exception {
		log.debug("array to list " + arrObject);
		// The list is a fixed-size view over arrObject: writes show up in the array, and add or
		// remove throw UnsupportedOperationException.
		return Arrays.asList(arrObject);
	}

	public static Object[] listToArray(List lst) {
		log.debug("list to array " + lst);
		return lst.toArray();
	}
}
