/*
 * Picks a transport connector from the configured type and attaches the client configuration to
 * it. HttpConnector, SocketConnector and WebServiceConnector are subtypes returned through the
 * static factory. The instance methods offer config access and a reversible Base64-plus-URL
 * encoding.
 */
package com.talbetec.connector.client;

import com.talbetec.connector.client.config.ClientConfig;
import com.talbetec.connector.client.http.HttpConnector;
import com.talbetec.connector.client.socket.SocketConnector;
import com.talbetec.connector.client.webservice.WebServiceConnector;

import java.util.HashMap;
import java.util.Map;

import tools.tool;

/**
 * 通讯主连接类
 */
public class Connector {
	/**
	 * The config must be non-null because its type is read at once; the type is trimmed and
	 * lowercased, so " Socket " selects SocketConnector, while a blank, null or unknown type such
	 * as "ftp" falls back to HttpConnector.
	 */
	public static Connector getConnector(ClientConfig clientConfig) {

		Connector tempConnector = null;
		String type = clientConfig.getType();
		type = type == null ? "" : type.trim().toLowerCase();

		// http协议
		if ("".equals(type) || "http".equalsIgnoreCase(type)) {
			tempConnector = new HttpConnector();
		}

		// socket协议
		if ("socket".equalsIgnoreCase(type)) {
			tempConnector = new SocketConnector();

		}
		// webservice协议
		if ("webservice".equalsIgnoreCase(type)) {
			tempConnector = new WebServiceConnector();
		}

		tempConnector = tempConnector == null ? new HttpConnector() : tempConnector;
		tempConnector.setClientConfig(clientConfig);
		return tempConnector;
	}

	private ClientConfig clientConfig = null;

	public ClientConfig getClientConfig() {
		return this.clientConfig;
	}

	public void setClientConfig(ClientConfig clientConfig) {
		this.clientConfig = clientConfig;
	}

	/**
	 * With no config attached this yields an empty string rather than null.
	 */
	public String getAddress() {
		return clientConfig == null ? "" : clientConfig.getServer();
	}

	public boolean isNull(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}
		return false;
	}

	public void print(String message) {
		System.out.println(message);
	}

	/**
	 * The base connector sends nothing and returns null; a transport subtype supplies the real
	 * exchange.
	 */
	public String connect(String params) {
		return null;
	}

	Map<String, String> paramsMap = new HashMap<String, String>();

	/**
	 * Base64-encodes first and URL-encodes the result; decrypt undoes the two steps in reverse
	 * order, so the pair round-trips.
	 */
	public String encrypt(String plain) {
		plain = tool.base64Encode(plain);
		plain = tool.urlEncode(plain);
		return plain;
	}

	public String decrypt(String crypt) {
		crypt = tool.urlDecode(crypt);
		crypt = tool.base64Decode(crypt);
		return crypt;
	}

	public static void main(String[] args) {

	}
}
