/*
 * Handles one web-service call with the same encoding contract as the socket path. Blank input
 * returns an empty string. Otherwise the text is URL-decoded and base64-decoded, run through
 * ConnectorServerService, then base64-encoded and URL-encoded for the reply.
 */
package com.talbetec.connector.server.webservice;

import com.talbetec.connector.server.ConnectorServerService;

import tools.tool;

public class WebServiceServer {
	public Object service(String params) {
		params = null == params ? "" : params.trim();
		System.out.println("WebServiceServer params=" + params);
		if("".equals(params)) return "";

        params = tool.urlDecode(params);
        params = tool.base64Decode(params);
        System.out.println("SocketProcessor base64Decode params=" + params);
        
        ConnectorServerService publisherImpl = new ConnectorServerService();
        String returnXml = publisherImpl.execute(params);
        
        System.out.println("SocketProcessor urlEncode returnXml=" + returnXml);
        returnXml = tool.base64Encode(returnXml);
        returnXml = tool.urlEncode(returnXml);
      
        System.out.println("WebServiceServer urlEncode returnXml=" + returnXml);
		// A null result is returned as the text "null".
		return null == returnXml ? "null" : returnXml;
	}
}
