/*
 * Calls a SOAP endpoint through Apache Axis, passing the encrypted parameters as its single
 * argument, and returns the decrypted string result. The configured server serves both as the
 * endpoint URL and as the namespace of the operation named "service". A missing configuration or
 * any error during the call gives null, while a blank server gives an explanatory message instead.
 */
package com.talbetec.connector.client.webservice;

import com.talbetec.connector.client.Connector;
import com.talbetec.connector.client.config.ClientConfig;

import java.net.URL;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * WEB SERVICE 请求链接器
 * 
 */
public class WebServiceConnector extends Connector {

    // 连接超时(单位：毫秒)
    private static int TIME_OUT = 3000;
    private static String METHOD = "service";

    @Override
    public String connect(String params) {

        ClientConfig clientConfig = this.getClientConfig();
        String returnValue = null;
        if (clientConfig == null) {
            print("链接配置为空");
            return returnValue;
        }

        Service service = null;
        Call call = null;
        String wsdl = clientConfig.getServer();
        if (wsdl == null || "".equals(wsdl.trim())) {
            return "please config service's wsdl and method";
        }
        System.out.println("wsdl" + wsdl);
        try {
            // 创建WebService对象
            service = new Service();
            // 创建调用对象
            call = (Call) service.createCall();
            // The timeout is in milliseconds, here 3000.
            call.setTimeout(TIME_OUT);
            // 设置服务调用的名称
            call.setOperationName(new QName(wsdl, METHOD));
            // 设置服务调用的地址
            call.setTargetEndpointAddress(new URL(wsdl));
            String cryptParams = this.encrypt(params);
            // 调用服务
            returnValue = (String) call.invoke(new Object[] { cryptParams });
            // The invoke result is cast to String, and a null reply becomes an empty string before
            // decryption.
            returnValue = returnValue == null ? "" : returnValue;
            returnValue = this.decrypt(returnValue);
            return returnValue;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void main(String[] args) {

    }
}
