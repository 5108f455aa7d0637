/*
 * Stand-in for the outside bean helper com.mobilecn.utils.BeanOperator, which no registry serves:
 * sets a bean property through its setter, converting text to the setter's type.
 */
package com.mobilecn.utils;

import java.lang.reflect.Method;

public class BeanOperator {

	private Class beanClass;
	private boolean changeWriting = false;

	public BeanOperator(Class beanClass) {
		this.beanClass = beanClass;
	}

	/** When true, "user_name" names the property userName. */
	public void setChangeWriting(boolean changeWriting) {
		this.changeWriting = changeWriting;
	}

	/** Calls the one-argument setter of the property; a property without one is left alone. */
	public void setValue(Object bean, String name, Object[] values) {
		if (bean == null || name == null || values == null || values.length != 1) {
			return;
		}
		String property = changeWriting ? toCamelName(name) : name;
		String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (Method method : beanClass.getMethods()) {
			if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
				try {
					method.invoke(bean, convert(values[0], method.getParameterTypes()[0]));
				} catch (Exception e) {
					System.out.println("BeanOperator: " + setter + " " + e);
				}
				return;
			}
		}
	}

	private static String toCamelName(String name) {
		StringBuilder buffer = new StringBuilder();
		boolean upper = false;
		for (char c : name.toCharArray()) {
			if (c == '_') {
				upper = buffer.length() > 0;
			} else {
				buffer.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return buffer.toString();
	}

	private static Object convert(Object value, Class type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		String text = value.toString().trim();
		if (type == String.class) {
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		return value;
	}
}
