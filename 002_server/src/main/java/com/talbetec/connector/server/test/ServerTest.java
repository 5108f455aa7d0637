/*
 * ConnectorServerExecutor subclass whose two methods each print a marker and return null;
 * testAfterInvoke also sets a cache value under "singleValue" and a message coded "001".
 */
package com.talbetec.connector.server.test;

import com.talbetec.connector.server.business.ConnectorServerExecutor;

public class ServerTest extends ConnectorServerExecutor {
	public String testBeforeInvoke() {
		System.out.println("------------------->testBeforeInvoke");
		return null;
	}

	public String testAfterInvoke() {
		System.out.println("------------------->testAfterInvoke");
		this.setCache("singleValue", "13500000000");
		this.setMessage("001", "测试信息", 100);	
		return null;
	}

	public static void main(String[] args){
	}
}
