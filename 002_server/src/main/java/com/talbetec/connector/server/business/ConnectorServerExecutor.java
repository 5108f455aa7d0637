/*
 * Runs one configured database operation per request and turns the result into a page name.
 * invoke() reads the invoke method name from the OperationBean and calls that no-argument method
 * on this object by reflection. Each action (add, delete, modify, view, list) runs the configured
 * before hook, which can cut the action short by returning a non-blank page name. Otherwise the
 * action queries through DBTool, sets the success flag from the ResultBean, runs the after hook
 * and drops the result. view and list copy chosen results into the parameters map under each
 * SqlBean's cache name, so the map carries both input and output. setOperationBean and
 * setParametersMap must be called before invoke or any action.
 */
package com.talbetec.connector.server.business;

import com.abcer.log.Logger;
import com.mobilecn.constants.ConsoleConsts;
import com.mobilecn.mydbc.bean.OperationBean;
import com.mobilecn.mydbc.bean.ResultBean;
import com.mobilecn.mydbc.bean.SqlBean;
import com.mobilecn.mydbc.database.DBTool;
import com.mobilecn.mydbc.repository.OperationConfigRepository;
import com.mobilecn.utils.JTypeUtils;
import com.mobilecn.utils.PageCtl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class ConnectorServerExecutor
{
	
   protected static Logger  log =Logger.getLogger();
   
   /**
    * The configuration of the current operation. invoke checks it for null, but the action methods
    * and their hooks dereference it directly, so it must be set before any of them runs.
    */
   private OperationBean operationBean=null;
   
   /**
    * Request parameters, shared as input and output. Values may be String arrays, other arrays or
    * single objects (see getParamter); view and list also write paging values and query results
    * into it.
    */
   private Map parametersMap=null;
   
   /**
    * Holds the latest query result from an action's doDBOperate call until clear; checkSuccess
    * reads it.
    */
   private ResultBean resultBean=null;
   
   /**
    * Starts true and is changed by checkSuccess, or set false when an invoked method fails, so an
    * invoke method that never queries the database reports success.
    */
   private boolean isSuccess=true;
   
   public ConnectorServerExecutor()
   {
	   
   }
   
   public ResultBean doDBOperate()
   {
      // Goes through getParametersMap, so DBTool gets an empty map rather than null when no map
      // was set.
      return this.dbOperator(this.getOperationBean(),this.getParametersMap(),false);
   }
   
      
   public ResultBean doDBOperate(boolean isMapResult)
   {
      return this.dbOperator(this.getOperationBean(),this.getParametersMap(),isMapResult);
   }
   
   public ResultBean doDBOperate(String operationName)
   {
      return doDBOperate(operationName,false);
   }
   
   public ResultBean doDBOperate(String operationName,boolean isMapResult)
   {
      // Runs a different configured operation by name against this request's parameters.
      OperationBean ob=OperationConfigRepository.getOperationConfig(operationName);
      
      if(ob==null)
      {
    	  log.info("operationBean == null");
          return null;
      }
      
      // Unlike the overloads without a name, this passes the field itself, which may be null,
      // instead of going through getParametersMap.
      return this.dbOperator(ob,this.parametersMap,isMapResult);
   }
   
      
   protected ResultBean dbOperator(OperationBean opb,Map parametersMap,boolean isMapResult)
   {
        // A new DBTool is made for every call; a subclass can override this method to change how
        // queries run.
        DBTool dbTool=new DBTool();
        
        return dbTool.execute(opb, parametersMap,isMapResult);
   }

   /**
    * The value returned by the named method is discarded. The result is the success flag, which
    * stays true unless the method calls checkSuccess or the reflective call fails.
    */
   public boolean invoke()
   {
	  
		if(this.getOperationBean()==null)
		{
			log.info("this.getOperationBean()==null");
			    
			return false;
		}
		
		String methodName=this.getOperationBean().getInvokeMethod();
		
		if(this.isNull(methodName))
	    {
			log.info(this.getClass().getName()+"[invoke]:instance == null||invokeMethod==null");
			return false;
		}
			
		invoke( methodName);
	    
		return this.isSuccess();
   }
    
	   /**
	    * The named method must take no arguments. Any failure, including a name that matches no
	    * method, marks the call failed and returns ConsoleConsts.DEFAULT_ERROR instead of throwing.
	    */
	   protected Object invoke(String methodName) 
		{
	       try
		  {
			  log.info(this.getClass().getName()+"[invoke]:methodName="+methodName);
			  			
		      Method method=getDeclaredMethod(this, methodName);
		      
		      Object obj=method.invoke(this);
		      
		      return obj;
		  }
	      catch(Exception e)
	      {
	    	e.printStackTrace();  
	    	
	        log.info(this.getClass().getName()+"[invoke]:\n"+e.toString());
	        
	        this.setSuccess(false);
	        
	        return ConsoleConsts.DEFAULT_ERROR;
	      }
	   }
	   
	   /**
	    * Walks from the runtime class up toward Object and stops before Object. A subclass
	    * therefore sees its own methods first, and then inherited ones such as list. Only
	    * zero-argument methods are matched, and methods declared on Object are never found. When
	    * nothing matches, null comes back, and invoke then fails on it and marks the call failed.
	    */
	   protected Method getDeclaredMethod(Object object, String methodName)
	   {
        Method method=null;
         
        // For example, looking up list on a subclass that does not declare it throws
        // NoSuchMethodException there, which is swallowed, and the loop finds list in this class.
        for (Class clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) 
        {
            try
            {
                method = clazz.getDeclaredMethod(methodName);
                
                return method;
             } 
             catch (Exception e) 
             {
                //这里不用做处理，子类没有该方法，可能对应的父类有，继续往上一级父类找
             }
        }
        return null;
      }
	  
	  
	  private String beforeInvoke()
	  {
		  String methodName=this.getOperationBean().getBeforeInvoke();
		  
		  if(this.isNull(methodName))
			  return null;
		  
		  Object obj=this.invoke(methodName);
		  
		  return (String)obj;
	  }
	  
	  private void afterInvoke()
	  {
		  	String methodName=this.getOperationBean().getAfterInvoke();
			  
			if(this.isNull(methodName))
				  return ;
				  
			this.invoke(methodName);
	  }
	  
	  /**
	   * Can be named as an invoke method to do nothing and report success.
	   */
	  public String forward()
	  {
		  return "forward";
	  }
	  
	  /**
	   * If the before hook returns a non-blank name, that name is returned at once and no query
	   * runs. A whitespace-only name such as " " counts as blank, so the action goes ahead. An
	   * after hook that returns a blank name falls back to "listAction".
	   */
	  public String add()
	  {
		  // The cast to String in the hook methods throws if a hook returns anything else. When
		  // the action itself runs through invoke, that exception is caught there and the call is
		  // marked failed.
		  String forward=beforeAdd();
		  
		  if(!this.isNull(forward))
			  return forward;

		  
		  resultBean=this.doDBOperate();
		  
		  checkSuccess();
		  
		  forward=afterAdd();
		  
		  clear();
		  
		  return (this.isNull(forward))?"listAction":forward;
	  }
	  
	  /**
	   * The before and after hooks of all actions share the same two configured method names.
	   * Subclasses can override these public methods to give one action its own checks.
	   */
	  public  String beforeAdd()
	  {
		  String methodName=this.getOperationBean().getBeforeInvoke();
		  
		  if(this.isNull(methodName))
			  return null;
		  
		  return (String)this.invoke(methodName);
	  }
	  
	  public  String afterAdd()
	  {
		  	String methodName=this.getOperationBean().getAfterInvoke();
			  
			if(this.isNull(methodName))
				  return null;
				  
			return (String)this.invoke(methodName);
	  }  
	  
	  /**
	   * Follows the same before, query, checkSuccess, after and clear order as add.
	   */
	  public String delete()
	  {
		  
		  String forward=beforeDelete();
		  
		  if(!this.isNull(forward))
			  return forward;
		  
		  this.resultBean=this.doDBOperate();
		  
		  checkSuccess();
		  
		  forward=this.afterDelete();
		     
		  clear();
		  
		  return this.isNull(forward)?"listAction":forward;
	  }
	  
	  public String beforeDelete()
	  {
		  String methodName=this.getOperationBean().getBeforeInvoke();
		  
		  if(this.isNull(methodName))
			  return null;
		  
		  return (String)this.invoke(methodName);
	  } 
	  
       public String afterDelete()
	  {
		  	String methodName=this.getOperationBean().getAfterInvoke();
			  
			if(this.isNull(methodName))
				  return null;
				  
			return (String)this.invoke(methodName);
	  }
	  
	  /**
	   * Follows the same order as add.
	   */
	  public String modify()
	  {
		  String forward=this.beforeModify();
		  
		  if(!this.isNull(forward))
			  return forward;
		  
		  this.resultBean=this.doDBOperate();
		  
		  checkSuccess();
		  
		  forward=this.afterModify();
		       		  
		  clear();
		  
		  return this.isNull(forward)?"listAction":forward;
	  }
	  
	  public String beforeModify()
	  {
		  String methodName=this.getOperationBean().getBeforeInvoke();
		  
		  if(this.isNull(methodName))
			  return null;
		  
		  return (String)this.invoke(methodName);
	  }
	  
      public String afterModify()
	  {
		  	String methodName=this.getOperationBean().getAfterInvoke();
			  
			if(this.isNull(methodName))
				  return null;
				  
			return (String)this.invoke(methodName);
	  }
      
	  /**
	   * A non-blank name from the after hook is returned before any results are copied into the
	   * parameters map. A missing result returns "listAction".
	   */
	  public String view()
	  {
		  	String forward=this.beforeView();
		  
		  	if(!this.isNull(forward))
			  return forward;
		  
		  	resultBean=this.doDBOperate();
		  
		  	checkSuccess();
		  
		  	forward=this.afterView();
		  
		  	if(!this.isNull(forward))
			  return forward;
		  
		    if(resultBean==null)
			  return "listAction";
		  
		    List sqlList=this.getOperationBean().getSqlBeanList();
		  
		    int size=(sqlList==null)?0:sqlList.size();
		  
		    SqlBean sqlBean=null;
		  
		    Object value=null;
		    for(int i=0;i<size;i++)
		    {
		    	System.out.println();
			  
		    	value=null;
			  
		    	sqlBean=(SqlBean)sqlList.get(i);
			  
		    	String sqlName=sqlBean.getName();
		    	
		    	String  cacheName=sqlBean.getCacheName();
		    	
		    	String  cacheScope=sqlBean.getCacheScope();
			   
		    	if(this.isNull(sqlName))
		    		continue;
			  
		    	// An entry named "view" always stores the first row of its list result, whatever
		    	// its cache type.
		    	if("view".equalsIgnoreCase(sqlName))
		    	{
		    		value=resultBean.getListFirstResult(sqlName);
		    	}
		    	else
		    	{
				    String cacheType=sqlBean.getCacheType();
					
				    // The type checks are independent ifs on distinct strings, so at most one
				    // matches. A blank type uses the plain result; "bean" uses the first row;
				    // "single" passes the entry's cache name along with the sql name.
				    if(this.isNull(cacheType))
					     value=resultBean.getResult(sqlName);
					
					   if("list".equalsIgnoreCase(cacheType))
						   value=resultBean.getListResult(sqlName);
					
					   if("map".equalsIgnoreCase(cacheType))
						   value=resultBean.getMapResult(sqlName);
					  
						if("bean".equalsIgnoreCase(cacheType))
						{
							  value=resultBean.getListFirstResult(sqlName);
						}
						
						if("single".equalsIgnoreCase(cacheType))
						{
							  value=resultBean.getSingleValue(sqlName,cacheName);
						}
		    	}
		    	
                // value is reset for each entry, so an entry whose type matches no case stores
                // nothing.
                if(value!=null)
                {
					
                	this.setCache(cacheName, value);
                }
		    }
		    
			this.clear();
			
		    // Only "true", ignoring case and surrounding spaces, selects the modify page; any
		    // other value selects the view page.
		    String isModify=getParamter("is_modify");
		    
		    if(isModify==null)
		    {
		       return "viewPage";     
	        }
		      
		    if("true".equalsIgnoreCase(isModify.trim()))
		    {
		       return "modifyPage";     
	        }
		      
		    return "viewPage";     
	   }
	  
	 public String beforeView()
	 {
		  String methodName=this.getOperationBean().getBeforeInvoke();
		  
		  if(this.isNull(methodName))
			  return null;
		  
		  return (String)this.invoke(methodName);
	 }
	 
    public String afterView()
	  {
		  	String methodName=this.getOperationBean().getAfterInvoke();
			  
			if(this.isNull(methodName))
				  return null;
				  
			return (String)this.invoke(methodName);
	  }
    

     /**
      * Reads paging input, writes the row range into the parameters map before querying so the
      * configured SQL can use it, and then copies results into the map as view does. It always
      * ends on "listPage" unless a hook returns another name.
      */
     public String list()
	  {
	        	
		  	String forward=this.beforeList();
		  
		  	if(!this.isNull(forward))
			  return forward;
		  
		  	String curpage=this.getParamter("curpage");
		  
		  	String perPageCount=this.getParamter("per_page_count");
		  
		  	PageCtl pageCtl=null;
		  
		  	// The three-argument PageCtl is used only when a page size is given. Otherwise only
		  	// the current page is passed.
		  	if(!this.isNull(perPageCount))
			    pageCtl=new PageCtl(JTypeUtils.parserInt(curpage),JTypeUtils.parserInt(perPageCount),-1);
		  	else
			    pageCtl=new PageCtl(JTypeUtils.parserInt(curpage));
		  
		    this.setParameter("beginRow", pageCtl.getBeginRow());
		 
		    this.setParameter("endRow", pageCtl.getEndRow());
		   
		    // The page size is taken as endRow minus beginRow, for example 20 − 10 = 10.
		    this.setParameter("pageCount", pageCtl.getEndRow()-pageCtl.getBeginRow());
		    
		    
		    this.resultBean=this.doDBOperate();
		   		    
		    checkSuccess();
		  
		  	forward=this.afterList();
		  
		  	if(!this.isNull(forward))
			  return forward;
		  
		    if(resultBean==null)
			  return "listPage";
		  
		    List sqlList=this.getOperationBean().getSqlBeanList();
		  
		    int size=(sqlList==null)?0:sqlList.size();
		  
		    SqlBean sqlBean=null;
		  
		    Object value=null;
		    for(int i=0;i<size;i++)
		    {
		        value=null;
		        
		        sqlBean=(SqlBean)sqlList.get(i);
			  
		    	String sqlName=sqlBean.getName();
		    	
		    	// The entry named "count" is checked before the blank-name skip. It stores the
		    	// PageCtl and the "total" value of that result under fixed keys instead of its
		    	// cache name, so pageCtl reaches the map only when such an entry exists. List has
		    	// no special "view" case.
		    	if("count".equalsIgnoreCase(sqlName))
				{
						int totalCount =resultBean.getTotalCount("count","total");
						
						this.setCache("pageCtl", pageCtl);
						 
						this.setCache("totalCount", totalCount);
				 }
				 else
				 {
		    	
		    	
						String  cacheName=sqlBean.getCacheName();
						    	
						String  cacheScope=sqlBean.getCacheScope();
					   
					   if(this.isNull(sqlName))
						 continue;
	    	      	
					   String cacheType=sqlBean.getCacheType();
					
					   if(this.isNull(cacheType))
					       value=resultBean.getResult(sqlName);
					
					   if("list".equalsIgnoreCase(cacheType))
						   value=resultBean.getListResult(sqlName);
					
					   if("map".equalsIgnoreCase(cacheType))
						   value=resultBean.getMapResult(sqlName);

					   if("bean".equalsIgnoreCase(cacheType))
							value=resultBean.getListFirstResult(sqlName);		 
						  
						
						if("single".equalsIgnoreCase(cacheType))
				    	{
				    		  value=resultBean.getSingleValue(sqlName,cacheName);
				    	} 
					   
		                if(value!=null)
		                {
	    				  this.setCache(cacheName, value);
		                 }
				    }
	    
		    }
		    
	        this.clear();
	   
	        return "listPage";
	   }
	 
	   public String beforeList()
	   {  
		  String methodName=this.getOperationBean().getBeforeInvoke();
		  
		  if(this.isNull(methodName))
			  return null;
		  
		  return (String)this.invoke(methodName);
	   }
	 
	   public String afterList()
	   {
		  	String methodName=this.getOperationBean().getAfterInvoke();
			  
			if(this.isNull(methodName))
				  return null;
				  
			return (String)this.invoke(methodName);
	   }
	   
	   public OperationBean  getOperationBean() 
	   {
		    	return this.operationBean;
       }

	   public void setOperationBean(OperationBean operationBean) 
	   {
		        	this.operationBean = operationBean;
       }
	   
	   /**
	    * Returns a new empty map each time when none is set. Values put through setParameter or
	    * setCache are then not kept.
	    */
	   public Map getParametersMap()
       {
		  if(this.parametersMap==null)
			  return new HashMap();
		  
		  return this.parametersMap;
       }
	   
	   public void setParametersMap(Map map) 
	   {
		        	this.parametersMap = map;
       }
	   
	   public void setParameter(String key,Object value)
	   {
		   Map map=this.getParametersMap();
		   
		   if(map==null)
			   map=new HashMap();
		   
		   map.put(key, value);
	   }
	   
	   public void out(Object obj)
	   {
		  
	   }
	   
	   public void out(Object obj,Object clazz)
	   {
		  
	   }
	   
	   public Object getParameter(String key)
	   {
		   Map map=this.getParametersMap();
		   
		   if(map==null)
			   return null;
		   
		   return map.get(key);
	   }
	   
	   /**
	    * Replaces the flag outright, so a result reporting success sets it back to true even after
	    * an earlier failure.
	    */
	   protected void checkSuccess()
	   {
			  if(resultBean==null)
			  {
				   this.setSuccess(false);
				   return;
			  }
			  
			 this.setSuccess(resultBean.isSuccess());
	   }
	   
	   /**
	    * Blank keys and null values are ignored, so an entry with no cache name stores nothing.
	    */
	   public void setCache(String key,Object value)
	   {
		   if(this.isNull(key)||value==null)
			    return;
		   
		   Map map=this.getParametersMap();
		   
		   if(map==null)
			   return;

		   map.put(key, value);
			   
	   }
	   
	   /**
	    * Drops only the result reference; values already copied into the parameters map stay
	    * there.
	    */
	   public void clear()
	   {
		    if(this.resultBean!=null)
		  	{
		      	this.resultBean=null;
		    }
	   }
	   
	   /**
	    * A whitespace-only string counts as empty, for example " " returns true.
	    */
	   public boolean isNull(String value)
	   {
		   if(value==null||"".equals(value.trim()))
			   return true;
		   
		   return false;
	   }
	   
	  /**
	   * True when the key is blank, or when the first value is blank and there are no values or
	   * any value is blank. For example, {"", "a"} gives true, because the first value is blank
	   * and the loop finds "". But {"a", ""} gives false, because the first value decides.
	   */
	  public boolean  isNullParam(String key)
	  {
		  if(this.isNull(key))
			  return true;
		  
		  String temp=this.getParamter(key);
		  
		  if(!this.isNull(temp))
			  return false;
				   	
		  String[] strs=this.getParamterValues(key);
			   	
		   	if(strs==null||strs.length==0)
			   	return true;
			   	
		   	for(int i=0;i<strs.length;i++)
			   	if(this.isNull(strs[i]))
			   		return true;
			   	
		   	return false;
	  }
	  
	public  ResultBean getResultBean() 
	{
		        	return this.resultBean;
       }
	   
	public void setResultBean(ResultBean resultBean) 
	{
		        	this.resultBean = resultBean;
    }
	   
	   public void showMessage()
	   {
		   
	   }
	   
	public boolean isSuccess() 
	{
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) 
	{
		this.isSuccess = isSuccess;
	}
	   /**
	    * Result code and message are set by subclass code; ExecuteServerBusiness copies them,
	    * along with the int response code, after invoke.
	    */
	   private String resultCode=null;
		
		public String getResultCode()
		{
			return this.resultCode;
		}
		
		private String resultMessage=null;
		
		public void setCode(String code)
		{
	    	   resultCode=code;
		}
	       
		public String getMessage()
		{
	    	   return this.resultMessage;
		}
	    
		public void setMessage(String message)
		{
	    	   this.resultMessage=message;	    	   
		}
		
		public void setMessage(String code,String message)
	    {
		   this.setCode(code);
	    	this.setMessage(message);
	    }
	   
	    /**
	     * The String code and the int response code are separate fields filled by the two setCode
	     * overloads.
	     */
	    public void setMessage(String code,String message,int responseCode)
		{
	       this.setMessage(code, message);
	       this.setCode(responseCode);
		} 
	    
	    /**
	     * A missing key gives "" rather than null. A String array gives its first element, for
	     * example {"5","6"} gives "5". Any other array gives its first element's text, and an
	     * empty array or a null first element gives "". The String[] check must come first because
	     * a String[] is also an Object[].
	     */
	    public String getParamter(String key)
		{
			Map map=this.getParametersMap();
			
			if(map==null||key==null)
				return null;
			
            Object obj=map.get(key);

			obj=(obj==null)?"":obj;
			
			if(obj instanceof String[])
			{
			    String[]  temp=(String[])obj;
			    
			    return  (temp==null||temp.length==0)?"":temp[0];
			}
			
			if(obj instanceof Object[])
			{
				Object[] temp=(Object[])obj;
				
				return  (temp==null||temp.length==0||temp[0]==null)?"":temp[0].toString();
			}
			
			return (obj==null)?null:obj.toString();
		}
		
		/**
		 * Unlike getParamter, a missing key gives null here. A value that is not a String[],
		 * including other arrays, is wrapped as a one-element array of its toString.
		 */
		public String[] getParamterValues(String key)
		{
			  Map map=this.getParametersMap();
			   
			   if(map==null||key==null)
				   return null;
			   
			   Object obj=map.get(key);
			   
			   if(obj==null)
				   return null;
				   
			   if(obj instanceof String[])
			   {
				   return (String[])obj;
			   }
				   
		       String[] temp={obj.toString()};
				   
		       return temp;
		}
		
		
		/**
		 * -1 until a subclass sets a response code.
		 */
		private  int responseCode=-1;
		
		public int getCode()
		{
			return responseCode;
		}
		
		public void setCode(int code)
		{
			this.responseCode=code;
		}
		
		
		
	    
}
