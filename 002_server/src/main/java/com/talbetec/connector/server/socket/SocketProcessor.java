/*
 * Serves one client connection as a line-based handshake built from the SocketCommand tokens. The
 * client sends request, then its parameter text as one or more lines, then begin_do, send_results
 * and results_receive. The server answers each step, runs the joined parameters through
 * doBusiness, and returns the encoded result as one line. Once the read loop starts, the socket is
 * closed whenever process returns.
 */
package com.talbetec.connector.server.socket;

import com.talbetec.connector.server.ConnectorServerService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import tools.tool;

public class SocketProcessor{
	Socket socket;
	public SocketProcessor(Socket socket) {
		this.socket = socket;
	}
	public void process(){
		if(null == this.socket) return;
		BufferedReader in;
		PrintWriter out;
		try {
			in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		StringBuffer receive = new StringBuffer();
		String result = null;
		try {
			boolean flag = false;
			while(true){
				String line = in.readLine();
				if(null == line){
					// end of stream: the client has closed the connection
					return;
				}
				System.out.println("request:" + line);
				line.replace(SocketCommand.NEW_LINE,"");
				//请求
				if(SocketCommand.REQUEST.equals(line)){
					// Only the first request line is answered with send_params, and repeated
					// request lines are read and ignored.
					if(!flag){
						flag = true;
						//开始*发送*参数
						out.println(SocketCommand.SEND_PARAMS);
						out.flush();
					}
					continue;
				}
				
				//开始*处理*请求(业务执行)
				if(SocketCommand.BEGIN_DO.equals(line)){
					// All parameter lines received so far are joined without separators, so "abc"
					// and "def" become "abcdef"; the buffer is never cleared during the
					// connection.
					result = this.doBusiness(receive.toString());
					//业务处理*完毕*
					out.println(SocketCommand.DO_FINISH);
					out.flush();
					continue;
				}
				//开始*发送结果*
				if(SocketCommand.SEND_RESULTS.equals(line)){
					// The result is sent once and then cleared, so a second send_results before
					// another begin_do sends nothing.
					if(null != result){
						out.println(result);
						out.flush();
						result = null;
					}
					continue;
				}
				//结果返回客户端完毕
				if(SocketCommand.RESULTS_RECEIVE.equals(line)){
					//回复客户端OK
					out.println(SocketCommand.OK);
					out.flush();
					return;
				}

				//*接收*参数
				receive.append(line);
				//参数接收*完毕*
				out.println(SocketCommand.PARAMS_RECEIVE);
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			try {
				this.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private String doBusiness(String params) {
		params = null == params ? "" : params.trim();
		System.out.println("SocketProcessor params=" + params);
		// Blank parameters skip the service and give an empty result line.
		if("".equals(params)) return "";
		
		// The input is decoded URL first and then base64, and the reply is encoded in the reverse
		// order.
		params = tool.urlDecode(params);
        params = tool.base64Decode(params);
        
        ConnectorServerService publisherImpl = new ConnectorServerService();
        
        String returnXml = publisherImpl.execute(params);
        returnXml = tool.base64Encode(returnXml);
        returnXml = tool.urlEncode(returnXml);
        
        System.out.println("SocketProcessor urlEncode returnXml=" + returnXml);
		return null == returnXml ? "null" : returnXml;
	}
}
