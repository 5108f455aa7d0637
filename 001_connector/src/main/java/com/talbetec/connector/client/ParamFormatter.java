/*
 * Base for the parameter formatters. A static factory picks a subclass from the client
 * configuration's formatter setting and hands it that configuration. Callers then use
 * marshalParams to build a request and parseResult to fill result beans. In this class both do
 * nothing (null, no change), so a subclass supplies them. The helpers return defaults when no
 * configuration is set.
 */
package com.talbetec.connector.client;

import com.talbetec.connector.client.config.ClientConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * parameter格式化基类
 */
public class ParamFormatter {

	/**
	 * Read by the helpers below; each treats null as "no configuration" and returns a default
	 * instead of dereferencing it.
	 */
	private ClientConfig clientConfig = null;

	private String passportStatus;

	public String getPassportStatus() {
		return passportStatus;
	}

	public void setPassportStatus(String passportStatus) {
		this.passportStatus = passportStatus;
	}

	public ClientConfig getClientConfig() {
		return clientConfig;
	}

	public void setClientConfig(ClientConfig clientConfig) {
		this.clientConfig = clientConfig;
	}

	/**
	 * True only if JSONObject.fromObject accepts the string without throwing; any exception,
	 * whatever its cause, yields false.
	 */
	public static boolean isJson(String value) {
		try {
			JSONObject.fromObject(value);
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public boolean isUserStyle() {
		if (getClientConfig() == null) {
			return false;
		}
		return getClientConfig().isUserStyle();
	}

	public boolean isJsonFormat() {
		if (getClientConfig() == null) {
			return false;
		}
		return getClientConfig().isJsonFormat();
	}

	public String getStyle() {
		return clientConfig == null ? null : clientConfig.getStyle();
	}

	/**
	 * With no configuration this defaults to "XML", but a configuration whose formatter is unset
	 * returns null, not "XML".
	 */
	public String getFormater() {
		return clientConfig == null ? "XML" : clientConfig.getParameterFomatter();
	}

	/**
	 * Blank counts as null: both "" and "   " give true.
	 */
	public boolean isNull(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}
		return false;
	}

	public void print(String message) {
		System.out.println(message);
	}

	public void parseResult(String xmlResult, List<OperationResultBean> resultsMapList) {

	}

	/**
	 * A null config, a blank formatter or any value other than "json" (case and surrounding spaces
	 * ignored) yields an XMLFormater; for example " JSON " gives a JSONFormater. The config, even
	 * when null, is attached before returning.
	 */
	public static ParamFormatter getInstance(ClientConfig clientConfig) {
		String formater = clientConfig == null ? null : clientConfig.getParameterFomatter();
		ParamFormatter tempFormatter = null;
		if (formater == null || "".equals(formater.trim())) {
			tempFormatter = new XMLFormater();
		} else if ("json".equalsIgnoreCase(formater.trim())) {
			tempFormatter = new JSONFormater();
		} else {
			tempFormatter = new XMLFormater();
		}
		tempFormatter.setClientConfig(clientConfig);
		return tempFormatter;
	}

	public String marshalParams(List<String> operationsList, List<Map<String, List<String>>> paramsMapList) {
		return null;
	}

	public static void main(String[] args) {
		String str = "{                                    \t\t\"test\":\"good\",               \t\"passport\":{                     \t\t\"userId\":\"\",               \t\t\"token\":\"\"                 \t},                                 \t\"request\":[                      \t\t{                              \t\t\t\"operation\":\"name1\",   \t\t\t\"params\":[               \t\t\t\t{\"name1\":\"value1\"},\t\t\t\t{\"name2\":\"value2\"},\t\t\t\t{\"name3\":\"value3\"},\t\t\t\t{\"name4\":\"value4\"},\t\t\t\t{\"name5\":\"value5\"} \t\t\t]                          \t\t},                             \t\t{                              \t\t\t\"operation\":\"name2\",   \t\t\t\"params\":[               \t\t\t\t{\"name1\":\"value1\"},\t\t\t\t{\"name2\":\"value2\"},\t\t\t\t{\"name3\":\"value3\"},\t\t\t\t{\"name4\":\"value4\"},\t\t\t\t{\"name5\":\"value5\"} \t\t\t]                          \t\t}                              \t]                                  };                                   ";

		JSONObject.fromObject(str);

		Map jsonMap = new HashMap();
		System.out.println(jsonMap);

	}
}
