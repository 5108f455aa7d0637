/*
 * Looks up an operation's configuration by name and creates its business class by reflection, or
 * ConnectorServerExecutor when none is named. It then runs that executor's invoke and copies the
 * executor's success flag, result code, message and response code into its own fields. Callers set
 * the parameters map before execute and read these fields after it. execute's return value tells
 * only whether an executor could be created and run; whether the operation itself succeeded is
 * reported by isSuccess.
 */
package com.talbetec.connector.server.business;

import com.abcer.log.Logger;
import com.mobilecn.mydbc.bean.OperationBean;
import com.mobilecn.mydbc.repository.OperationConfigRepository;

import java.util.Map;

public class ExecuteServerBusiness
{
	
	   private static Logger  log =Logger.getLogger();
	   private static String DEFAULT_BUSINESS_EXECUTE_CLASS="com.talbetec.connector.server.business.ConnectorServerExecutor";
	   private Map parametersMap=null;
	 
	public  Map getParametersMap()
    {
		   return parametersMap;
    }
	   
	public  void setParametersMap(Map parametersMap) 
	{
		   this.parametersMap = parametersMap;
	}
	
	private boolean success=false;
	
    public boolean isSuccess() {
		return success;
    }

	public void setSuccess(boolean success) 
	{
		this.success = success;
	}
	
	private String resultCode=null;
	
	private String resultMessage=null;
	
	private  int responseCode=-1;
	
	public int getResponseCode()
	{
		return responseCode;
	}
	
	public void setResponseCode(int code)
	{
		this.responseCode=code;
	}
	
	
	
	public String getResultCode() 
	{
		return resultCode;
	}
	public void setResultCode(String resultCode) 
	{
		this.resultCode = resultCode;
	}
	public String getResultMessage() 
	{
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) 
	{
		this.resultMessage = resultMessage;
	}
	
	
    public  boolean execute(String operationName)
   {
	   
	   log.info(this.getClass().getName()+"[execute]: do business now.....");
	   
       if(operationName==null)
       {
           log.info("operationName == null");
           
           return false;
       }
       
       OperationBean operationBean=OperationConfigRepository.getOperationConfig(operationName);
       if(operationBean==null)
       {
           log.info("operationBean == null");
           return false;
       }
       
       String businessClass=operationBean.getBusinessClassName();
       businessClass=businessClass==null?DEFAULT_BUSINESS_EXECUTE_CLASS:businessClass;
       
       try
       {
           // The class needs a public no-argument constructor. A class that is not a
           // ConnectorServerExecutor fails the cast below; that failure, like a failed lookup or
           // construction, is caught and gives false.
           Object obj=Class.forName(businessClass).newInstance();
           if(obj==null)
             log.info("BusinessExecuter obj == null");

          String forward=operationBean.getForward();
          
          ConnectorServerExecutor executor=(ConnectorServerExecutor)obj;
          
          executor.setOperationBean(operationBean);
          
          // The executor shares this map, so values written by view or list are visible to the
          // caller afterwards.
          executor.setParametersMap(this.getParametersMap());
          
          boolean operateResult=executor.invoke();
          
          this.setSuccess(operateResult);
          
          this.setResultCode(executor.getResultCode());
          
          this.setResultMessage(executor.getMessage());
          
          this.setResponseCode(executor.getCode());
          
          // Returns true even when the operation failed; callers must check isSuccess.
          return true;
       }
       catch(Exception ex)
       {
           log.info("ExecuteBusiness Throw Exception:"+ex);
           ex.printStackTrace(); 
           
           return false;
       }

   }

	
}
