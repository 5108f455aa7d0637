/*
 * Servlet entry point that takes a base64 "params" value and runs it through
 * ConnectorServerService. It writes the reply back as text/xml, base64-encoded and then
 * URL-encoded. POST is handled exactly like GET. doResponse writes the body and, when asked, calls
 * flush, which also closes the writer and so ends the response.
 */
package com.talbetec.connector.server.http;

import com.abcer.log.Logger;
import com.mobilecn.mydbc.repository.OperationConfigRepository;
import com.talbetec.connector.server.ConnectorServerService;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tools.tool;

public class HttpServer extends HttpServlet{
	private final static Logger log = Logger.getLogger();
	
	@Override
	public void init(){  
		System.out.println("Publisher start.....");
		// Looks up the "defaultOperation" entry once, when the servlet is initialized and before
		// it serves any request.
		OperationConfigRepository.getOperationConfig("defaultOperation");
	}
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)   throws ServletException, IOException {
        String params = request.getParameter("params");
        // The request parameter wins, and the request attribute is used only when the parameter is
        // absent.
        if(null == params) params =(String)request.getAttribute("params");
        params = null == params ? "" : params.trim();
        // A blank value ends the request without writing a body.
        if("".equals(params)) return;
        
        params = tool.base64Decode(params);
        
        ConnectorServerService publisherImpl = new ConnectorServerService();
        String returnXml = publisherImpl.execute(params);
        returnXml = tool.base64Encode(returnXml);
        returnXml = tool.urlEncode(returnXml);
        
        doResponse(response,returnXml,true);
    }
	
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
        doGet(request,response);
    } 	
	
	public void doResponse(HttpServletResponse response, String responseMessage,boolean isFlush) {
		// An empty or blank message writes nothing at all, not even the content type or headers.
		if(null == responseMessage || "".equals(responseMessage.trim())) return;		
		if(null == response) return;
		response.setContentType("text/xml");
		response.setHeader("Cache-Control", "no-cache");
		response.setCharacterEncoding("UTF-8");
		try {
			Writer writer = response.getWriter();
			writer.write(responseMessage);
			if(isFlush) this.flush(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void flush(HttpServletResponse response){
		if(null == response) return;
		try {
			Writer writer = response.getWriter();
			writer.flush();
			// Once the writer is closed, nothing more can be written to this response after a
			// flushed doResponse.
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args){ 
	}
}
