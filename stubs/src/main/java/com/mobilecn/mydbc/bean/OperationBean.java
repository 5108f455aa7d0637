/*
 * Stand-in for the outside mydbc library (com.mobilecn.mydbc), which no registry serves: one
 * operation of the operations file, with its SQL entries in order.
 */
package com.mobilecn.mydbc.bean;

import java.util.ArrayList;
import java.util.List;

public class OperationBean {

	private String name;
	private String businessClassName;
	private String invokeMethod;
	private String beforeInvoke;
	private String afterInvoke;
	private String forward;
	private List<SqlBean> sqlBeanList = new ArrayList<SqlBean>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBusinessClassName() {
		return businessClassName;
	}

	public void setBusinessClassName(String businessClassName) {
		this.businessClassName = businessClassName;
	}

	public String getInvokeMethod() {
		return invokeMethod;
	}

	public void setInvokeMethod(String invokeMethod) {
		this.invokeMethod = invokeMethod;
	}

	public String getBeforeInvoke() {
		return beforeInvoke;
	}

	public void setBeforeInvoke(String beforeInvoke) {
		this.beforeInvoke = beforeInvoke;
	}

	public String getAfterInvoke() {
		return afterInvoke;
	}

	public void setAfterInvoke(String afterInvoke) {
		this.afterInvoke = afterInvoke;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public List<SqlBean> getSqlBeanList() {
		return sqlBeanList;
	}
}
