/*
 * Holds shared string and integer constants: reply formats, caller styles, two token states and
 * the names of the three connector kinds, http, socket and webservice.
 */
package com.talbetec.connector.common;

/**
* 定义常量
* 
*/
public final class Consts {

    //数据返回格式
    public static final String XML_FORMAT = "XML";
    public static final String JSON_FORMAT = "JSON";

    //调用方式
    public static final String USER_STYLE = "USER";
    public static final String SYSTEM_STYLE = "SYSTEM";

    /**
     * These two token states are not final, so any code can reassign them.
     */
    public static int TOKEN_VALIDATE = 1;
    public static int TOKEN_INVALIDATE = 2;

    //HTTP 链接方式
    public static final String HTTP_CONNECTOR = "http";

    //SOCKET 连接方式
    public static final String SOCKET_CONNECTOR = "socket";

    //WEBSERVICE 连接方式
    public static final String WEB_SERVICE_CONNECTOR = "webservice";

    public static void main(String[] args) {

    }
}
