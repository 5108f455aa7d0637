/*
 * Stand-in for the outside mydbc library (com.mobilecn.mydbc), which no registry serves: the
 * results of one DBTool.execute, by SQL entry name.
 */
package com.mobilecn.mydbc.bean;

import com.mobilecn.beans.AbstractBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tools.tool;

public class ResultBean {

	/** One database row, with its columns in lower case. */
	public static class Row extends AbstractBean {
		private Map<String, Object> columns = new LinkedHashMap<String, Object>();

		@Override
		public Map<String, Object> getProperties() {
			return columns;
		}
	}

	private boolean success = true;
	private Map<String, Object> results = new HashMap<String, Object>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/** A query's rows (Rows, or Maps), or an update's count. */
	public Object getResult(String sqlName) {
		return results.get(sqlName);
	}

	public void setResult(String sqlName, Object result) {
		results.put(sqlName, result);
	}

	public List getListResult(String sqlName) {
		Object result = getResult(sqlName);
		return result instanceof List ? (List) result : null;
	}

	public Object getListFirstResult(String sqlName) {
		List list = getListResult(sqlName);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** The first row as a map of column to value. */
	public Map getMapResult(String sqlName) {
		Object row = getListFirstResult(sqlName);
		return row instanceof Row ? ((Row) row).getProperties() : (Map) row;
	}

	/** The column of the first row, matched ignoring case, as written or in underline form. */
	public Object getSingleValue(String sqlName, String column) {
		Map row = getMapResult(sqlName);
		if (row == null || column == null) {
			return null;
		}
		String underlineColumn = tool.toUnderlineName(column);
		for (Object key : row.keySet()) {
			if (column.equalsIgnoreCase((String) key) || underlineColumn.equalsIgnoreCase((String) key)) {
				return row.get(key);
			}
		}
		return null;
	}

	/** The column of the first row as a number, 0 when absent. */
	public int getTotalCount(String sqlName, String column) {
		int count = tool.toInt(String.valueOf(getSingleValue(sqlName, column)));
		return count < 0 ? 0 : count;
	}
}
