/*
 * Parses a request XML into operation names, per-operation parameter arrays and passport settings,
 * and builds the response XML from per-operation results. parserParams copies the config entries
 * into passPortMap, decrypts the params text with param_algorithm, then collects each named
 * operation's param values. marshalResult checks passport_status, writes one operation element per
 * requested name in request order, and encrypts the reply with return_algorithm. Result sets come
 * from parametersMap entries named by the operation's SQL beans, and the marshal helpers recurse
 * through beans, maps and lists, appending to one shared buffer.
 */
package com.talbetec.connector.server;

import com.mobilecn.beans.AbstractBean;
import com.mobilecn.mydbc.bean.OperationBean;
import com.mobilecn.mydbc.bean.SqlBean;
import com.mobilecn.mydbc.repository.OperationConfigRepository;
import com.mobilecn.mydbc.v2.bean.MethodV2Bean;
import com.mobilecn.mydbc.v2.bean.OperationV2Bean;
import com.mobilecn.mydbc.v2.repository.OperationConfigV2Repository;
import com.mobilecn.utils.XMLUtil;
import com.talbetec.connector.common.Consts;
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

public class XMLFormater extends ParamFormatter{
	/**
	 * 解析参数
	 * @param params			实际参数XML
	 * @param operationList		操作名称
	 * @param paramsMapList		操作参数
	 * @param passPortMap		通行证
	 */
	@Override
	public void parserParams(String params,List<String> operationList,
			List<Map<String,String[]>> paramsMapList,Map<String,String> passPortMap){
		// Any parse failure returns without touching the output lists or map, so the caller sees
		// them as they were passed in.
		Document doc = XMLUtil.changeXmlString2Document(params);
		if(doc == null){
			System.out.println("doc==null");
			return ;
		}
		Element root = XMLUtil.getRootElement(doc);
		if(root == null){
			System.out.println("root==null");
			return ;
		}
		Element config = XMLUtil.getElement(root, "config");
		String paramsValue = XMLUtil.getElementValue(root, "params");
		// A missing config element or an empty params value stops here, before any passport key is
		// put, so passPortMap stays unchanged.
		if(config == null||paramsValue==null||"".equals(paramsValue)){
			System.out.println("config==null||paramsValue==null");
			return ;
		}
		String value = XMLUtil.getElementValue(config, "style");
		value = value==null?"":value;
		// Removes carriage returns, line feeds and tabs anywhere in the value, not only at the
		// ends; spaces stay, so "A\n\tB" becomes "AB".
		value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)","");
		passPortMap.put("style",value);
		value = XMLUtil.getElementValue(config, "passport_id");
		value = value==null?"":value;
		value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)","");
		passPortMap.put("passport_id",value);
		value = XMLUtil.getElementValue(config, "passport");
		value = value==null?"":value;
		value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)","");
		passPortMap.put("passport",value);
        value = XMLUtil.getElementValue(config, "return_algorithm");
        value = value==null?"":value;
		value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)","");
        passPortMap.put("return_algorithm",value);
		// Kept in its own variable because it is also the key used to decrypt the params text
		// below.
		String algorithm = XMLUtil.getElementValue(config, "param_algorithm");
		algorithm = algorithm==null?"":algorithm;
		algorithm  = algorithm.replaceAll("(\r\n|\r|\n|\n\r|\t)","");
		passPortMap.put("param_algorithm",algorithm);
		value = XMLUtil.getElementValue(config, "parameter_fomatter");
		value = value==null?"":value;
		value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)","");
		passPortMap.put("parameter_fomatter",value);
		// Decryption has to follow the config reads, since the algorithm comes from the config
		// element.
		paramsValue = Encryptor.decrypt(paramsValue, algorithm);
		if(paramsValue==null||"".equals(paramsValue)){
			System.out.println("paramsValue==null");
			return ;
		}
		// The decrypted text may hold several sibling operation elements, which alone would not
		// form a single-root document; "<operation/><operation/>" becomes
		// "<root><operation/><operation/></root>".
		paramsValue = new StringBuilder("<root>")
				.append(paramsValue)
				.append("</root>").toString();
		Document paramsDoc = XMLUtil.changeXmlString2Document(paramsValue);
		if(paramsDoc == null){
			System.out.println("paramsDoc==null");
			return ;
		}
		Element paramsRoot = XMLUtil.getRootElement(paramsDoc);
		if(paramsRoot == null){
			System.out.println("paramsRoot==null");
			return ;
		}
		List elements = XMLUtil.getElements(paramsRoot,"operation");
		if(elements == null){
			System.out.println("elements==null");
			return ;
		}
		Element element = null;
		List childElements = null;
		int i=0,j=0,size=0,jsize=0;
		Map opParams = null;
		List<String> paramsValues= null;
		String property = null;
		size = elements.size();
		for(i=0; i< size; i++){
			element = (Element)elements.get(i);
			value = XMLUtil.getAttributeValue(element, "name");
			// Operations whose name attribute fails isNull add nothing to either list.
			if(!isNull(value)){
			  value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)","");
			  operationList.add(value);
			  childElements = XMLUtil.getElements(element, "param");
			  // When getElements returns null, the name is already in operationList but no map is
			  // appended to paramsMapList for it.
			  if(childElements == null) continue;
			  opParams = new HashMap();
			  paramsMapList.add(opParams);
			  for(j=0,jsize=childElements.size(); j<jsize; j++){
				  // Reuses the outer element variable; this is harmless because the outer loop
				  // reassigns it from elements on each pass.
				  element = (Element)childElements.get(j);
				  property = XMLUtil.getAttributeValue(element, "name");
				  value = XMLUtil.getValue(element);
				  value = value==null?"":value;
				  value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)","");
				  // Repeated param names accumulate in order, so two params named id with values 1
				  // and 2 give id -> ["1","2"].
				  paramsValues = (List)opParams.get(property);
				  if(paramsValues==null){
					  paramsValues = new ArrayList();
					  opParams.put(property, paramsValues);
				  }
				  paramsValues.add(value);
			  }
			}
		}
		// 将每个参数的值列表转换为字符串数组
		Set set = null;
		Iterator it = null;
		String[] values = null;
		// Second pass turns each value list into a String[] to match the declared map type.
		// Putting to an existing key does not structurally change a HashMap, so replacing values
		// while iterating its keySet does not throw ConcurrentModificationException.
		for(i=0,size=paramsMapList.size(); i<size; i++){
			opParams = paramsMapList.get(i);
			set = opParams.keySet();
			it  = set.iterator();
			while(it.hasNext()){
				property = (String)it.next();
				paramsValues = (List)opParams.get(property);
				if(paramsValues==null) continue;
				values = new String[paramsValues.size()];
				for(j=0; j< values.length; j++){
					values[j] = paramsValues.get(j);
				}
				opParams.put(property, values);
			}
		}
		return ;
	}
	/**
	 * Returns null for a null or blank string or for text that XMLUtil cannot parse into a
	 * document.
	 */
	private static Element getRootElement(String rxml){
		if(rxml==null||"".equals(rxml.trim())){
			System.out.println("rxml==null");
			return null;
		}
		Document doc = XMLUtil.changeXmlString2Document(rxml);
		if(doc == null){
			System.out.println("doc==null");
			return null;
		}
		Element root = XMLUtil.getRootElement(doc);
		System.out.println("root!==null");
		return root;
	}
	/**
	 * 组装返回XML；通行证无效时只返回passport_status，否则按返回算法加密结果
	 */
	@Override
	public String marshalResult(List<String> operationsList,Map passportMap,
			Map parametersMap,Map resultsMap){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("\n").append("<root>");
		Integer passportStatus = (Integer)passportMap.get("passport_status");
		// A missing status or any value other than TOKEN_VALIDATE yields a short, unencrypted
		// reply holding only passport_status with TOKEN_INVALIDATE and no responses element.
		if(passportStatus==null||passportStatus.intValue()!=Consts.TOKEN_VALIDATE){
			buffer.append("\n\t").append("<passport_status>")
			.append(Consts.TOKEN_INVALIDATE).append("</passport_status>");
			buffer.append("\n").append("</root>");
			return buffer.toString();
		}
		 buffer.append("\n\t").append("<passport_status>")
		 .append(Consts.TOKEN_VALIDATE).append("</passport_status>");
		Map resultMap = null;
		// A null operation list produces an empty responses element.
		int size = operationsList==null?0:operationsList.size();
		buffer.append("\n\t").append("<responses>");
		// The loop index becomes each operation's index attribute, so replies follow request
		// order; results are looked up by name, so a name requested twice is written twice from
		// the same result map.
		for(int i=0; i< size; i++){
		   String operationName = operationsList.get(i);
		   resultMap = (Map)resultsMap.get(operationName);
		   marshalOperation(buffer,operationName,parametersMap,resultMap,i);
		}
		buffer.append("\n\t").append("</responses>");
		buffer.append("\n").append("</root>");
		String returnAlgorithm = (String)passportMap.get("return_algorithm");
		String returnXML = buffer.toString();
		// Only replies with a valid passport pass through the encryptor, using return_algorithm as
		// read from passportMap.
		returnXML = Encryptor.encrypt(returnXML, returnAlgorithm);
		return returnXML;
	}
	/**
	 * Appends one operation element to the shared buffer; the returned string is the whole buffer
	 * so far, and marshalResult does not use it.
	 */
	private String marshalOperation(StringBuffer buffer,String operationName,
                    Map parametersMap,Map resultMap,int index) {
		System.out.println(new StringBuilder("operationName:").append(operationName).toString());
		resultMap = resultMap==null?new HashMap():resultMap;
		Object succ = resultMap==null?null:resultMap.get("isSuccess");
		// isSuccess must be a Boolean when present; when absent the status attribute is -1 and no
		// result sets are written.
		Boolean operateResult = succ==null?false:((Boolean)succ).booleanValue();
		buffer.append("\n\t\t")
		.append("<operation name=\"").append(escapeXml(operationName))
		.append("\" status=\"").append( operateResult?1:-1 )
		.append("\" index=\"").append(index).append("\">");
		// Each SQL bean flagged for publishing adds at most one resultset, built from the
		// parametersMap entry it names.
		if(operateResult){
			List sqlList = getSqlList(operationName);
			SqlBean sqlBean = null;
			String tempResult = null;
			int isize = sqlList.size();
			for(int i = 0; i < isize; i ++){
				sqlBean = (SqlBean)sqlList.get(i);
				if(sqlBean.isPublish()){
					tempResult = marshalResultSet(sqlBean,parametersMap);
					if(!isNull(tempResult)){
						buffer.append(tempResult);
					}
				}
			}
		}
		String value = (String)resultMap.get("responseCode");
		// A missing responseCode is written as 100; the value is not escaped.
		value = value==null?"100":value;
		buffer.append("\n\t\t\t").append("<result>").append(value).append("</result>");
		value = (String)resultMap.get("resultCode");
		value = value ==null?"":value.trim();
		// The debug block appears only for a non-blank resultCode, and its message is read from
		// the key reusltMessage.
		if(!"".equals(value)){
			buffer.append("\n\t\t\t").append("<debug>");
			buffer.append("\n\t\t\t\t").append("<code>").append(escapeXml(value)).append("</code>");
			value = (String)resultMap.get("reusltMessage");
			value = value ==null?"":value.trim();
			buffer.append("\n\t\t\t\t").append("<message>").append(escapeXml(value)).append("</message>");
			buffer.append("\n\t\t\t").append("</debug>");
		}
		buffer.append("\n\t\t")
			.append("</operation>");
		return buffer.toString();
	}
	/**
	 * Returns null when the bean names no cache entry or parametersMap holds nothing under that
	 * name, and marshalOperation then appends nothing. A cache type set on the bean takes
	 * precedence over the type inferred from the value.
	 */
	private String marshalResultSet(SqlBean sqlBean, Map parametersMap) {
		String cacheName = sqlBean.getCacheName();
		if(isNull(cacheName)) return null;
		Object cacheValue = parametersMap.get(cacheName);
		if(cacheValue==null) return null;
		String cacheType = sqlBean.getCacheType();
		if(cacheType==null){
			cacheType = getCacheType(cacheValue);
		}
		StringBuffer buffer = new StringBuffer();
		marshalObject(buffer, cacheName, cacheValue, cacheType, 
				0, sqlBean.getPublishProperties(),
			    sqlBean.getHoldProperties());
		return buffer.toString();
	}
	/**
	 * Checks strings and boxed primitives first and AbstractBean before List and Map, so a value
	 * that is both a bean and a map is treated as a bean; anything unmatched falls back to single.
	 */
	private String getCacheType(Object cacheValue) {
		if( cacheValue instanceof String||
			cacheValue instanceof Integer||
			cacheValue instanceof Long||
			cacheValue instanceof Byte||
			cacheValue instanceof Short||
			cacheValue instanceof Double||
			cacheValue instanceof Boolean||
			cacheValue instanceof Float ){
			return "single";
		}
		if(cacheValue instanceof AbstractBean){
			return "bean";
		}
		if(cacheValue instanceof List){
			return "list";
		}
		if(cacheValue instanceof Map){
			return "map";
		}
		return "single";
	}
	
	/**
	 * Types compare case-insensitively, and a type matching none of the four branches appends
	 * nothing.
	 */
	private void marshalObject(StringBuffer buffer, String cacheName, Object cacheValue,
			String cacheType, int rowIndex, String publish, String holds) {
		// A single value is wrapped as a one-row resultset with total_count 1 and row_index set to
		// the given row index.
		if("single".equalsIgnoreCase(cacheType)){
			buffer.append("\n\t\t\t")
			.append("<resultset name=\"").append(tool.toUnderlineName(cacheName))
			.append("\" total_count=\"1\">");
			buffer.append("\n\t\t\t")
			 .append("<object ").append("row_index=\"").append(rowIndex).append("\"").append(">");
			marshalPrimary(buffer,cacheName,cacheValue,rowIndex,publish,holds);
			buffer.append("\n\t\t\t").append("</object>");
			buffer.append("\n\t\t\t")
			.append("</resultset>");
		}
		// The bean branch writes the resultset wrapper itself; marshalAbstractBean supplies the
		// rows.
		if("bean".equalsIgnoreCase(cacheType)){
			buffer.append("\n\t\t\t")
			.append("<resultset name=\"").append(tool.toUnderlineName(cacheName)).append("\" total_count=\"1\">");
			marshalAbstractBean(buffer,cacheName,cacheValue,rowIndex,publish,holds);
			buffer.append("\n\t\t\t")
			.append("</resultset>");
		}
		if("list".equalsIgnoreCase(cacheType)){
		    marshalList(buffer,cacheName,cacheValue,rowIndex,publish,holds);
		}
		if("map".equalsIgnoreCase(cacheType)){
			marshalMap(buffer,cacheName,cacheValue,rowIndex,publish,holds);
		}
	}
	private void marshalPrimary(StringBuffer buffer, String cacheName, Object cacheValue, 
			int rowIndex, String publish, String holds) {
		// Writing "]]>" as text between two CDATA sections keeps the value from closing its
		// section early; "a]]>b" becomes "a]]>]]&gt;<![CDATA[b".
		buffer.append("\n\t\t\t\t").append("<property name=\"").append(tool.toUnderlineName(cacheName))
		.append("\"><![CDATA[").append(String.valueOf(cacheValue).replace("]]>", "]]>]]&gt;<![CDATA["))
		.append("]]></property>");
	}
	/**
	 * Replaces the five predefined XML entities, e.g. a<b"c becomes a&lt;b&quot;c. A null input
	 * returns null.
	 */
	private static String escapeXml(String text){
		if(text==null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for(int k=0; k<text.length(); k++){
			char c = text.charAt(k);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Beans render themselves through toPublishXML with the publish and hold filters; a map
	 * renders as one object element whose entries are dispatched by value type.
	 */
	private void marshalAbstractBean(StringBuffer buffer, String cacheName, Object cacheValue, 
			int rowIndex, String publish, String holds) {
		if(cacheValue instanceof AbstractBean){
			AbstractBean tempBean = (AbstractBean)cacheValue;
			buffer.append(tempBean.toPublishXML(rowIndex, publish, holds));
		}
		if(cacheValue instanceof Map){
			Map tempMap = (Map)cacheValue;
			Set set = tempMap.keySet();
			Iterator it = set.iterator();
			String keyName = null;
			int rowCount = 0;
			buffer.append("\n\t\t\t")
			 .append("<object ").append("row_index=\"").append(rowCount).append("\"").append(">");
			while(it.hasNext()){
				Object key = it.next();
				keyName = (String)key;
				Object value = tempMap.get(key);
				if(value instanceof AbstractBean){
					marshalAbstractBean(buffer,keyName,value,rowIndex,publish,holds);
				}else{
				   if(value instanceof Map){
					  marshalMap(buffer,keyName,value,rowIndex,publish,holds);
				   }else if(value instanceof List){
					  marshalList(buffer,keyName,value,rowIndex,publish,holds);
				   }else{
				      marshalPrimary(buffer, keyName, value, rowIndex, publish, holds);
				   }
				}
				rowCount++;
			}
			buffer.append("\n\t\t\t")
			.append("</object>");
		}
	}
	/**
	 * total_count is the list size; bean items emit their own markup with no object wrapper, while
	 * every other item is wrapped in an object whose row_index is its list position. Nested items
	 * keep the parent's cacheName.
	 */
	private void marshalList(StringBuffer buffer, String cacheName, Object cacheValue, 
			int rowIndex, String publish, String holds) {
		List tempList = (List)cacheValue;
		Object value = null;
		int isize = tempList==null?0:tempList.size();
		buffer.append("\n\t\t\t")
		.append("<resultset name=\"").append(tool.toUnderlineName(cacheName)).append("\" total_count=\"")
		.append(isize).append("\">");
		for(int i=0; i< isize;i++){
			value = tempList.get(i);
			if(value instanceof AbstractBean){
				marshalAbstractBean(buffer,cacheName,value,rowIndex,publish,holds);
			}else{
				buffer.append("\n\t\t\t")
				 .append("<object ").append("row_index=\"").append(i).append("\"").append(">");
				if(value instanceof Map){
					marshalMap(buffer,cacheName,value,rowIndex,publish,holds);
				}else if(value instanceof List){
					marshalList(buffer,cacheName,value,rowIndex,publish,holds);
				}else{
				  marshalPrimary(buffer, cacheName, value, rowIndex, publish, holds);
				}
				buffer.append("\n\t\t\t")
				.append("</object>");
			}
		}
		buffer.append("\n\t\t\t")
		.append("</resultset>");
	}
	/**
	 * total_count is the number of map entries. Nested maps and lists sit inside an object whose
	 * row_index is the entry's position in iteration order, while plain values become property
	 * elements directly under the resultset.
	 */
	private void marshalMap(StringBuffer buffer, String cacheName, Object cacheValue, 
			int rowIndex, String publish, String holds) {
		Map tempMap = (Map)cacheValue;
		Set set = tempMap.keySet();
		Iterator it = set.iterator();
		String keyName = null;
		int rowCount = 0;
		int setSize = tempMap==null?0:tempMap.size();
		buffer.append("\n\t\t\t")
		 .append("<resultset name=\"").append(tool.toUnderlineName(cacheName)).append("\" total_count=\"")
		.append(setSize).append("\">");
		while(it.hasNext()){
			Object key = it.next();
			keyName = (String)key;
			Object value = tempMap.get(key);
			if(value instanceof AbstractBean){
				marshalAbstractBean(buffer,keyName,value,rowIndex,publish,holds);
			}else if(value instanceof Map){
				buffer.append("\n\t\t\t")
				.append("<object ").append("row_index=\"").append(rowCount).append("\"").append(">");
				marshalMap(buffer,keyName,value,rowIndex,publish,holds);
				buffer.append("\n\t\t\t")
				.append("</object>");
			}else if(value instanceof List){
				buffer.append("\n\t\t\t")
				.append("<object ").append("row_index=\"").append(rowCount).append("\"").append(">");
				marshalList(buffer,keyName,value,rowIndex,publish,holds);
				buffer.append("\n\t\t\t")
				.append("</object>");
			}else{
			  // Map keys are cast to String earlier, so a map with a non-String key throws
			  // ClassCastException.
			  marshalPrimary(buffer, keyName, value, rowIndex, publish, holds);
			}
			rowCount++;
		}
		buffer.append("\n\t\t\t")
		.append("</resultset>");
	}
	/**
	 * When both repositories have a config for the name, the first-generation SqlBean list wins.
	 * The second-generation config is flattened by concatenating each method's SQL list in method
	 * order, skipping methods with none; null is returned when neither repository knows the name.
	 */
	protected List getSqlList(String operationName) {
		OperationV2Bean operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationName);
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operationName);
		if(operationBean==null && operationV2Bean == null){
			return null;
		}
		if(operationBean!=null){
			return operationBean.getSqlBeanList();
		}else if(operationV2Bean!= null){
			List sqlList = new ArrayList();
			List tempList = null;
			List methodList =null;
			methodList = operationV2Bean.getMethodBeanList();
			MethodV2Bean methodBean = null;
			if (methodList==null) return sqlList;
			for(int i=0,isize=methodList.size(); i<isize; i++){
				methodBean = (MethodV2Bean)methodList.get(i);
				tempList = methodBean.getSqlList();
				if(tempList!=null){
					sqlList.addAll(tempList);
				}
			}
			return sqlList;
		}
		return null;
	}	
	public static void main(String []args){
	}
}
