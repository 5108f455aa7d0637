/*
 * Holds one operation's response: its name, status, response code, debug code and message, the
 * reply-wide passport status, and a result map. JSONFormater.parseResult fills it. The
 * ConnectorClientSevice getters read its result map by name.
 */
package com.talbetec.connector.client;

import com.mobilecn.beans.AbstractBean;

import java.util.HashMap;
import java.util.Map;

public class OperationResultBean extends AbstractBean {
	
	private String operationName;
	private String passportStatus; 
	private String operationStatus; 
	private String responseCode;
	private String debugCode;
	private String debugMessage;
	
	

	public String getOperationStatus() {
		return operationStatus;
	}

	public void setOperationStatus(String operationStatus) {
		this.operationStatus = operationStatus;
	}

	public String getOperationName() {
		return operationName;
	}

	public String getPassportStatus() {
		return passportStatus;
	}

	public void setPassportStatus(String passportStatus) {
		this.passportStatus = passportStatus;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getDebugCode() {
		return debugCode;
	}

	public void setDebugCode(String debugCode) {
		this.debugCode = debugCode;
	}

	public String getDebugMessage() {
		return debugMessage;
	}

	public void setDebugMessage(String debugMessage) {
		this.debugMessage = debugMessage;
	}

	public Map getResultMap() {
		return resultMap;
	}

	public void setResultMap(Map resultMap) {
		this.resultMap = resultMap;
	}

	/**
	 * Starts as an empty map, but setResultMap may replace it with any map or null, which is why
	 * readers check it for null.
	 */
	private  Map resultMap=new HashMap<>();
	
	

	public static void main(String[] args) {
	}
}
