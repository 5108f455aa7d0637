/*
 * Loads client settings from connector-client-config.xml into a static map keyed by each
 * connector's system attribute and serves them on demand. getClientConfig reads the map and, on a
 * miss, reloads the whole file before looking again. As a result the file is read lazily and
 * re-read for every lookup of an unknown system.
 */
package com.talbetec.connector.client.config;

import com.mobilecn.utils.FileUtil;
import com.mobilecn.utils.XMLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * connector-client-config.xml加载类
 */
public class ConfigLoader {

	private static String connect_client_config = "connector-client-config.xml";

	/**
	 * Shared by all callers; a reload puts new entries over existing ones and never removes any.
	 */
	private static Map<String, ClientConfig> clientConfigsMap = new HashMap<String, ClientConfig>();

	/**
	 * Turns null into "" and strips line breaks and tabs, so every loaded field is non-null; inner
	 * and surrounding spaces are kept.
	 */
	private static String delLine(String value) {
		value = value == null ? "" : value;
		value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)", "");
		return value;
	}

	/**
	 * A null or empty name gives null without touching the file; a name still absent after the
	 * reload also gives null.
	 */
	public static ClientConfig getClientConfig(String system) {
		if (system == null || "".equals(system)) {
			return null;
		}

		ClientConfig clientConfig = clientConfigsMap.get(system);
		if (clientConfig == null) {
			loadClientConfig();
			clientConfig = clientConfigsMap.get(system);
		}
		return clientConfig;
	}

	public static void loadClientConfig() {
		String filePath = FileUtil.getFilePath(connect_client_config);
		System.out.println("filePath==" + filePath);
		// A missing path or file content is only logged; the load stops at the document check if
		// no document can be built.
		if (filePath == null) {
			System.out.println("filePath==null");
		}

		String xmlFile = FileUtil.readFile(filePath);
		if (xmlFile == null) {
			System.out.println("xmlFile==null");
		}

		Document doc = XMLUtil.changeXmlString2Document(xmlFile);
		if (doc == null) {
			System.out.println("doc==null");
			return;
		}
		Element root = XMLUtil.getRootElement(doc);
		if (root == null) {
			System.out.println("root==null");
			return;
		}

		List connectors = XMLUtil.getElements(root, "connector");
		if (connectors == null || connectors.size() == 0) {
			System.out.println("connectors==null||connectors.size()==0");
			return;
		}

		Element element = null;
		ClientConfig clientConfig = null;
		String system = null;
		String value = null;
		int size = connectors.size();
		for (int i = 0; i < size; i++) {
			element = (Element) connectors.get(i);

			system = XMLUtil.getAttributeValue(element, "system");
			// Connectors without a system attribute are skipped; for a duplicate system the later
			// element replaces the earlier one.
			if (system == null || "".equals(system)) {
				continue;
			}

			clientConfig = new ClientConfig();
			value = XMLUtil.getElementValue(element, "server");
			clientConfig.setServer(delLine(value));

			value = XMLUtil.getElementValue(element, "style");
			clientConfig.setStyle(delLine(value));

			value = XMLUtil.getElementValue(element, "type");
			clientConfig.setType(delLine(value));

			value = XMLUtil.getElementValue(element, "method");
			clientConfig.setMethod(delLine(value));

			value = XMLUtil.getElementValue(element, "systemId");
			clientConfig.setSystemId(delLine(value));

			value = XMLUtil.getElementValue(element, "passport");
			clientConfig.setPassport(delLine(value));

			value = XMLUtil.getElementValue(element, "description");
			clientConfig.setDescription(delLine(value));

			// These child element names use hyphens, while systemId is camel case. userId and
			// token are never read here, so loaded configs carry neither.
			value = XMLUtil.getElementValue(element, "parameter-fomatter");
			clientConfig.setParameterFomatter(delLine(value));

			value = XMLUtil.getElementValue(element, "parameter-algorithm");
			clientConfig.setParameterAlgorithm(delLine(value));

			value = XMLUtil.getElementValue(element, "return-algorithm");
			clientConfig.setReturnAlgorithm(delLine(value));

			clientConfigsMap.put(system, clientConfig);
		}
	}

	public static void main(String[] args) {
	}

}
