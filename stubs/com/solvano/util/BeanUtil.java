// Stand-in for the maker's bean helper (com.solvano.util), which no registry serves:
// only the member that the project calls.
package com.solvano.util;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.beanutils.PropertyUtils;

public class BeanUtil {

	/** Text of a bean's readable properties, of each element of an array, or of a plain value. */
	public static String dumpBean(Object bean) {
		if (bean == null) {
			return "null";
		}
		if (bean.getClass().isArray()) {
			StringBuilder sb = new StringBuilder("[");
			for (int i = 0; i < Array.getLength(bean); i++) {
				sb.append(i == 0 ? "" : ", ").append(dumpBean(Array.get(bean, i)));
			}
			return sb.append("]").toString();
		}
		if (bean.getClass().getName().startsWith("java.")) {
			return String.valueOf(bean);
		}
		Map<String, Object> values = new TreeMap<String, Object>();
		for (java.beans.PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(bean)) {
			if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
				try {
					Object value = pd.getReadMethod().invoke(bean);
					values.put(pd.getName(), value instanceof java.util.Calendar ? ((java.util.Calendar) value).getTime()
							: value != null && value.getClass().isArray() && !(value instanceof byte[]) ? dumpBean(value) : value);
				} catch (Exception e) {
					values.put(pd.getName(), e.getClass().getSimpleName());
				}
			}
		}
		return bean.getClass().getSimpleName() + values;
	}
}
