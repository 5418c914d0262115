/*
 * Callback contract for requests: a result or an exception on completion, plus hooks for execution
 * and background work.
 */
package cn.alsavan.activity.upload.net;

/**
 * 类名：IRequestListener<br />
 * 类功能描述：请求监听接口<br />
 */
public interface IRequestListener {

	public abstract void onComplete(Object result);

	public abstract void onException(Exception e);

	public abstract void onExecute(String... params);

	public abstract Object doInBackgrand();
}
