/*
 * Holds fixed strings shared across screens: Chinese prompt texts for network trouble, timeouts,
 * empty results and loading, plus a source value and an English connection-failure marker.
 */
package cn.alsavan.activity.util;

public class CommonVariables {
	/**
	 * 网络异常
	 */
	public static final String INTERNET_BAD = "网络不给力";
	/**
	 * 连接超时
	 */
	public static final String ALERT_TIME_OUT = "连接超时，请点击屏幕重新获取";
	/**
	 * 无数据
	 */
	public static final String ALERT_NO_DATA = "无相关数据";
	/**
	 * 来源
	 */
	public static final String SOURCE = "1";
	/**
	 * 连接情况
	 */
	public static final String CONNECTING_FAILED = "connecting failed";

	/**
	 * 正在加载数据
	 */
	public static final String LOADING = "正在加载中";
}
