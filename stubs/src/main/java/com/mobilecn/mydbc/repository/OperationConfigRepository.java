/*
 * Stand-in for the outside mydbc library (com.mobilecn.mydbc), which no registry serves: reads the
 * operations from every mydbc-operations.xml on the classpath. The root element of such a file
 * may name the database (driver, url) and an SQL script that DBTool runs into it once.
 */
package com.mobilecn.mydbc.repository;

import com.mobilecn.mydbc.bean.OperationBean;
import com.mobilecn.mydbc.bean.SqlBean;
import com.mobilecn.mydbc.v2.bean.MethodV2Bean;
import com.mobilecn.mydbc.v2.bean.OperationV2Bean;
import com.mobilecn.utils.FileUtil;
import com.mobilecn.utils.XMLUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class OperationConfigRepository {

	public static final String OPERATIONS_FILE = "mydbc-operations.xml";

	private static Map<String, OperationBean> operations;
	private static Map<String, OperationV2Bean> operationsV2;
	private static String driver;
	private static String url;
	private static List<String> scripts = new ArrayList<String>();

	public static OperationBean getOperationConfig(String name) {
		load();
		return operations.get(name);
	}

	public static OperationV2Bean getOperationV2Config(String name) {
		load();
		return operationsV2.get(name);
	}

	public static String getDriver() {
		load();
		return driver;
	}

	public static String getUrl() {
		load();
		return url;
	}

	public static List<String> getScripts() {
		load();
		return scripts;
	}

	private static synchronized void load() {
		if (operations != null) {
			return;
		}
		operations = new HashMap<String, OperationBean>();
		operationsV2 = new HashMap<String, OperationV2Bean>();
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			loader = loader == null ? OperationConfigRepository.class.getClassLoader() : loader;
			for (URL file : Collections.list(loader.getResources(OPERATIONS_FILE))) {
				load(XMLUtil.getRootElement(XMLUtil.changeXmlString2Document(FileUtil.readFile(file.toString()))));
			}
		} catch (Exception e) {
			System.out.println("OperationConfigRepository: " + e);
		}
	}

	private static void load(Element root) {
		if (root == null) {
			return;
		}
		driver = driver == null ? root.getAttributeValue("driver") : driver;
		url = url == null ? root.getAttributeValue("url") : url;
		if (root.getAttributeValue("script") != null) {
			scripts.add(root.getAttributeValue("script"));
		}
		for (Object o : XMLUtil.getElements(root, "operation")) {
			Element element = (Element) o;
			OperationBean operation = new OperationBean();
			operation.setName(element.getAttributeValue("name"));
			operation.setBusinessClassName(element.getAttributeValue("business-class"));
			operation.setInvokeMethod(element.getAttributeValue("invoke-method"));
			operation.setBeforeInvoke(element.getAttributeValue("before-invoke"));
			operation.setAfterInvoke(element.getAttributeValue("after-invoke"));
			operation.setForward(element.getAttributeValue("forward"));
			operation.getSqlBeanList().addAll(readSqlBeans(element));
			operations.put(operation.getName(), operation);
		}
		for (Object o : XMLUtil.getElements(root, "operation-v2")) {
			Element element = (Element) o;
			OperationV2Bean operation = new OperationV2Bean();
			for (Object m : XMLUtil.getElements(element, "method")) {
				MethodV2Bean method = new MethodV2Bean();
				method.getSqlList().addAll(readSqlBeans((Element) m));
				operation.getMethodBeanList().add(method);
			}
			operationsV2.put(element.getAttributeValue("name"), operation);
		}
	}

	private static List<SqlBean> readSqlBeans(Element parent) {
		List<SqlBean> sqlBeans = new ArrayList<SqlBean>();
		for (Object o : XMLUtil.getElements(parent, "sql")) {
			Element element = (Element) o;
			SqlBean sqlBean = new SqlBean();
			sqlBean.setName(element.getAttributeValue("name"));
			sqlBean.setSql(element.getTextTrim());
			sqlBean.setCacheName(element.getAttributeValue("cache-name"));
			sqlBean.setCacheScope(element.getAttributeValue("cache-scope"));
			sqlBean.setCacheType(element.getAttributeValue("cache-type"));
			sqlBean.setPublish("true".equalsIgnoreCase(element.getAttributeValue("publish")));
			sqlBean.setPublishProperties(element.getAttributeValue("publish-properties"));
			sqlBean.setHoldProperties(element.getAttributeValue("hold-properties"));
			sqlBeans.add(sqlBean);
		}
		return sqlBeans;
	}
}
