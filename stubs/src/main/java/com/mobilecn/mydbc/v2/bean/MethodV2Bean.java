/*
 * Stand-in for the outside mydbc library (com.mobilecn.mydbc), which no registry serves: one method
 * of an operation-v2, with its SQL entries.
 */
package com.mobilecn.mydbc.v2.bean;

import com.mobilecn.mydbc.bean.SqlBean;

import java.util.ArrayList;
import java.util.List;

public class MethodV2Bean {

	private List<SqlBean> sqlList = new ArrayList<SqlBean>();

	public List<SqlBean> getSqlList() {
		return sqlList;
	}
}
