/*
 * Builds and reads the JSON form of the connector exchange. marshalParams joins the config's
 * connector JSON with a "params" member that getParamsJSON builds from the operations and then
 * encrypts with the parameter algorithm. parseResult decrypts the reply with the return algorithm
 * and reads passport_status and the responses array. It builds one OperationResultBean per
 * response. changeResult gives every result value the uniform shape name -> list of string maps
 * that the service getters expect.
 */
package com.talbetec.connector.client;

import com.talbetec.connector.client.config.ClientConfig;
import com.talbetec.connector.common.Encryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import tools.tool;

/**
 * Json 模式的请求参数格式化器
 * 
 */
public class JSONFormater extends ParamFormatter {



	/**
	 * 解密通讯返回结果并解析成各操作的结果Bean
	 * 
	 * @param jsonResult
	 * @param resultsMapList
	 */
	@Override


	public void parseResult(String jsonResult, List<OperationResultBean> resultsMapList) {

		// A blank reply adds no results, so the caller's result list keeps its size.
		if (isNull(jsonResult)) {
			return;
		}

		ClientConfig clientConfig = this.getClientConfig();
		if (clientConfig == null) {
			System.out.println("clientConfig==null");
			return;
		}
		String algorithm = clientConfig.getReturnAlgorithm();
		// Replies use the config's return algorithm, which is kept apart from the parameter
		// algorithm used for requests.
		jsonResult = Encryptor.decrypt(jsonResult, algorithm);

		// 将换行、回车、制表符用空串代替
		jsonResult = jsonResult.replaceAll("(\r\n|\r|\n|\n\r|\t)", "");

		JSONObject jsonObj = JSONObject.fromObject(jsonResult);
		if (jsonObj == null) {
			System.out.println("jsonObj==null");
			return;
		}

		String passport_status = jsonObj.getString("passport_status");
		setPassportStatus(passport_status);

		JSONArray responsesJson = jsonObj.getJSONArray("responses");
		if (responsesJson == null || responsesJson.isEmpty()) {
			System.out.println("responsesJson==null||responsesJson.isEmpty()");
			return;
		}

		JSONObject operationJson = null;

		Map resultsMap = null;
		Map<String, List<Map<String, String>>> oresultMap = null;

		String value = null;

		OperationResultBean resultBean = null;
		int size = responsesJson.size();

		for (int i = 0; i < size; i++) {

			operationJson = responsesJson.getJSONObject(i);
			resultsMap = new HashMap<String, String>();
			// The response object is flattened into resultsMap; nested objects and arrays arrive
			// as Map and List values, as the casts below rely on.
			tool.parserJSONObject(operationJson, resultsMap);

			resultBean = new OperationResultBean();

			value = (String) resultsMap.get("operation");
			resultBean.setOperationName(value);

			value = (String) resultsMap.get("result");
			resultBean.setResponseCode(value);

			// debug is an optional nested object; its code and message are copied only when it is
			// present.
			Map tempMap = (Map) resultsMap.get("debug");
			if (tempMap != null) {
				resultBean.setDebugCode((String) tempMap.get("code"));
			}
			if (tempMap != null) {
				resultBean.setDebugMessage((String) tempMap.get("message"));
			}
			value = (String) resultsMap.get("status");
			resultBean.setOperationStatus(value);

			value = (String) resultsMap.get("operation");
			// The reply-wide passport status is copied onto every bean.
			resultBean.setPassportStatus(passport_status);

			System.out.println(resultsMap.get("operation"));
			System.out.println(resultsMap.get("single_value"));
			oresultMap = changeResult(resultsMap);

			resultBean.setResultMap(oresultMap);

			resultsMapList.add(resultBean);
		}
	}

	/**
	 * Every non-null value becomes a list of string maps. A Map becomes one map with null values
	 * as "". A List gives one map per element, and a scalar element is wrapped under the key. A
	 * scalar gives a single map. For example, "status":"1" gives status -> [{status:"1"}] and
	 * "rows":[{"a":1},{"a":2}] gives rows -> [{a:"1"},{a:"2"}].
	 */
	private Map<String, List<Map<String, String>>> changeResult(Map resultsMap) {

		Map<String, List<Map<String, String>>> oresultMap = new HashMap<>();

		Map tempMap = null;
		Map newMap = null;

		List tempList = null;

		Set set = resultsMap.keySet();
		Set tempSet = null;
		Iterator it = set.iterator();
		Iterator tempIt = null;

		String key = null;
		String tempKey = null;

		Object value = null;
		Object tempValue = null;
		List<Map<String, String>> valueList = null;

		while (it.hasNext()) {

			key = (String) it.next();
			value = resultsMap.get(key);
			if (value == null) {
				continue;
			}

			valueList = oresultMap.get(key);
			if (valueList == null) {
				valueList = new ArrayList<>();
				oresultMap.put(key, valueList);
			}

			if (value instanceof Map) {

				tempMap = (Map) value;
				tempSet = tempMap.keySet();
				tempIt = tempSet.iterator();
				newMap = new HashMap<>();
				valueList.add(newMap);
				while (tempIt.hasNext()) {
					tempKey = (String) tempIt.next();
					tempValue = tempMap.get(tempKey);
					tempValue = tempValue == null ? "" : tempValue.toString();
					newMap.put(tempKey, tempValue);
				}
				continue;
			}

			if (value instanceof List) {

				tempList = (List) value;
				int size = tempList.size();
				for (int i = 0; i < size; i++) {
					tempValue = tempList.get(i);
					newMap = new HashMap<>();
					if (tempValue instanceof Map) {
						tempMap = (Map) tempValue;
						tempSet = tempMap.keySet();
						tempIt = tempSet.iterator();
						valueList.add(newMap);
						while (tempIt.hasNext()) {
							tempKey = (String) tempIt.next();
							tempValue = tempMap.get(tempKey);
							tempValue = tempValue == null ? "" : tempValue.toString();
							newMap.put(tempKey, tempValue);
						}
						continue;
					} else {
						valueList.add(newMap);
						newMap.put(key, tempValue == null ? null : tempValue.toString());
					}
				}
				continue;
			}
			newMap = new HashMap<>();
			valueList.add(newMap);
			newMap.put(key, value == null ? null : value.toString());

		}

		return oresultMap;
	}

	/**
	 * 参数数据格式化成通讯参数 包括将Params加密成字符串形式，方便进行通讯。
	 * 
	 * @param operationsList
	 * @param paramsMapList
	 */
	@Override
	public String marshalParams(List<String> operationsList, List<Map<String, List<String>>> paramsMapList) {

		// Returns an empty string when there are no operations, no config, a blank connector
		// config or a blank params member. Otherwise it returns "{\n" + connectorConfig + "," +
		// "params":"..." + "\n}".
		int size = operationsList.size();
		if (size == 0) {
			System.out.println("operationsList.size()==0");
			return "";
		}

		ClientConfig clientConfig = this.getClientConfig();
		if (clientConfig == null) {
			System.out.println("clientConfig==null");
			return "";
		}
		String connectorConfig = clientConfig.toConnectorConfig();
		if (connectorConfig == null || "".equals(connectorConfig.trim())) {
			System.out.println("connectorConfig==null||\"\".equals(connectorConfig.trim())");
			return "";
		}

		String algorithm = clientConfig.getParameterAlgorithm();
		String paramJSON = getParamsJSON(operationsList, paramsMapList, algorithm);

		if (paramJSON == null || "".equals(paramJSON.trim())) {
			System.out.println("paramJSON==null||\"\".equals(paramJSON.trim())");
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("{\n");
		buffer.append(connectorConfig).append(",");
		buffer.append(paramJSON);
		buffer.append("\n").append("}");

		return buffer.toString();
	}

	/**
	 * Builds the plain request JSON, prints it, encrypts it with the given algorithm and returns
	 * it as a "params":"..." member. Values for which isJson is true are inserted raw; all others
	 * are placed between quotes, with their quotes and backslashes escaped.
	 */
	public String getParamsJSON(List<String> operationsList, List<Map<String, List<String>>> paramsMapList,
			String algorithm) {

		int size = operationsList.size();
		if (size == 0) {
			System.out.println("operationsList.size()==0");
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		String operation = null;

		Map<String, List<String>> tempMap = null;

		Set set = null;
		Iterator it = null;
		String property = null;
		String value = null;

		List<String> valueList = null;

		int index = 0;
		int jsize = 0;
		int maxLen = 0;
		boolean isLastBean = false;
		boolean isFirst = true;
		boolean isOne = true;

		buffer.append("\n\t").append("{\"requests\":[");
		for (int i = 0; i < size; i++) {

			operation = operationsList.get(i);

			if (i != 0) {
				buffer.append(",");
			}

			buffer.append("\n\t").append("{");
			buffer.append("\n\t\t").append("\"operation\":\"").append(operation).append("\",");

			buffer.append("\n\t\t").append("\"params\":").append("[");

			tempMap = paramsMapList.get(i);
			if (tempMap != null) {

				// One parameter object is written per position up to the longest value list, and
				// shorter lists repeat their last value. So {id:[1,2,3], type:[A]} gives
				// {id:1,type:A}, {id:2,type:A} and {id:3,type:A}. An empty map leaves "params":[].
				isOne = true;
				index = 0;
				isLastBean = false;
				// 当存在一个参数是有不为空的ArrayList一直构建参数Bean
				// 否则，只构建一个Bean
				while (!isLastBean && !tempMap.isEmpty()) {

					if (!isOne) {
						buffer.append(",");
					} else
						isOne = false;

					buffer.append("\n\t\t\t").append("{");

					set = tempMap.keySet();
					it = set.iterator();

					isFirst = true;
					maxLen = getMaxLen(tempMap);
					while (it.hasNext()) {

						property = (String) it.next();
						if (isNull(property)) {
							continue;
						}
						valueList = tempMap.get(property);
						jsize = valueList == null ? 0 : valueList.size();

						// Reaching maxLen-1 marks this object as the last, so a non-empty map
						// always yields at least one object and the loop stops after index
						// maxLen-1.
						if (index >= maxLen - 1) {
							isLastBean = true;
						}

						if (index > jsize - 1) {
							value = valueList.get(jsize - 1);
						} else {
							value = valueList.get(index);
						}
						value = isNull(value) ? "" : value;

						if (!isFirst) {
							buffer.append(",");
						} else {
							isFirst = false;
						}

						if (isJson(value)) {
							// Property names are converted through tool.toUnderlineName before
							// they are written.
							buffer.append("\n\t\t\t\t").append("\"").append(tool.toUnderlineName(property)).append("\":")
									.append(value).append("");
						} else {
							buffer.append("\n\t\t\t\t").append("\"").append(tool.toUnderlineName(property)).append("\":\"")
									.append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
						}

					}
					index++;
					buffer.append("\n\t\t\t").append("}");
				}
			}
			buffer.append("\n\t\t").append("]");
			buffer.append("\n\t").append("}");
		}
		buffer.append("\n\t").append("]");

		buffer.append("\n").append("}");

		String json = buffer.toString();
		// The JSON is printed before encryption, so the plain parameters appear on standard
		// output.
		System.out.println("paramJSON:" + json);
		json = Encryptor.encrypt(json, algorithm);
		json = "\"params\":\"" + json + "\"";
		return json;
	}

	/**
	 * Returns the largest value-list size among non-blank keys, for example 3 for {id:[1,2,3],
	 * type:[A]}, and 0 for an empty map.
	 */
	public int getMaxLen(Map tempMap) {

		Set set = tempMap.keySet();
		Iterator it = set.iterator();

		int maxLen = 0;
		int jsize = 0;
		String property = null;
		List valueList = null;

		while (it.hasNext()) {
			property = (String) it.next();
			if (isNull(property)) {
				continue;
			}
			valueList = (List) tempMap.get(property);
			jsize = valueList == null ? 0 : valueList.size();
			if (jsize > maxLen) {
				maxLen = jsize;
			}
		}
		return maxLen;
	}

	public static void main(String[] args) {
	}
}
