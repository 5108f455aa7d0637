/*
 * Serves as the connector entry point. execute parses a request string, JSON or not, into an
 * ordered list of operation names with one parameter map each, plus passport data. It checks the
 * passport once, runs each operation through ExecuteServerBusiness, and has the same formatter
 * marshal the collected results. validatePassport and exeBusiness hand their results back to
 * execute only through the maps they fill: passport_status in the passport map, and one result map
 * per operation name. Server configuration is loaded once into a static field shared by all
 * instances.
 */
package com.talbetec.connector.server;

import com.abcer.log.Logger;
import com.mobilecn.mydbc.bean.OperationBean;
import com.mobilecn.mydbc.repository.OperationConfigRepository;
import com.mobilecn.token.TokenBusiness;
import com.talbetec.connector.common.Consts;
import com.talbetec.connector.server.business.ExecuteServerBusiness;
import com.talbetec.connector.server.config.ConfigLoader;
import com.talbetec.connector.server.config.ServerConfig;
import com.talbetec.connector.server.config.SystemPassport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.tool;

/**
 * 此类即为连接器的入口类,客户端只要使用此类的execute(String params)方法即可。
 * 
 */
public class ConnectorServerService {

    protected static Logger log = Logger.getLogger();

    // 服务配置
    protected static ServerConfig serverConfig = ConfigLoader.getServerConfig();

    /**
     * 连接器提供的额外功能，响应码。
     */
    protected int responseCode = -1;

    /**
     * Starts at -1; nothing in this class assigns it except the setter, so it reports only what a
     * caller set.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * 调用服务
     * 
     * @param params
     *            请求时，发送的数据；
     * 
     * @return 请求服务返回的数据。
     */
    public String execute(String params) {

        List<String> operationList = new ArrayList<String>();
        Map passportMap = new HashMap();
        Map parametersMap = new HashMap();
        Map resultsMap = new HashMap();
        Map publishedMap = new HashMap();
        List<Map<String, String[]>> paramsMapList = new ArrayList<Map<String, String[]>>();

        // The JSON check picks the formatter variant and is also recorded as isJson, so later
        // stages can see the request format.
        boolean isJson = tool.isJson(params);
        passportMap.put("isJson", isJson);

        ParamFormatter paramFormatter = ParamFormatter.getInstance(isJson);
        // Fills the three collections in place; operationList and paramsMapList line up by index,
        // so the i-th map belongs to the i-th operation.
        paramFormatter.parserParams(params, operationList, paramsMapList, passportMap);

        // Returns null when parsing produced no operation, which callers can tell apart from the
        // empty string of a failed passport.
        if (operationList == null || operationList.size() == 0) {
            System.out.println("operationList==null||operationList.size()==0");
            return null;
        }

        String operationName = null;

        // One passport check covers every operation in the request; on failure no operation runs
        // and an empty string is returned.
        if (!this.validatePassport(passportMap)) {// 认证不通过
            System.out.println("validatePassport(passportMap)==false)");
            return "";
        }

        System.out.println("size=operationList.size()" + operationList.size());
        int size = operationList.size();
        for (int i = 0; i < size; i++) {
            operationName = operationList.get(i);
            parametersMap = paramsMapList.get(i);
            // The boolean result is ignored, so a failed or unknown operation does not stop the
            // ones after it.
            this.exeBusiness(operationName, passportMap, parametersMap, resultsMap);
            // Each operation caches its results in its own parameter map; the reply needs all of them.
            publishedMap.putAll(parametersMap);
        }

        // 返回数据整理
        String returnJson = paramFormatter.marshalResult(operationList, passportMap, publishedMap, resultsMap);
        System.out.println("returnJsonreturnJsonreturnJsonreturnJson:" + returnJson);

        return returnJson;
    }

    /**
     * 认证接口方法调用的合法性
     * 
     * @param passportMap
     *            认证信息，结果写入"passport_status"
     * @return 认证结果
     */
    protected boolean validatePassport(Map passportMap) {
        // style selects the check: "user" in any case, after trimming, goes to the token service;
        // anything else, including a missing style, is looked up as a system passport.
        String style = (String) passportMap.get("style");
        style = style == null ? "" : style.trim();

        String passportId = (String) passportMap.get("passport_id");
        passportId = passportId == null ? "" : passportId.trim();

        String passport = (String) passportMap.get("passport");
        passport = passport == null ? "" : passport.trim();

        // Values were trimmed above, so whitespace-only ids or passports count as missing and fail
        // before any lookup.
        if (this.isNull(passportId) || this.isNull(passport)) {
            System.out.println("this.isNull(passportId)||this.isNull(passport),return false.");
            passportMap.put("passport_status", Consts.TOKEN_INVALIDATE);
            return false;
        }

        boolean isValidate = false;

        if ("user".equalsIgnoreCase(style)) {
            isValidate = TokenBusiness.validate(passportId, passport);

            passportMap.put("passport_status", isValidate
                    ? Consts.TOKEN_VALIDATE
                    : Consts.TOKEN_INVALIDATE);

            return isValidate;
        } else {

            // Without loaded server configuration no system passport can match.
            if (serverConfig == null) {
                passportMap.put("passport_status", Consts.TOKEN_INVALIDATE);
                return false;
            }

            SystemPassport systemPassport = serverConfig.getSystemPassport(passportId);

            if (systemPassport == null) {
                passportMap.put("passport_status", Consts.TOKEN_INVALIDATE);
                return false;
            }

            // System passports must equal the configured value exactly, case included, after the
            // incoming value was trimmed.
            isValidate = passport.equals(systemPassport.getPassport());

            passportMap.put("passport_status", isValidate
                    ? Consts.TOKEN_VALIDATE
                    : Consts.TOKEN_INVALIDATE);
            return isValidate;
        }

    }

    /**
     * 执行业务接口服务
     * 
     * @param operationName
     *            业务接口名称
     * @param passportMap
     *            业务接口是否合法的判断标识
     * @param parametersMap
     *            业务方法请求时的参数
     * @param resultsMap
     *            返回结果集
     * 
     * @return true:请求成功；false:请求失败；
     */
    protected boolean exeBusiness(String operationName, Map passportMap, Map parametersMap, Map resultsMap) {

        // 入口与业务接口拦截器
        OperationBean operationBean = OperationConfigRepository.getOperationConfig(operationName);

        boolean operateResult = false;

        // An unknown operation leaves no entry in resultsMap, so the reply has no result for it.
        if (null == operationBean) {
            System.out.println("------------------>operationBean == null,operationName:" + operationName);
            return operateResult;
        }

        Map resultMap = new HashMap();
        // The entry is keyed by operation name, so a later operation with the same name replaces
        // this one.
        resultsMap.put(operationName, resultMap);

        String resultCode = null;
        String resultMessage = null;
        // This local shadows the field, so running an operation does not change the instance
        // responseCode.
        int responseCode = 0;

        ExecuteServerBusiness executeBusiness = new ExecuteServerBusiness();

        // execute publishes this map's contents after the run, so whatever the business object
        // leaves in it reaches the reply.
        executeBusiness.setParametersMap(parametersMap);

        executeBusiness.execute(operationName);

        operateResult = executeBusiness.isSuccess();
        resultCode = executeBusiness.getResultCode();
        resultMessage = executeBusiness.getResultMessage();
        responseCode = executeBusiness.getResponseCode();

        resultMap.put("isSuccess", operateResult);
        resultMap.put("resultCode", resultCode);
        resultMap.put("reusltMessage", resultMessage);
        // responseCode is stored as a string, for example 200 becomes "200", while isSuccess stays
        // a Boolean.
        resultMap.put("responseCode", responseCode + "");

        return operateResult;
    }

    /**
     * Treats null, empty and whitespace-only strings alike; for example "  " counts as null.
     */
    public boolean isNull(String value) {
        if (value == null || "".equals(value.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Checks only that the operation repository resolves one hard-coded name and prints the
     * outcome; it runs no request.
     */
    public static void main(String[] args) {

        String operationName = "get_all_system_privileges";

        OperationBean operationBean = OperationConfigRepository.getOperationConfig(operationName);

        if (null == operationBean) {
            System.out.println("operationBean == null,operationName:" + operationName);
        } else {
            System.out.println("operationBean != null,operationName:" + operationName);
        }

    }

}
