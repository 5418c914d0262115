/*
 * Defines three intent action names, each built on the cn.alsavan.activity.action prefix so they
 * stay distinct from other apps' actions.
 */
package cn.alsavan.activity.util;

/**
 * 
 * 常量管理类
 * 
 */
public class Constants {

	public static final String INTENT_ACTION_CHANGE = "cn.alsavan.activity.action.CHANGE";
	public static final String INTENT_ACTION_NOTICE_CHANGE = "cn.alsavan.activity.action.NOTICE_CHANGE";
	public static final String INTENT_ACTION_MESSAGE_CHANGE = "cn.alsavan.activity.action.MESSAGE_CHANGE";
}
