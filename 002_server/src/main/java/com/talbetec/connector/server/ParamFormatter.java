/*
 * Base type for the request formatters; getInstance picks the JSON or XML subclass per call. The
 * base parserParams does nothing and marshalResult returns null, so callers depend on the subclass
 * overrides. It also carries a token status string that callers set and read, and a shared static
 * blank-string check.
 */
package com.talbetec.connector.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamFormatter {
	private boolean isJson = false;
	private String tokenStatus;

	public boolean isJsonFormat() {
		return isJson;
	}

	/**
	 * Null, empty and whitespace-only strings all count as null, so "  " returns true.
	 */
	public static boolean isNull(String value) {
		if ((value == null) || "".equals(value.trim())) {
			return true;
		}

		return false;
	}

	public void print(String msg) {
		System.out.println(msg);
	}

	/**
	 * Creates a new instance on every call: true gives JSONFormater, false XMLFormater.
	 */
	public static ParamFormatter getInstance(boolean isJson) {
		ParamFormatter tempFormatter = null;

		if (isJson) {
			tempFormatter = new JSONFormater();
		} else {
			tempFormatter = new XMLFormater();
		}

		return tempFormatter;
	}

	/**
	 * The base version leaves all output collections untouched, so a caller gets no operations.
	 */
	public void parserParams(String params,
			                 List<String> operationList,
			                 List<Map<String, String[]>> paramsMapList, 
			                 Map<String, String> passPortMap /** 此参数传出参数**/) {
	}

	public String marshalResult(List<String> operationsList, Map passportMap,
			                    Map parametersMap, Map resultsMap) {

		return null;
	}


	public String getTokenStatus() {
		return tokenStatus;
	}

	public void setTokenStatus(String tokenStatus) {
		this.tokenStatus = tokenStatus;
	}

	/**
	 * Builds a sample JSON string and an empty map and prints only the map; the string is never
	 * parsed.
	 */
	public static void main(String[] args) {

		String json = "{                                    "
					+ "\t\t\"test\":\"good\",               "		
					+ "\t\"passport\":{                     "
					+ "\t\t\"userId\":\"\",               "				
					+ "\t\t\"token\":\"\"                 "				
					+ "\t},                                 "				
					+ "\t\"request\":[                      "
					+ "\t\t{                              "
					+ "\t\t\t\"operation\":\"name1\",   "
					+ "\t\t\t\"params\":[               "				
					+ "\t\t\t\t{\"name1\":\"value1\"},"				
					+ "\t\t\t\t{\"name2\":\"value2\"},"				
					+ "\t\t\t\t{\"name3\":\"value3\"},"				
					+ "\t\t\t\t{\"name4\":\"value4\"},"				
					+ "\t\t\t\t{\"name5\":\"value5\"} "				
					+ "\t\t\t]                          "
					+ "\t\t},                             "				
					+ "\t\t{                              "				
					+ "\t\t\t\"operation\":\"name2\",   "				
					+ "\t\t\t\"params\":[               "				
					+ "\t\t\t\t{\"name1\":\"value1\"},"				
					+ "\t\t\t\t{\"name2\":\"value2\"},"				
					+ "\t\t\t\t{\"name3\":\"value3\"},"				
					+ "\t\t\t\t{\"name4\":\"value4\"},"				
					+ "\t\t\t\t{\"name5\":\"value5\"} "				
					+ "\t\t\t]                          "				
					+ "\t\t}                              "				
					+ "\t]                                  "				
					+ "};                                   ";

		Map jsonMap = new HashMap();

		System.out.println(jsonMap);


	}


}
