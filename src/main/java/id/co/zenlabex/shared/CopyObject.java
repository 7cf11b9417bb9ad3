/*
 * Copies beans in two ways. deepCopy writes the object through Java serialization into an
 * in-memory buffer and reads it back, so the whole object graph must be Serializable. deepCopy2
 * creates a new instance of the same class and copies each property that BeanUtils can describe.
 * Listed value types and Strings are shared as they are. Object arrays are rebuilt element by
 * element, and every other value goes through deepCopy.
 */
package id.co.zenlabex.shared;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CopyObject {
	protected static Log log = LogFactory.getLog(CopyObject.class);

	/**
	 * Errors are printed and then rethrown unchanged. A null argument is written as null and read
	 * back as null.
	 */
	public static Object deepCopy(Object bean) throws Exception {
		Object rs = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectOutputStream.writeObject(bean);

			ByteArrayInputStream bais = new ByteArrayInputStream(
					byteArrayOutputStream.toByteArray());
			ObjectInputStream objectInputStream = new ObjectInputStream(bais);
			rs = objectInputStream.readObject();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return rs;
	}

	public static Object deepCopy2(Object bean) throws Exception {
		// Needs an accessible no-arg constructor. Failures here happen before the try, so they
		// propagate without the stack-trace print.
		Object object = bean.getClass().newInstance();
		try {
			Map map = BeanUtils.describe(bean);
			// describe includes the read-only class property from getClass, which has no setter,
			// so it is dropped before copying.
			map.remove("class");
			Iterator i = map.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				log.info("key >> " + key);
				Object obj = PropertyUtils.getProperty(bean, key);
				log.info("obj >> " + obj);
				if (obj instanceof Object[]) {
					if (obj != null) {
						Object[] arrObj = (Object[]) obj;
						// The element class name is cut out of the array's JVM name:
						// [Ljava.lang.String; yields java.lang.String. The new array then has the
						// same element type rather than Object[].
						String name = arrObj
								.getClass()
								.getName()
								.substring(
										arrObj.getClass().getName()
												.indexOf("[L") + 2,
										arrObj.getClass().getName()
												.indexOf(";"));
						log.info("name >> " + name);
						Class cls = Class.forName(name);
						Object arr = Array.newInstance(cls, arrObj.length);
						for (int j = 0; j < arrObj.length; j++) {
							// Each element is serialized on its own, so two elements that referred
							// to one object become two separate copies.
							Array.set(arr, j, deepCopy(arrObj[j]));
						}
						PropertyUtils.setProperty(object, key, arr);
					} else {
						PropertyUtils.setProperty(object, key, null);
					}
				} else {

					if (obj != null) {
						// These immutable value types and Strings are assigned by reference. A
						// byte[] value is also assigned by reference, so it stays shared with the
						// source bean.
						if (obj instanceof Calendar) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Date) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof BigDecimal) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Long) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Integer) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Double) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Float) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Boolean) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Short) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Byte) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Short) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof Character) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof BigInteger) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof String) {
							PropertyUtils.setProperty(object, key, obj);
						} else if (obj instanceof byte[]) {
							PropertyUtils.setProperty(object, key, obj);
						} else {
							// Any other non-null property value is copied through serialization,
							// so its class must be Serializable.
							PropertyUtils.setProperty(object, key,
									deepCopy(obj));
						}
					} else {
						System.out.println("--------------- "
								+ bean.getClass().getName());
						PropertyUtils.setProperty(bean, key, null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return object;
	}

}
