package com.alsavan.DataCollect.RequestListener;

/**
 * Callbacks for the background requests. They are called on the worker thread, not the UI thread.
 */
public interface IRequestListener {
    /**
     * 功能描述：请求返应成功回调处理程序
     * 
     * @param result 返回完整信息接口
     * @return void
     */
	void onComplete(Object result);
	
	
	/**
	 * 功能描述：请求失败回调处理程序
	 * 
	 * @param e 抛出处理异常信息
	 * @return void
     */
	void onException(Exception e);
	
	/**
	 * 功能描述：请求执行过程回调处理程序
	 * 
	 * @return void
     */
	public void onExecute(String... msg) ;
	
	public Object doInBackgrand();
	
	
}
