/*
 * Sends a request string to a remote HTTP address, choosing GET or POST from the client
 * configuration. Both paths reject empty input, pass the parameters through the inherited encrypt,
 * and send them under the name "params". The raw response then goes through the inherited decrypt
 * before it is returned. Any step that finds nothing to send returns null.
 */
package com.talbetec.connector.client.http;

import com.mobilecn.utils.HttpClientUtil;
import com.talbetec.connector.client.Connector;
import com.talbetec.connector.client.config.ClientConfig;

/**
 * HTTP请求链接器
 * 
 */
public class HttpConnector extends Connector {

    /**
     * One client instance serves every call on this connector, so attributes that post sets stay
     * on it between requests.
     */
    private HttpClientUtil requestClient = new HttpClientUtil();

    /**
     * {@inheritDoc}
     */
    @Override
    public String connect(String params) {

        ClientConfig clientConfig = this.getClientConfig();
        String returnValue = null;
        if (clientConfig == null) {
            print("链接配置为空");
            return returnValue;
        }
        //默认为get方式请求
        String method = clientConfig.getMethod();
        // A null or blank method becomes "get". Matching is case-insensitive, and any value other
        // than get or post leaves the result null.
        method = method == null ? "" : method.trim();
        method = "".equals(method) ? "get" : method;
        if ("get".equalsIgnoreCase(method)) {
            returnValue = this.get(params);
        }

        if ("post".equalsIgnoreCase(method)) {
            returnValue = this.post(params);
        }

        return returnValue;
    }

    /**
     * 以get方式请求
     * @param params
     * @return
     */
    public String get(String params) {

        if (isNull(params)) {
            print("请求参数params为空");
            return null;
        }

        String cryptParams = this.encrypt(params);
        if (isNull(cryptParams)) {
            print("请求参数crypt为空");
            return null;
        }

        String requestUrl = this.getAddress();
        if (requestUrl != null && requestUrl.indexOf("?") != -1) {
            requestUrl += "&";
        } else {
            requestUrl += "?";
        }

        requestUrl += "params=" + cryptParams;
        System.out.println("requestUrl:" + requestUrl);
        String returnValue = requestClient.doGet(requestUrl);
        returnValue = this.decrypt(returnValue);
        return returnValue;
    }

    /**
     * 以post方式请求
     * @param params
     * @return
     */
    public String post(String params) {

        if (isNull(params)) {
            print("请求参数params为空");
            return null;
        }
        String crypt = this.encrypt(params);
        if (isNull(crypt)) {
            print("请求参数crypt为空");
            return null;
        }

        ClientConfig clientConfig = this.getClientConfig();

        // The two algorithm codes are sent with the body next to the encrypted parameters; unlike
        // get, the address is used unchanged.
        requestClient.setAttribute("params", crypt);
        requestClient.setAttribute("parserAlgorithm", clientConfig.getParameterAlgorithm());
        requestClient.setAttribute("returnAlgorithm", clientConfig.getReturnAlgorithm());

        String requestUrl = this.getAddress();

        String returnValue = requestClient.doPost(requestUrl);
        returnValue = this.decrypt(returnValue);
        return returnValue;
    }

    public static void main(String[] args) {

    }
}
