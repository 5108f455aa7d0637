/*
 * Stand-in for the outside mydbc library (com.mobilecn.mydbc), which no registry serves: an
 * operation-v2 of the operations file, made of methods.
 */
package com.mobilecn.mydbc.v2.bean;

import java.util.ArrayList;
import java.util.List;

public class OperationV2Bean {

	private List<MethodV2Bean> methodBeanList = new ArrayList<MethodV2Bean>();

	public List<MethodV2Bean> getMethodBeanList() {
		return methodBeanList;
	}
}
