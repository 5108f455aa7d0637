/*
 * XML formatter for connector calls. marshalParams checks the configuration, takes the config
 * block from ClientConfig.toConnectorConfig, and wraps it together with the operation list from
 * getParamsXML, which encrypts that list with the parameter algorithm. parseResult runs the
 * reverse: it decrypts a response with the return algorithm and walks responses/operation. For
 * each named operation it adds an OperationResultBean whose result map is filled by parseResultSet
 * and parseObject, which call each other to follow nested result sets.
 */
package com.talbetec.connector.client;

import com.mobilecn.utils.XMLUtil;
import com.talbetec.connector.client.config.ClientConfig;
import com.talbetec.connector.common.Encryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import tools.tool;

public class XMLFormater extends ParamFormatter {

	@Override
	public void parseResult(String xmlResult, List<OperationResultBean> resultsMapList) {
		if (isNull(xmlResult)) {
			return;
		}

		ClientConfig clientConfig = getClientConfig();
		if (clientConfig == null) {
			print("clientConfig==null");
			return;
		}

		String algorithm = clientConfig.getReturnAlgorithm();
		// Parsing reads the decrypted text, so the return algorithm here must match the one the
		// response was encoded with.
		xmlResult = Encryptor.decrypt(xmlResult, algorithm);

		Document doc = XMLUtil.changeXmlString2Document(xmlResult);
		if (doc == null) {
			print("doc==null");
			return;
		}
		Element root = XMLUtil.getRootElement(doc);
		if (root == null) {
			print("root==null");
			return;
		}

		//解析 passport_status
		XMLUtil.getElementValue(root, "passport_status");

		//解析多个 operation
		Element responses = XMLUtil.getElement(root, "responses");
		if (responses == null) {
			print("responses==null");
			return;
		}
		List operationElements = XMLUtil.getElements(responses, "operation");
		if (operationElements == null) {
			print("operationElements==null");
			return;
		}
		print("operationElements.size()=" + operationElements.size());

		String value = null;

		String operationName = null;
		OperationResultBean resultBean = null;
		Map oresultMap = null;

		int ksize = operationElements.size();
		for (int k = 0; k < ksize; k++) {

			Element element = (Element) operationElements.get(k);
			operationName = XMLUtil.getAttributeValue(element, "name");
			// Operations without a name attribute are skipped and produce no bean.
			if (isNull(operationName)) {
				continue;
			}

			resultBean = new OperationResultBean();
			resultBean.setOperationName(operationName);
			// The bean is added to the list before its map is filled, so it appears even when its
			// result sets hold nothing.
			resultsMapList.add(resultBean);

			value = XMLUtil.getAttributeValue(element, "status");
			resultBean.setOperationStatus(value);

			oresultMap = new HashMap();
			resultBean.setResultMap(oresultMap);

			parseResultSet(element, oresultMap);
		}
	}

	/**
	 * Writes into the given map: for each named resultset it sets "name" and "total_count" and
	 * stores a new row list under the set's own name. With several sets, "name" and "total_count"
	 * keep the last set's values, while each row list stays under its own key.
	 */
	private void parseResultSet(Element element, Map oresultMap) {
		List resultElements = XMLUtil.getElements(element, "resultset");
		if (resultElements == null) {
			print("resultsets==null");
			return;
		}
		print("resultsets.size()=" + resultElements.size());

		String resultName = null;
		String resultCount = null;
		int intResultCount = 0;
		List<Map<String, String>> objList = null;

		int size = resultElements.size();
		for (int i = 0; i < size; i++) {
			element = (Element) resultElements.get(i);
			resultName = XMLUtil.getAttributeValue(element, "name");
			if (isNull(resultName)) {
				print("resultName==null");
				continue;
			}
			oresultMap.put("name", resultName);

			// A missing or non-positive count is only logged; whatever tool.toInt returns is still
			// stored as total_count.
			resultCount = XMLUtil.getAttributeValue(element, "total_count");
			if (isNull(resultCount)) {
				print("resultCount==null");
			}
			intResultCount = tool.toInt(resultCount);
			if (intResultCount < 1) {
				print("intResultCount<1");
			}
			oresultMap.put("total_count", intResultCount);

			objList = new ArrayList();
			oresultMap.put(resultName, objList);

			parseObject(element, objList);
		}
	}

	/**
	 * Adds one map per object element to objList, each holding its row_index (possibly null) and
	 * its properties; with no object elements the list stays empty.
	 */
	private void parseObject(Element element, List<Map<String, String>> objList) {
		List objectElements = XMLUtil.getElements(element, "object");
		if (objectElements == null || objectElements.size() == 0) {
			print("objectElements==null||objectElements.size()==0");
			return;
		}

		List propertyElements = null;
		List resultSetElements = null;
		Map<String, String> objectMap = null;
		String property = null;
		String value = null;
		Element propElement = null;

		//解析 object
		int jsize = objectElements.size();
		for (int j = 0; j < jsize; j++) {
			element = (Element) objectElements.get(j);

			property = XMLUtil.getAttributeValue(element, "row_index");

			objectMap = new HashMap<String, String>();
			objectMap.put("row_index", property);
			objList.add(objectMap);

			//解析 property 
			propertyElements = XMLUtil.getElements(element, "property");
			if (propertyElements != null && propertyElements.size() > 0) {
				int nsize = propertyElements.size();
				for (int n = 0; n < nsize; n++) {
					propElement = (Element) propertyElements.get(n);
					property = XMLUtil.getAttributeValue(propElement, "name");
					value = XMLUtil.getValue(propElement);
					// Properties with a blank name or a blank value are left out of the row map
					// rather than stored as empty.
					if (isNull(property) || isNull(value)) {
						continue;
					}
					// Strips every line break and tab inside the value, e.g. "a\n\tb" becomes
					// "ab"; spaces stay.
					value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)", "");
					objectMap.put(property, value);
				}
			}

			//解析嵌套 resultset
			resultSetElements = XMLUtil.getElements(element, "resultset");
			if (resultSetElements != null && resultSetElements.size() > 0) {
				// Nested result sets are written into this row's own map. Through the raw Map it
				// gains "name", a numeric "total_count" and a list under the set name, alongside
				// its string properties.
				parseResultSet(element, objectMap);
			}
		}
	}

	@Override
	public String marshalParams(List<String> operationsList, List<Map<String, List<String>>> paramsMapList) {
		int size = operationsList.size();
		if (size == 0) {
			print("operationsList.size()==0");
			return "";
		}

		ClientConfig clientConfig = getClientConfig();
		if (clientConfig == null) {
			print("clientConfig==null");
			return "";
		}

		String connectorConfig = clientConfig.toConnectorConfig();
		if (connectorConfig == null || "".equals(connectorConfig.trim())) {
			print("connectorConfig==null||\"\".equals(connectorConfig.trim())");
			return "";
		}

		String algorithm = clientConfig.getParameterAlgorithm();
		String paramXML = getParamsXML(operationsList, paramsMapList, algorithm);
		if (paramXML == null || "".equals(paramXML.trim())) {
			print("paramXML==null||\"\".equals(paramXML.trim())");
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("\n").append("<root>");
		buffer.append(connectorConfig);
		buffer.append(paramXML);
		buffer.append("\n").append("</root>");

		return buffer.toString();
	}

	/**
	 * paramsMapList is read by position alongside operationsList, so it needs at least as many
	 * entries. A null map gives an empty operation element, and each key's list must be non-null
	 * because its size is read directly.
	 */
	public String getParamsXML(List<String> operationsList, List<Map<String, List<String>>> paramsMapList, String algorithm) {
		int size = operationsList.size();
		if (size == 0) {
			print("operationsList.size()==0");
			return "";
		}

		List<String> valueList = null;
		StringBuffer paramsBuffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			String operation = operationsList.get(i);

			paramsBuffer.append("\n\t\t").append("<operation name=\"").append(operation).append("\">");

			Map<String, List<String>> tempMap = paramsMapList.get(i);

			if (tempMap != null) {

				Set set = tempMap.keySet();
				Iterator it = set.iterator();
				while (it.hasNext()) {
					String property = (String) it.next();
					// Blank keys are skipped; a null or blank value is written as an empty CDATA
					// section.
					if (isNull(property)) {
						continue;
					}

					valueList = tempMap.get(property);
					int jsize = valueList.size();
					for (int j = 0; j < jsize; j++) {
						String value = valueList.get(j);

						if (isNull(value)) {
							value = "";
						}

						// Each value in the list becomes its own param element under the same
						// name, so a multi-valued parameter repeats the element. Writing "]]>"
						// as text between two CDATA sections keeps the value from closing its
						// section early.
						paramsBuffer.append("\n\t\t\t").append("<param name=\"").append(tool.toUnderlineName(property)).append("\">");
						paramsBuffer.append("\n\t\t\t").append("<![CDATA[").append(value.replace("]]>", "]]>]]&gt;<![CDATA[")).append("]]>");
						paramsBuffer.append("\n\t\t\t").append("</param>");
					}

				}

			}

			paramsBuffer.append("\n\t\t").append("</operation>");
		}

		String xml = paramsBuffer.toString();
		// The whole operations fragment is encrypted as one string and then wrapped in a params
		// CDATA section.
		xml = Encryptor.encrypt(xml, algorithm);
		// Same split as for each value: an encrypted "x]]>y" becomes
		// <![CDATA[x]]>]]&gt;<![CDATA[y]]>, which reads back as "x]]>y".
		xml = "\n\t<params><![CDATA[" + xml.replace("]]>", "]]>]]&gt;<![CDATA[") + "]]>\n\t</params>";
		return xml;
	}

	public static void main(String[] args) {
	}
}
