/*
 * Makes a deep copy of a JavaBean using Commons BeanUtils reflection. It creates an instance of
 * the source's class, walks each readable property name and writes each value into the new bean.
 * Wrapper, string, date, byte-array, collection and map values are passed over by reference. Other
 * nested beans and the elements of object arrays are copied by calling deepCopy again, and
 * isSimple decides which array elements are shared.
 */
package id.co.zenlabex.shared;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CopyObject {
	
	/**
	 * Shared logger; deepCopy writes every property name and value to it at info level, so each
	 * copied property adds at least two log lines.
	 */
	protected static Log log = LogFactory.getLog(CopyObject.class);
	
	/**
	 * True for null and for the string, number, boolean, character, date and calendar values that
	 * deepCopy puts into a copied array as they are; any other array element is copied
	 * recursively.
	 */
	private static boolean isSimple(Object obj) {
		return obj == null || obj instanceof String || obj instanceof Number || obj instanceof Boolean
				|| obj instanceof Character || obj instanceof Date || obj instanceof Calendar;
	}
	
	/*
	 * Creates a new instance of the bean's class and copies every property,
	 * recursing into nested beans and object arrays; simple values and collections are shared.
	 */
	public static Object deepCopy(Object		bean) throws Exception {		
		
		// The bean's class needs an accessible no-argument constructor; a null bean fails here
		// with a NullPointerException before anything is copied.
		Object 		dstBean 		= bean.getClass().newInstance();
		// Only the key set of this map is used, because describe turns values into strings; the
		// real typed values are read again with PropertyUtils below.
		Map			describe 		= BeanUtils.describe(bean);
		// describe reports getClass() as a property named "class"; removing it keeps that key out
		// of the loop.
		describe.remove("class");
		Iterator 	iterKey 		= describe.keySet().iterator();
		String		key				= null;
		while (iterKey.hasNext()) {
			key			 	= (String) iterKey.next();
			log.info("key >> " +key);
			// Read-only properties are skipped, so on the copy they keep whatever the constructor
			// set.
			if (!PropertyUtils.isWriteable(dstBean, key)) continue;
			Object obj			= PropertyUtils.getProperty(bean, key);
			log.info("obj >> " +obj);
			if(obj instanceof Object[]){
				if (obj!=null) {
					Object[] srcArray 			= (Object[])obj;
					// Cuts the runtime array class name down to its element class: a String[] is
					// named "[Ljava.lang.String;", which becomes "java.lang.String".
					String     name 			= srcArray.getClass().getName().substring(srcArray.getClass().getName().indexOf("[L")+2, srcArray.getClass().getName().indexOf(";"));
					log.info("name >> " +name);
					Class      componentClass 				= Class.forName(name);
					// Building the array with the source's element type keeps it assignable to the
					// setter's declared array type.
					Object     dstArray  			= Array.newInstance(componentClass, srcArray.length);     
					
					for (int j = 0; j < srcArray.length; j++) {
						// Null and simple elements are shared and others are deep-copied by
						// recursion, so the object graph must not contain cycles.
						Array.set(dstArray, j, isSimple(srcArray[j]) ? srcArray[j] : deepCopy(srcArray[j]));
					}
					PropertyUtils.setProperty(dstBean, key, dstArray);
				}else 
					PropertyUtils.setProperty(dstBean, key, null);
			}else{
				// Each listed type is set on the copy by reference, so a Calendar, Date, byte
				// array, collection or map is the same object in source and copy, and a change to
				// it shows in both.
				if (obj!=null) {
					if(obj instanceof Calendar){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Date){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof BigDecimal){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Long){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Integer){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Double){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Float){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Boolean){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Short){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Byte){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Short){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Character){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof BigInteger){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof String){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof byte[]){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else if(obj instanceof Collection || obj instanceof Map){
						PropertyUtils.setProperty(dstBean, key, obj);
					}else 
						PropertyUtils.setProperty(dstBean, key, deepCopy(obj));
				} else 
					PropertyUtils.setProperty(dstBean, key, null);
			}
		}
		
		return dstBean;
		
	}
		

}
