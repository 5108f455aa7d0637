/*
 * Builds one cached ServerConfig from connector-server-config.xml. It finds and reads the file
 * through FileUtil, parses it with XMLUtil, and copies the style, the socket-port and each system
 * element into the config. getServerConfig is synchronized and keeps its result, so only the first
 * successful load reads the file. A failed parse or a missing root returns null without caching
 * anything, so the next call tries again.
 */
package com.talbetec.connector.server.config;

import com.mobilecn.utils.FileUtil;
import com.mobilecn.utils.XMLUtil;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import tools.tool;

public class ConfigLoader {
	private static String connect_server_config = "connector-server-config.xml";
	
	/**
	 * Null becomes empty, and carriage returns, line feeds and tabs are stripped while spaces
	 * stay, so "  abc\n\t" becomes "  abc".
	 */
	private static String delLine(String value){
		value = null == value ? "" : value;
		value = value.replaceAll("(\r\n|\r|\n|\n\r|\t)","");
		return value;
	}
	
	private static ServerConfig serverConfig = null;
	public static synchronized ServerConfig getServerConfig(){
		if(null != serverConfig) return serverConfig;
		FileUtil fileUtil = new FileUtil();
		String filePath = fileUtil.getFilePath(connect_server_config);
		System.out.println("filePath==" + filePath);
		if(null == filePath) System.out.println("filePath==null");
		String xmlFile  = fileUtil.readFile(filePath);
		if(null == xmlFile) System.out.println("xmlFile==null");
		
		Document doc = XMLUtil.changeXmlString2Document(xmlFile);	
		if(null == doc){
			System.out.println("doc==null");
			return null;
		}
		Element root = XMLUtil.getRootElement(doc);
		if(null == root){
			System.out.println("root==null");
			return null;
		} 
		
		// The field is set before the system entries are read, so a file with no system elements
		// still yields a cached config that has only style and port.
		serverConfig = new ServerConfig();
		String value = XMLUtil.getElementValue(root, "style");
		serverConfig.setStyle(delLine(value));
		value = XMLUtil.getElementValue(root, "socket-port");
		serverConfig.setSocketPort(tool.toInt(value));
		List elements = XMLUtil.getElements(root, "system");
		if(null == elements) {
			System.out.println("elements==null");
			return serverConfig;
		}
		System.out.println("elements.size()=" + elements.size());
		Element element = null;
		SystemPassport systemPassport = null;
		List condElements = null;
		for(int i=0,isize=elements.size(); i<isize; i++){
			element = (Element)elements.get(i);
			systemPassport = new SystemPassport();
			value = XMLUtil.getElementValue(element, "systemId");
			systemPassport.setSystemId(delLine(value));
			value = XMLUtil.getElementValue(element, "passport");
			systemPassport.setPassport(delLine(value));
			value = XMLUtil.getElementValue(element, "description");
			systemPassport.setDescription(delLine(value));
			// Passports are keyed by systemId, so a later system element with the same systemId
			// replaces an earlier one.
			serverConfig.setSystemPassport(systemPassport);
		}
		return serverConfig;
	}
	
	public static void main(String[] args){
		System.out.println(getServerConfig());
	}
}
