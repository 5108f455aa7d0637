/*
 * Parses a JSON request envelope into operation names, per-operation parameter columns and a
 * passport map, and renders operation results back to JSON text. parserParams copies the "config"
 * object into passPortMap, decrypts the "params" string with the param_algorithm it just read, and
 * pivots each request's parameter rows into column arrays keyed by property. marshalResult checks
 * passport_status in passportMap. It then writes, per operation, a status, the published cache
 * values named by that operation's SqlBean list, and result/debug codes, and encrypts the text
 * with return_algorithm. The marshal* helpers recurse over beans, maps, lists and scalars, all
 * appending into one StringBuffer.
 */
package com.talbetec.connector.server;

import com.mobilecn.beans.AbstractBean;
import com.mobilecn.mydbc.bean.OperationBean;
import com.mobilecn.mydbc.bean.SqlBean;
import com.mobilecn.mydbc.repository.OperationConfigRepository;
import com.mobilecn.mydbc.v2.bean.MethodV2Bean;
import com.mobilecn.mydbc.v2.bean.OperationV2Bean;
import com.mobilecn.mydbc.v2.repository.OperationConfigV2Repository;
import com.talbetec.connector.common.Consts;
import com.talbetec.connector.common.Encryptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import tools.tool;

/**
 * JSON variant of ParamFormatter, returned by getInstance(true); it holds no fields of its own and
 * uses the inherited static isNull for blank checks.
 */
public class JSONFormater extends ParamFormatter {

	/**
	 * Fills the three caller-supplied collections in place, so an early return leaves them partly
	 * filled; for example passPortMap is already populated when params is missing. operationList
	 * and paramsMapList stay aligned by index because both get an entry together, and only after a
	 * request passes its checks.
	 */
	@Override
	public void parserParams(String params, List<String> operationList,
			List<Map<String, String[]>> paramsMapList, 
			Map<String, String> passPortMap /** 此参数传出参数 **/) {

		System.out.println("JSONFormater,parseParams");

		if (this.isNull(params)) {
			System.out.println("this.isNull(params)==null");
			return;
		}

		// 过滤特殊字符
		params = params.replaceAll("(\r\n|\r|\n|\n\r|\t)", "");

		JSONObject jsonObj = JSONObject.fromObject(params);

		if (jsonObj == null) {
			System.out.println("jsonObj==null");
			return;
		}

		JSONObject configJson = jsonObj.getJSONObject("config");
		if (configJson == null) {
			System.out.println("configJson==null");
			return;
		}

		// Each config key is copied verbatim; json-lib's getString throws when a key is absent, so
		// all six keys must be present for parsing to get past this block.
		String value = configJson.getString("style");
		passPortMap.put("style", value);

		value = configJson.getString("passport_id");
		passPortMap.put("passport_id", value);

		value = configJson.getString("passport");
		passPortMap.put("passport", value);

		value = configJson.getString("return_algorithm");
		passPortMap.put("return_algorithm", value);

		// param_algorithm is also kept in a local because it selects how the params string is
		// decrypted below.
		String algorithm = configJson.getString("param_algorithm");
		passPortMap.put("param_algorithm", algorithm);

		value = configJson.getString("parameter_fomatter");
		passPortMap.put("parameter_fomatter", value);

		// 获取请求参数
		String paramsValue = jsonObj.getString("params");
		if (this.isNull(paramsValue)) {
			System.out.println("paramsValue==null");
			return;
		}

		// Decryption comes after config is read, so the algorithm named in the same envelope
		// controls it; a blank result ends parsing with operationList still empty.
		paramsValue = Encryptor.decrypt(paramsValue, algorithm);

		if (this.isNull(paramsValue)) {
			System.out.println("decrypt paramsValue==null");
			return;
		}

		JSONObject paramsJson = JSONObject.fromObject(paramsValue);

		// 将json字符串转换为多层Map
		Map resultsMap = new HashMap();
		// The code below expects resultsMap to hold "requests" as a List of Maps, each with a
		// String "operation" and a List "params" of Maps with String values.
		tool.parserJSONObject(paramsJson, resultsMap);

		// 获取操作List
		Object requestObj = resultsMap.get("requests");
		if (requestObj == null) {
			System.out.println("requestObj==null");
			return;
		}

		// 操作列表		
		List requestList = (List) requestObj;

		// 操作对应的参数		
		Map opParams = null;
		Map tempMap = null;
		Set set = null;
		Iterator it = null;
		String[] values = null;
		String property = null;
		String operation = null;
		String propValue = null;
		List paramsList = null;
		Map<String, String[]> paramsMap = null;
		Object paramsObj = null;

		// 按照接口遍历
		System.out.println("requestList.size():" + requestList.size());
		// A request lacking an operation name or a List of params is skipped without adding
		// anything to either output list.
		for (int i = 0, size = requestList.size(); i < size; i++) {
			tempMap = (Map) requestList.get(i);
			operation = (String) tempMap.get("operation");
			if (operation == null) {
				System.out.println("operation==nulloperation==nulloperation==null");
				continue;
			}

			paramsObj = tempMap.get("params");
			if (paramsObj == null || !(paramsObj instanceof List)) {
				System.out.println("paramsObj==null||(paramsObj instanceof List)==false");
				continue;
			} 

			operationList.add(operation); // 操作
			paramsMap = new HashMap<String, String[]>();
			paramsMapList.add(paramsMap); 

			paramsList = (List) paramsObj;
			// Rows become columns. For rows {user_id:29053} and {user_id:29052,user_name:name2},
			// paramsMap gets user_id=[29053,29052] and user_name=[null,name2]. Each array is sized
			// to the row count jsize when its property first appears, so a property absent from a
			// row leaves null there, while a present null value is stored as an empty string.
			for (int j = 0, jsize = paramsList.size(); j < jsize; j++) {
				opParams = (Map) paramsList.get(j);

				set = opParams.keySet();
				it = set.iterator();
				while (it.hasNext()) {
					property = (String) it.next();
					values = paramsMap.get(property);
					if (values == null) {
						values = new String[jsize];
						paramsMap.put(property, values);
					}
					propValue = (String) opParams.get(property);
					propValue = (propValue == null) ? ""
							: propValue;
					values[j] = propValue;
					System.out.println("property:" + property + ",propValue:"
							+ propValue);
				}
			}

		}

	}

	/**
	 * Only when passport_status equals Consts.TOKEN_VALIDATE are operations rendered and the whole
	 * text encrypted with return_algorithm; otherwise an unencrypted envelope with
	 * TOKEN_INVALIDATE and an empty responses array is returned. Results are looked up by
	 * operation name, so two requests for the same operation render the same result map at
	 * different indexes.
	 */
	@Override
	public String marshalResult(List<String> operationsList, Map passportMap,
			Map parametersMap, Map resultsMap) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("{");

		// The cast requires passport_status to be stored as an Integer; the comparison below
		// unboxes it only after the null check.
		Integer passportStatus = (Integer)passportMap.get("passport_status");

		//先检验token是否合法
		if  ( passportStatus != null && passportStatus == Consts.TOKEN_VALIDATE) {


			buffer.append("\n\t")
			.append("\"passport_status\":\"" + Consts.TOKEN_VALIDATE  + "\",");

			int size = (operationsList == null) ? 0 : operationsList.size();
			Map resultMap = null;
			String operationName = null;

			buffer.append("\n\t")
			.append("\"responses\":[");

			for (int i = 0; i < size; i++) {   

				operationName = operationsList.get(i);				
				resultMap = (Map) resultsMap.get(operationName);

				// A comma precedes every response except the first, so an empty operationsList
				// yields "responses":[].
				if (i != 0) {
					buffer.append(",");
				}
				// marshalOperation appends straight into buffer; its returned String is not used
				// here.
				marshalOperation(buffer, operationName, 
						           parametersMap, resultMap, i);

			}

			buffer.append("\n\t").append("]");

			buffer.append("\n")
			.append("}");

			//对返回json结果加密
			String returnAlgorithm = (String) passportMap.get("return_algorithm");
			String returnJson = buffer.toString();
			returnJson = Encryptor.encrypt(returnJson, returnAlgorithm);

			return returnJson;

		}

		buffer.append("\n\t")
		.append("\"passport_status\":\"" + Consts.TOKEN_INVALIDATE  + "\",");

		buffer.append("\n\t")
		.append("\"responses\":[]");

		buffer.append("\n")
		.append("}");

		return buffer.toString();

	}

	/**
	 * Writes one response object: status is 1 only when resultMap holds Boolean.TRUE under
	 * isSuccess, otherwise -1, including when resultMap is null. index is the position i. For
	 * successful operations, each published SqlBean adds its cache fragment before "result".
	 * "result" defaults to 100, and a debug object is added only when resultCode is non-blank.
	 */
	private String marshalOperation(StringBuffer buffer, String operationName,
			Map parametersMap, Map resultMap, int i) {

		resultMap = (resultMap == null) ? new HashMap() : resultMap;
		// 每个操作通过标志
		Boolean operateResult = Boolean.TRUE.equals(resultMap.get("isSuccess"));

		buffer.append("\n\t\t")
		.append("{\"operation\":\"" + escapeJson(operationName) + "\",");
		buffer.append("\n\t\t")
		.append("\"status\":\"" + (operateResult ? 1 : -1) + "\",");
		buffer.append("\n\t\t").append("\"index\":\"" + i + "\",");
		if (operateResult) {

			// 获取结果变量信息
			List sqlList = this.getSqlList(operationName);
			SqlBean sqlBean = null;
			String tempResult = null;
			int j, jsize = sqlList.size();

			for (j = 0; j < jsize; j++) {
				sqlBean = (SqlBean) sqlList.get(j);

				if (sqlBean.isPublish()) {
					// Fragments from marshalResultSet end with a comma added in marshalObject,
					// which separates them from each other and from the result field written after
					// the loop.
					tempResult = marshalResultSet(sqlBean, parametersMap);
					if (this.isNull(tempResult)) { // 如果没有结果集，则不做显示
						continue;
					}

					buffer.append(tempResult);
				}

			}
		}

		String value = (String) resultMap.get("responseCode");
		value = (value == null) ? "100" : value;
		buffer.append("\n\t\t\t").append("\"result\":\"" + escapeJson(value) + "\"");

		value = (String) resultMap.get("resultCode");
		value = (value == null) ? "" : value.trim();
		// The comma after result is written only when a debug object follows, since result is
		// otherwise the last field of the response.
		if (!"".equals(value)) { // 如果没有调试结果，则不用逗号
			buffer.append(",");
		}

		if (!"".equals(value)) { // 如果不为空，则显示调试信息
			buffer.append("\n\t\t\t").append("\"debug\":{");

			buffer.append("\n\t\t\t\t").append("\"code\":\"" + escapeJson(value) + "\",");

			// The message is read from the key reusltMessage as spelled, trimmed, and written as
			// empty when absent.
			value = (String) resultMap.get("reusltMessage");
			value = (value == null) ? "" : value.trim();
			buffer.append("\n\t\t\t\t").append("\"message\":\"" + escapeJson(value) + "\"");

			buffer.append("\n\t\t\t").append("}");
		}

		buffer.append("\n\t\t").append("}");

		return buffer.toString();
	}

	/**
	 * 将一个SqlBean的缓存结果格式化为json片段，没有结果时返回null
	 * @param sqlBean
	 * @param parametersMap
	 * @return
	 */
	private String marshalResultSet(SqlBean sqlBean, Map parametersMap) {

		//获取缓存名
		String cacheName = sqlBean.getCacheName();
		if (this.isNull(cacheName)) {
			return null;
		}

		//结果对象
		Object cacheValue = parametersMap.get(cacheName);
		if (cacheValue == null) {
			return null;
		}

		// The type is inferred from the value itself; the SqlBean's configured cache type is
		// consulted only when inference gives null.
		String cacheType = this.getCacheType(cacheValue);
		if (cacheType == null) {
			cacheType = sqlBean.getCacheType();// 被动获取
		}

		//结果集

		StringBuffer buffer = new StringBuffer();
		// Top level always starts at rowIndex 0; the bean's publish and hold property lists are
		// passed unchanged down every nested call.
		this.marshalObject(buffer, cacheName, cacheValue, cacheType, 0 , 
				sqlBean.getPublishProperties(), sqlBean.getHoldProperties());
		String value = buffer.toString();

		return value;

	}

	/**
	 * Dispatches on cacheType compared case-insensitively and appends a trailing comma after the
	 * fragment; an unrecognised type appends nothing, so marshalResultSet returns an empty string
	 * that isNull treats as no result.
	 */
	private void marshalObject(StringBuffer buffer,
			String cacheName, Object cacheValue, String cacheType, int rowIndex, 
			String publish, String holds) {

		if ( "single".equalsIgnoreCase(cacheType)) {

			this.marshalPrimary(buffer, cacheName, cacheValue, rowIndex,
					publish, holds);
			buffer.append(",");
		}

		if ( "bean".equalsIgnoreCase(cacheType)) {

			this.marshalAbstractBean(buffer, cacheName, cacheValue, rowIndex,
					publish, holds);
			buffer.append(",");
		}

		if ( "list".equalsIgnoreCase(cacheType)) {

			this.marshalList(buffer, cacheName, cacheValue, rowIndex,
					publish, holds);

			buffer.append(",");
		}

		if ( "map".equalsIgnoreCase(cacheType)) {

			this.marshalMap(buffer, cacheName, cacheValue, rowIndex,
					publish, holds);			
			buffer.append(",");
		}

	}

	//获取缓存的类型


	private   String getCacheType(Object cacheValue) {

		// String and boxed primitives map to single, AbstractBean to bean, List or object arrays
		// to list, Map to map, and anything else also falls back to single.
		if ( cacheValue instanceof java.lang.String || cacheValue instanceof java.lang.Integer || 
				cacheValue instanceof java.lang.Long || cacheValue instanceof java.lang.Byte || 
				cacheValue instanceof java.lang.Short || cacheValue instanceof java.lang.Double || 
				cacheValue instanceof java.lang.Boolean || cacheValue instanceof java.lang.Float ) {
			return "single";
		} else if ( cacheValue instanceof AbstractBean ) {
			return "bean";
		} else if ( cacheValue instanceof List || cacheValue instanceof Object[] ) {
			return "list";
		} else if ( cacheValue instanceof Map ) {
			return "map";
		} else {//否则认为是简单类型
			return "single";
		}

	}

	/**
	 * Writes a scalar either bare (as a list element) or as a named field whose key goes through
	 * tool.toUnderlineName. A String that isJson accepts is embedded raw so it nests as structure;
	 * everything else is escaped and quoted, including numbers and booleans, so 5 becomes "5".
	 */
	private void marshalPrimary(StringBuffer buffer, String cacheName, Object cacheValue, int rowIndex,
			String publish, String holds) {

		if (this.isNull(cacheName)) {

			if ( cacheValue instanceof String && cacheValue != null && isJson(cacheValue.toString())) {				
				buffer.append(cacheValue);
			} else {			
				buffer.append("\"").append(escapeJson(cacheValue)).append("\"" );
			}

		} else {

			if ( cacheValue instanceof String && cacheValue != null && isJson(cacheValue.toString())) {				
				buffer.append("\"").append(escapeJson(tool.toUnderlineName(cacheName)))
				.append("\":")
				.append(cacheValue);
			} else {			
				buffer.append("\"").append(escapeJson(tool.toUnderlineName(cacheName)))
				.append("\":")
				.append("\"")
				.append(escapeJson(cacheValue))
				.append("\"" );
			}
		}

	}

	/**
	 * The bean renders its own JSON through toPublishJson with the row index and publish/hold
	 * lists; only the key prefix is written here, and it is left out for list elements, which pass
	 * a null name.
	 */
	private void marshalAbstractBean(StringBuffer buffer, String cacheName, Object cacheValue, int rowIndex, 
			String publish, String holds) {

		AbstractBean tempBean = (AbstractBean) cacheValue; // 每行的原始数据
		if (!this.isNull(cacheName)) {
			buffer.append("\n\t\t\t")
			.append("\"").append( escapeJson(tool.toUnderlineName(cacheName)) ).append("\":");
		}
		buffer.append(tempBean.toPublishJson(rowIndex, publish, holds));


	}


	/**
	 * Writes a flat object with no key prefix and no nesting; each value is converted to text and
	 * quoted, with null written as an empty string.
	 */
	private void marshalPureMap(StringBuffer buffer,String cacheName, Object cacheValue, int rowIndex, 
			String publish, String holds) {

		//每一行的键-值结构类型
		Map tempMap = (Map) cacheValue;

		Set set = tempMap.keySet();        
		Iterator it = set.iterator();

		Object key = null ;                       
		Object value = null ;  
		String keyName = null ;

		int rowCount = 0;  //行值           
		int setSize = (tempMap == null) ? 0 : tempMap.size();

		buffer.append("\n\t\t\t").append("{ ");     

		while (it.hasNext()) {                 
			key = it.next();              
			keyName = (String) key ;
			value = tempMap.get(key);  

			value = (value == null) ? "" : value;

			buffer.append("\n\t\t\t\t").append("\"")
			.append(escapeJson(key))
			.append("\":\"").append(escapeJson(value)).append("\"");

			// rowCount counts entries already written, so commas fall between entries but not
			// after the last; three keys give commas after the first two.
			if ( rowCount < setSize - 1) {
				buffer.append(",");
			}
			rowCount++;
		}    	

		buffer.append("\n\t\t\t").append("}");

	}

	/**
	 * Writes bean, map, list and simple elements as unnamed values, nested by their own type, with
	 * commas between elements only.
	 */
	private void marshalList(StringBuffer buffer, String cacheName, Object cacheValue, int rowIndex, 
			String publish, String holds) {

		// Object arrays are wrapped with Arrays.asList so both shapes are walked the same way.
		List tempList = (cacheValue instanceof Object[]) ? Arrays.asList((Object[]) cacheValue) : (List) cacheValue;

		Object value = null;
		//值
		int i, isize = (tempList == null) ? 0 : tempList.size();

		if (  this.isNull(cacheName) ) {
			buffer.append("\n\t\t\t").append("[");

		} else {

			buffer.append("\n\t\t\t").append("\"").append( escapeJson(tool.toUnderlineName(cacheName)) ).append("\":[");

		}

		for (i = 0; i < isize; i++) {

			value = tempList.get(i);

			// Elements are passed a null name, so nested beans, maps and lists are written without
			// a key prefix.
			if ( value instanceof AbstractBean ) {

				this.marshalAbstractBean(buffer, null, value, rowIndex,
						publish, holds);				
			} else if ( value instanceof  Map) {

				this.marshalMap(buffer, null, value, rowIndex,
						publish, holds);
			} else if ( value instanceof List ) {

				this.marshalList(buffer, null, value, rowIndex,
						publish, holds);

			} else {

				this.marshalPrimary(buffer, null, value, rowIndex,
						publish, holds);
			}

			if ( i != isize - 1 ) {
				buffer.append(",");
			}


		}

		buffer.append("\n\t\t\t").append("]");

	}

	/**
	 * Recurses like marshalList but names every entry by its key. For example, {a:1, b:[2]}
	 * renders as "a":"1","b":["2"] inside the braces, with keys passed through toUnderlineName.
	 */
	private void marshalMap(StringBuffer buffer, String cacheName, Object cacheValue, int rowIndex, 
			String publish, String holds) {

		//每一行的键-值结构类型
		Map tempMap = (Map) cacheValue;

		Set set = tempMap.keySet();        
		Iterator it = set.iterator();

		Object key = null ;                       
		Object value = null ;  
		String keyName = null ;

		int rowCount = 0;  //行值 
		int setSize = (tempMap == null) ? 0 : tempMap.size();

		if ( this.isNull(cacheName) ) {
			buffer.append("\n\t\t\t{");      
		} else {
			buffer.append("\n\t\t\t").append("\"").append( escapeJson(tool.toUnderlineName(cacheName)) ).append("\":{");  
		}

		while (it.hasNext()) {                 
			key = it.next();              
			// Keys are cast to String, so this path requires String keys.
			keyName = (String) key ;
			value = tempMap.get(key);  

			if ( value instanceof AbstractBean ) {

				this.marshalAbstractBean(buffer, keyName, value, rowIndex,
						publish, holds);				
			} else if ( value instanceof  Map) {

				this.marshalMap(buffer, keyName, value, rowIndex,
						publish, holds);
			} else if ( value instanceof List ) {

				this.marshalList(buffer, keyName, value, rowIndex,
						publish, holds);

			} else {

				this.marshalPrimary(buffer, keyName, value, rowIndex,
						publish, holds);
			}

			if ( rowCount != setSize - 1 ) {
				buffer.append(",");
			}
			rowCount++;


		}

		buffer.append("\n\t\t\t").append("}");  




	}

	/**
	 * 获取结果集配置
	 * 
	 * @param operationName
	 * @return
	 */
	protected List getSqlList(String operationName) {

		// Both repositories are queried. When OperationConfigRepository knows the operation, its
		// SqlBean list is returned as is. Otherwise the V2 methods' SQL lists are concatenated in
		// method order into a new list, which is empty when there are no methods, and null is
		// returned when neither repository has the operation.
		OperationV2Bean operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationName);
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operationName);

		if ( operationBean == null && operationV2Bean == null) { //两种配置中都没有该接口
			return null;                               	
		}

		//如果operation表有配置，则显示SqlList；否则为operation_v2默认的List
		if ( operationBean != null ) {

			return operationBean.getSqlBeanList();

		} else if ( operationV2Bean != null) {

			List sqlList = new ArrayList();

			List tempList = null;
			List methodList = null;

			methodList = operationV2Bean.getMethodBeanList();

			MethodV2Bean methodBean = null;

			if (methodList == null) {
				return sqlList;
			}

			for (int i = 0, isize = methodList.size(); i < isize; i++) {              	
				methodBean = (MethodV2Bean) methodList.get(i);
				tempList = methodBean.getSqlList();
				if ( tempList != null ) {
					sqlList.addAll(tempList);				
				}

			}


			return sqlList;

		} 

		return null;

	}


	/**
	 * Returns the largest List size among values of non-blank keys; every value must be a List or
	 * null, and an empty map gives 0.
	 */
	public int getMaxLen(Map tempMap) {

		Set set = tempMap.keySet();        
		Iterator it = set.iterator();

		String property = null ;   
		int maxLen = 0, jsize = 0 ;
		List valueList = null;

		while (it.hasNext()) {                 

			property = (String) it.next();        

			if ( this.isNull(property) ) {
				continue;
			} 

			valueList = (List) tempMap.get(property);
			jsize = (valueList == null) ? 0 : valueList.size();

			if ( jsize > maxLen ) {
				maxLen = jsize;
			}

		} 

		return maxLen;
	}



	private static String escapeJson(Object value) {

		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();

	}

	/**
	 * True unless JSONObject.fromObject throws for the text; the parsed object itself is
	 * discarded.
	 */
	public static boolean isJson(String value) {

		try {

			JSONObject.fromObject(value);

		} catch (Exception e) {

			return false;
		}

		return true;

	}


	/**
	 * Repeats parserParams' request pivoting on a fixed two-row request, without config or
	 * decryption, printing each property/value pair and the request list's runtime class.
	 */
	public static void main(String[] args) {


		String jsonStr = "{\"requests\":[                        "			
			+ "\t{                                    "			
			+ "\t\t\"operation\":\"testSelectInfo\","			
			+ "\t\t\"params\":[                     "			
			+ "\t\t\t{                            "			
			+ "\t\t\t\t\"user_id\":\"29053\",   "			
			+ "\t\t\t\t\"user_name\":\"name3\"  "			
			+ "\t\t\t},                           "			
			+ "\t\t\t{                            "			
			+ "\t\t\t\t\"user_id\":\"29052\",   "			
			+ "\t\t\t\t\"user_name\":\"name2\"  "			
			+ "\t\t\t}                            "			
			+ "\t\t]                                "			
			+ "\t}                                    "			
			+ "\t]                                    "			
			+ "}                                      "			;

		Map resultsMap = new HashMap();

		JSONObject paramsJson = JSONObject.fromObject(jsonStr);

		// 将json字符串转换为多层Map
		tool.parserJSONObject(paramsJson, resultsMap);

		// 获取操作List
		Object requestObj = resultsMap.get("requests");
		if (requestObj == null) {
			System.out.println("requestObj==null");
			return;
		}


		System.out.println(requestObj.getClass().getName());

		// 操作列表		
		List requestList = (List) requestObj;

		if (requestList == null || requestList.size() == 0) {
			System.out.println("requestList==null||requestList.size()==0");
			return;
		}

		// 操作对应的参数		
		Map opParams = null;
		Map tempMap = null;
		Set set = null;
		Iterator it = null;
		String[] values = null;
		String property = null;
		String operation = null;
		String propValue = null;

		List<String> operationList = new ArrayList<String>();

		List paramsList = null;

		List<Map<String, String[]>> paramsMapList = new ArrayList<Map<String, String[]>>();
		Map<String, String[]> paramsMap = null;

		Object paramsObj = null;

		// 按照接口遍历
		for (int i = 0, size = requestList.size(); i < size; i++) {

			tempMap = (Map) requestList.get(i);	

			operation = (String) tempMap.get("operation");
			if (operation == null) {
				continue;
			}

			paramsObj = tempMap.get("params");
			if (paramsObj == null || !(paramsObj instanceof List)) {
				continue;
			}

			operationList.add(operation); // 操作

			paramsMap = new HashMap<String, String[]>();
			paramsMapList.add(paramsMap); // 存为多组参数

			paramsList = (List) paramsObj;
			for (int j = 0, jsize = paramsList.size(); j < jsize; j++) {
				opParams = (Map) paramsList.get(j);

				set = opParams.keySet();
				it = set.iterator();
				while (it.hasNext()) {
					property = (String) it.next();
					values = paramsMap.get(property);
					if (values == null) {
						values = new String[jsize];
						paramsMap.put(property, values);
					}
					propValue = (String) opParams.get(property);
					propValue = (propValue == null) ? ""
							: propValue;
					values[j] = propValue;
					System.out.println("property:" + property + ",propValue:"
							+ propValue);
				}
			}


			System.out.println(requestObj.getClass().getName());

		}



	}


}
