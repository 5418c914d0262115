/*
 * Turns an object's instance fields into a String map by reflection, walking from its own class up
 * to, but not including, Object. Dates go through one yyyy-MM-dd HH:mm:ss formatter and other
 * values through String.valueOf. A null object gives an empty map.
 */
package com.alsavan.DataCollect.Common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 把对象的字段转成提交用的 Map：key 为字段名，value 为字符串。
 * 包括父类字段；静态字段和值为 null 的字段不放入；日期按 yyyy-MM-dd HH:mm:ss 格式化。
 */
public class ObjectToMapUtils {

	public static Map<String, String> convertObjToMap(Object obj) {
		Map<String, String> map = new HashMap<String, String>();
		if (obj == null) {
			return map;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(TimeUtils.TIMESTAMP_FORMAT);
		// 子类字段优先，父类的同名字段不覆盖
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Synthetic fields, such as an inner class's reference to its outer instance, are
				// skipped. Because subclass fields are read first, they win over superclass fields
				// with the same name.
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || map.containsKey(f.getName())) {
					continue;
				}
				try {
					f.setAccessible(true);
					Object value = f.get(obj);
					if (value == null) {
						continue;
					}
					map.put(f.getName(), value instanceof Date ? sdf.format((Date) value) : String.valueOf(value));
				} catch (IllegalAccessException e) {
					// A field that cannot be read is left out, with only a stack trace.
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}
