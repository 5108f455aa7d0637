/*
 * Stand-in for the outside bean base com.mobilecn.beans.AbstractBean, which no registry serves.
 * It writes one row of its properties as the connector's reply XML or JSON.
 */
package com.mobilecn.beans;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

import tools.tool;

public abstract class AbstractBean {

	/** The bean's properties in order; by default those of its getters. */
	protected Map<String, Object> getProperties() {
		Map<String, Object> properties = new LinkedHashMap<String, Object>();
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(getClass(), AbstractBean.class).getPropertyDescriptors()) {
				if (pd.getReadMethod() != null) {
					properties.put(pd.getName(), pd.getReadMethod().invoke(this));
				}
			}
		} catch (Exception e) {
			System.out.println("AbstractBean: " + e);
		}
		return properties;
	}

	/**
	 * The published properties under their underline names: only those listed in publish (a comma
	 * list) when it is not blank, less those listed in holds. Null values become "".
	 */
	private Map<String, String> getPublishProperties(String publish, String holds) {
		Map<String, String> properties = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> entry : getProperties().entrySet()) {
			String name = tool.toUnderlineName(entry.getKey());
			if ((isBlank(publish) || listed(publish, entry.getKey(), name)) && !listed(holds, entry.getKey(), name)) {
				properties.put(name, entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
			}
		}
		return properties;
	}

	private static boolean isBlank(String value) {
		return value == null || "".equals(value.trim());
	}

	private static boolean listed(String list, String property, String name) {
		if (isBlank(list)) {
			return false;
		}
		for (String item : list.split(",")) {
			item = item.trim();
			if (item.equalsIgnoreCase(property) || item.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	public String toPublishXML(int rowIndex, String publish, String holds) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("\n\t\t\t").append("<object row_index=\"").append(rowIndex).append("\">");
		for (Map.Entry<String, String> entry : getPublishProperties(publish, holds).entrySet()) {
			buffer.append("\n\t\t\t\t").append("<property name=\"").append(entry.getKey()).append("\"><![CDATA[")
					.append(entry.getValue().replace("]]>", "]]>]]&gt;<![CDATA[")).append("]]></property>");
		}
		buffer.append("\n\t\t\t").append("</object>");
		return buffer.toString();
	}

	public String toPublishJson(int rowIndex, String publish, String holds) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("\n\t\t\t").append("{\"row_index\":\"").append(rowIndex).append("\"");
		for (Map.Entry<String, String> entry : getPublishProperties(publish, holds).entrySet()) {
			buffer.append(",\"").append(escapeJson(entry.getKey())).append("\":\"").append(escapeJson(entry.getValue())).append("\"");
		}
		buffer.append("}");
		return buffer.toString();
	}

	private static String escapeJson(String text) {
		StringBuilder buffer = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				buffer.append('\\').append(c);
			} else if (c < 0x20) {
				buffer.append(String.format("\\u%04x", (int) c));
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
