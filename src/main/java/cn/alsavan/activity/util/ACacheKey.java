/*
 * Collects the string keys under which cached lists and records are stored. CACHE_LIST carries the
 * same value as CACHE_NEW_TASK_LIST, so both names address one cache entry.
 */
package cn.alsavan.activity.util;

/**
 * 定义缓存键值
 * 
 */
public class ACacheKey {
	/**
	 * 新任务缓存
	 */
	public final static String CACHE_NEW_TASK_LIST = "cache_new_task_list";
	/**
	 * 工时缓存
	 */
	public final static String CACHE_WORKTIME_LIST = "cache_worktime_list";
	/**
	 * 物料缓存
	 */
	public final static String CACHE_MATERIAL = "cache_material";
	/**
	 * 未接收订单缓存
	 */
	public final static String CACHE_ORDER_LIST = "cache_unreceived_list";
	/**
	 * 已接收订单缓存
	 */
	public final static String CACHE_RECEIVED_LIST = "cache_received_list";
	/**
	 * 新任务缓存
	 */
	public final static String CACHE_LIST = "cache_new_task_list";

	public final static String CACHE_XXX = "cache_xxx";
	/**
	 * 任务缓存
	 */
	public final static String CACHE_TASK_LIST = "cache_task_list";
	/**
	 * 历史任务缓存
	 */
	public final static String CACHE_HISTORY_LIST = "cache_history_list";
	/**
	 * 工代考勤卡数据缓存
	 */
	public final static String CARD_RECORDS_LIST = "cache_card_records_list";

	public final static String CACHE_BUSINESS_ORDER_LIST = "cache_business_order_list";
	
	/**
	 * Same string as CACHE_WORKTIME_LIST, so data stored under either name overwrites the other.
	 */
	public final static String CACHE_WORKKER_LIST = "cache_worktime_list";
}
