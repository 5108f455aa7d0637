/*
 * Collects a batch of operations, each with its own multi-valued parameter map, then sends them in
 * one exchange. setOperation opens a new operation and setParameter adds name/value pairs to it.
 * invoke has a ParamFormatter marshal the batch, sends it through the Connector the config
 * selects, and lets the formatter append one OperationResultBean per response. The getters read
 * those results by response index and result name. clear() resets every list so the instance can
 * run another batch.
 */
package com.talbetec.connector.client;

import com.mobilecn.utils.BeanOperator;
import com.talbetec.connector.client.config.ClientConfig;
import com.talbetec.connector.client.config.ConfigLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tools.tool;

public class ConnectorClientSevice {


	// 通讯客户端配置
	private ClientConfig clientConfig = null;

	/**
	 * operationsList and paramsMapList are parallel: entry i of paramsMapList holds the parameters
	 * of operation i, and both grow only in setOperation.
	 */
	private List<String> operationsList = new ArrayList<String>();
	private List<Map<String, List<String>>> paramsMapList = new ArrayList<Map<String, List<String>>>();
	/**
	 * Filled by parseResult during invoke and only appended to, so result index 0 is the first
	 * response since the last clear().
	 */
	private List<OperationResultBean> resultsMapList = new ArrayList<OperationResultBean>();

	// 当前参数Map
	private Map<String, List<String>> currentParamsMap = new HashMap<String, List<String>>();
	private String crrentOperation = null;

	private String system;

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	/**
	 * 获取连接的配置文件
	 * 
	 * @throws Exception
	 */
	public ConnectorClientSevice(String using) throws Exception {
		// Loads the config by system name and fails construction when none exists, so clientConfig
		// is non-null afterwards.
		setSystem(using);
		clientConfig = ConfigLoader.getClientConfig(using);
		// userId和token每次通讯时需重新设置
		if (clientConfig != null) {
			clientConfig.setUserId(null);
			clientConfig.setToken(null);
		}
		if (clientConfig == null) {
			throw new Exception("clientConfig==null,can not create connector.");
		}
	}

	public String getCrrentOperation() {
		return crrentOperation;
	}

	public void setCrrentOperation(String crrentOperation) {
		this.crrentOperation = crrentOperation;
	}

	/**
	 * 获取结果参数
	 * 
	 * @param index
	 * @param name
	 */
	public Object getResult(int index, String name) {
		// An index past the end yields null, but a negative index reaches List.get and throws
		// IndexOutOfBoundsException.
		int size = resultsMapList == null ? 0 : resultsMapList.size();
		if (index >= size) {
			return null;
		}
		OperationResultBean result = resultsMapList.get(index);
		if (result == null) {
			return null;
		}

		Map tempMap = result.getResultMap();
		return tempMap == null ? null : tempMap.get(name);
	}

	/**
	 * 获取结果参数列表(默认取第一组数据)
	 * 
	 * @param name
	 */
	public List getResultList(String name) {
		return getResultList(0, name);
	}

	/**
	 * 获取结果参数列表
	 * 
	 * @param index
	 * @param name
	 */
	public List getResultList(int index, String name) {
		// Returns null, never an empty list, when the response is absent, the name is missing, or
		// its value is not a non-empty List.
		int size = resultsMapList == null ? 0 : resultsMapList.size();
		if (index >= size) {
			return null;
		}

		OperationResultBean result = resultsMapList.get(index);
		if (result == null) {
			return null;
		}

		Map tempMap = result.getResultMap();
		if (tempMap == null || tempMap.isEmpty()) {
			return null;
		}

		Object obj = tempMap.get(name);
		if (obj == null || !(obj instanceof List)) {
			return null;
		}

		List list = (List) obj;
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * 获取第一Bean(默认取第一组数据)
	 * 
	 * @param name
	 */
	public Object getResultListFirstBean(String name) {
		List list = getResultList(0, name);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * 获取第一Bean
	 * 
	 * @param index
	 * @param name
	 */
	public Object getResultListFirstBean(int index, String name) {
		List list = getResultList(index, name);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * 获取单一值(默认取第一组数据)
	 * 
	 * @param name
	 */
	public String getSingleValue(String name) {
		return getSingleValue(0, name);
	}

	/**
	 * 获取单一值
	 * 
	 * @param index
	 * @param name
	 */
	public String getSingleValue(int index, String name) {
		// For maps built like JSONFormater.changeResult, a scalar result "total":"5" is stored as
		// total -> [{total:"5"}], so the first map is looked up by the same name and yields "5";
		// other element types are returned via toString.
		List list = getResultList(index, name);
		if (list == null || list.isEmpty()) {
			return null;
		}
		Object obj = list.get(0);
		if (obj == null) {
			return null;
		}
		if (obj instanceof Map) {
			return (String) ((Map) obj).get(name);
		} else {
			return obj.toString();
		}
	}

	public boolean isNull(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * 设置用户Id
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		if (clientConfig != null) {
			clientConfig.setUserId(userId);
		}
	}

	/**
	 * 设置token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		if (clientConfig != null) {
			clientConfig.setToken(token);
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param name
	 * @param value
	 */
	public void setParameter(String name, String value) {
		// Pairs are silently dropped until setOperation has named an operation. Repeated names
		// accumulate: id=1 then id=2 gives id -> ["1","2"].
		if (isNull(crrentOperation) || isNull(name)) {
			return;
		}

		if (currentParamsMap == null) {
			currentParamsMap = new HashMap<String, List<String>>();
		}

		// userId and token go into the config and are also kept as ordinary parameters.
		if ("userId".equals(name) && clientConfig != null) {
			clientConfig.setUserId(value);
		}

		if ("token".equals(name) && clientConfig != null) {
			clientConfig.setToken(value);
		}

		List<String> valueList = currentParamsMap.get(name);
		if (valueList == null) {
			valueList = new ArrayList<String>();
			currentParamsMap.put(name, valueList);
		}

		valueList.add(value);
	}

	/**
	 * 进行通讯
	 */
	public void invoke() {
		if (clientConfig == null) {
			clientConfig = ConfigLoader.getClientConfig(getSystem());
		}
		if (clientConfig == null) {
			System.out.println("请进行通讯客户端配置。");
			return;
		}

		ParamFormatter paramFormatter = ParamFormatter.getInstance(clientConfig);
		String params = paramFormatter.marshalParams(operationsList, paramsMapList);
		// A blank params string is only reported; the request is still sent.
		if (isNull(params)) {
			System.out.println("请求参数params为空");
		}
		Connector connector = Connector.getConnector(clientConfig);
		String returnValue = connector.connect(params);
		// Results are appended to resultsMapList, so without clear() between invocations the
		// earlier responses keep the lower indices.
		paramFormatter.parseResult(returnValue, resultsMapList);
	}

	/**
	 * 显示结果
	 * 
	 * @param resultList
	 */
	public void showResult(List<Map<String, String>> resultList) {
		// Prints each map on one line as {[key:value],[key:value]}, skipping blank keys and
		// printing blank values as empty.
		if (resultList == null) {
			return;
		}
		StringBuffer object = null;
		Map<String, String> map = null;
		Set set = null;
		Iterator it = null;
		String key = null;
		String value = null;
		int count = 0;
		int isize = resultList.size();
		for (int i = 0; i < isize; i++) {
			object = new StringBuffer();
			map = resultList.get(i);
			set = map.keySet();
			it = set.iterator();
			count = 0;
			object.append("{");
			while (it.hasNext()) {
				key = (String) it.next();
				if (isNull(key)) {
					continue;
				}
				value = map.get(key);
				value = isNull(value) ? "" : value;
				if (count > 0) {
					object.append(",");
				}
				object.append("[").append(key).append(":").append(value).append("]");
				count++;
			}
			object.append("}").append("\n");
			System.out.print(object);
		}
	}

	/**
	 * 清除结果集合任务参数
	 */
	public void clear() {
		// Empties each parameter value list and map before dropping them, then clears each result
		// map through tool.clear.
		operationsList.clear();
		Set tempSet = null;
		Map<String, List<String>> tempMap = null;
		Iterator tempIt = null;
		List<String> listParams = null;
		String key = null;
		int size = paramsMapList.size();
		for (int i = 0; i < size; i++) {
			tempMap = paramsMapList.get(i);
			if (tempMap == null) {
				continue;
			}
			tempSet = tempMap.keySet();
			tempIt = tempSet.iterator();
			if (tempIt == null) {
				continue;
			}
			while (tempIt.hasNext()) {
				key = (String) tempIt.next();
				listParams = tempMap.get(key);
				if (listParams != null) {
					listParams.clear();
				}
			}
			tempMap.clear();
		}
		paramsMapList.clear();

		Map tempResultMap = null;
		OperationResultBean resultBean = null;
		int size1 = resultsMapList.size();
		for (int i = 0; i < size1; i++) {
			resultBean = resultsMapList.get(i);
			tempResultMap = resultBean.getResultMap();
			if (resultBean != null) {
				tool.clear(tempResultMap);
			}
		}
		resultsMapList.clear();
		currentParamsMap.clear();
		// With no current operation, setParameter ignores every pair until setOperation is called
		// again.
		crrentOperation = null;
	}

	/**
	 * 设置操作
	 * 
	 * @param operation
	 */
	public void setOperation(String operation) {
		// A fresh map is created on every call, so naming the same operation twice produces two
		// separate request entries.
		if (isNull(operation)) {
			return;
		}
		crrentOperation = operation;
		operationsList.add(operation);
		currentParamsMap = new HashMap<String, List<String>>();
		paramsMapList.add(currentParamsMap);
	}

	/**
	 * 设置操作及参数
	 * 
	 * @param operation
	 * @param name
	 * @param value
	 */
	public void setParameter(String operation, String name, String value) {
		// The operation argument is not used; the pair goes to the operation last set by
		// setOperation.
		if (isNull(name)) {
			return;
		}
		setParameter(name, value);
	}

	/**
	 * 将List<Map>转换成List<Bean>
	 */
	@SuppressWarnings("unchecked")
	public Object changeListMap2ListBean(List<Map> listMap, String beanClassName) {
		// The first instance serves only to give BeanOperator the class; each non-null, non-empty
		// map then gets its own new instance, and maps whose instance cannot be created are
		// skipped. The result is a List, or null on empty input.
		if (listMap == null || listMap.isEmpty() || beanClassName == null || "".equals(beanClassName.trim())) {
			return null;
		}
		Object objInstance = tool.createInstance(beanClassName); // 反射创建实例
		if (objInstance == null) {
			return null;
		}
		Map objMap = null;
		Set set = null;
		Iterator it = null;
		String key = null;
		Object value = null;
		BeanOperator beanOperator = new BeanOperator(objInstance.getClass());
		beanOperator.setChangeWriting(true);

		List listBean = new ArrayList<>();
		int size = listMap.size();
		for (int i = 0; i < size; i++) {
			objMap = listMap.get(i);
			if (objMap == null || objMap.isEmpty()) {
				continue;
			}
			objInstance = tool.createInstance(beanClassName); // 反射创建实例
			if (objInstance == null) {
				continue;
			}
			set = objMap.keySet();
			it = set.iterator();
			while (it.hasNext()) {
				key = (String) it.next();
				value = objMap.get(key);
				beanOperator.setValue(objInstance, key, new Object[] { value });
			}
			listBean.add(objInstance);
		}
		return listBean;
	}

	/**
	 * 将Map转换成Bean
	 */
	@SuppressWarnings("unchecked")
	public Object changeMap2Bean(Map objMap, String beanClassName) {
		// Copies every key of the map onto one new instance through BeanOperator; returns null for
		// empty input or when the class cannot be instantiated.
		if (objMap == null || objMap.isEmpty() || beanClassName == null || "".equals(beanClassName.trim())) {
			return null;
		}
		Object objInstance = tool.createInstance(beanClassName); // 反射创建实例
		if (objInstance == null) {
			return null;
		}
		Set set = objMap.keySet();
		Iterator it = set.iterator();
		String key = null;
		Object value = null;
		BeanOperator beanOperator = new BeanOperator(objInstance.getClass());
		beanOperator.setChangeWriting(true);
		while (it.hasNext()) {
			key = (String) it.next();
			value = objMap.get(key);
			beanOperator.setValue(objInstance, key, new Object[] { value });
		}
		return objInstance;
	}
}
