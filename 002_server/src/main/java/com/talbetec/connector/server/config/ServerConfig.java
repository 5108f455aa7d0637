/*
 * Holds the connector server settings: a style string, a socket port that defaults to 9909, and
 * system passports kept by systemId for lookup.
 */
package com.talbetec.connector.server.config;

import com.mobilecn.beans.AbstractBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ServerConfig extends AbstractBean implements Serializable{
	private String style;
	public final static int DEFAULT_PORT = 9909;
	private int socketPort = DEFAULT_PORT;
	public int getSocketPort() {
		return socketPort;
	}
	public void setSocketPort(int socketPort) {
		// Zero or negative ports fall back to the default, so setting -1 gives 9909.
		this.socketPort = socketPort > 0 ? socketPort : DEFAULT_PORT;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	
	private Map<String,SystemPassport> systemPassportMap = new HashMap<String,SystemPassport>();
	public SystemPassport getSystemPassport(String systemId){
		return systemPassportMap.get(systemId);
	}
	public void setSystemPassport(SystemPassport systemPassport){
		// Null passports are ignored, and a repeated systemId replaces the stored entry.
		if(null == systemPassport) return ;
		systemPassportMap.put(systemPassport.getSystemId(), systemPassport);
	}
	
	public static void main(String[] args){
	}
}
