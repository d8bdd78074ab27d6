/*
 * Renders any object's fields by reflection as its simple class name followed by field=value
 * pairs, using Commons Lang's short-prefix style.
 */
package com.zalterix.interfaceservice.util;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 对象toString 结果工具类
 *
 */
public class Object2StringUtil {

	public static String object2String(Object object) {
		return new ReflectionToStringBuilder(object, ToStringStyle.SHORT_PREFIX_STYLE).toString();
	}
}
