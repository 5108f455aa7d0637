/*
 * Holds the line tokens of the text handshake between a socket client and SocketProcessor.
 * SocketProcessor compares each received line against these tokens and answers with others. The
 * string values are what travel on the wire, so both sides must use the same ones.
 */
package com.talbetec.connector.server.socket;

public class SocketCommand {
	/**请求*/
	public final static String REQUEST = "request";
	/**参数返回*/
	public final static String RESPONSE = "response";
	/**开始发送参数*/
	public final static String SEND_PARAMS = "send_params";
	/**接收参数完毕*/
	public final static String PARAMS_RECEIVE = "params_receive";
	/**开始发送结果*/
	public final static String SEND_RESULTS = "send_results";
	/**接收结果完毕*/
	public final static String RESULTS_RECEIVE = "results_receive";
	/**开始处理请求(业务执行)*/
	public final static String BEGIN_DO = "begin_do";
	/**业务处理完毕*/
	public final static String DO_FINISH = "do_finish";
	public final static String OK = "ok";//ok=结果返回客户端完毕
	
	public final static String NEW_LINE = "\n";
	public final static String SUCCESS = "success";
	/**通知*/
	public final static String NEXT = "next";
	/**业务处理*/
	public final static String DO_BUSINESS = "do_business";
	/**接收*/
	public final static String RECEIVE = "receive";
	
	public static void main(String[] args){
	}
}
