/*
 * Holds version strings, an attachment server URL, three static maps for records being edited, and
 * factories that describe the fields of each form or search screen. Each factory builds a new
 * HashMap keyed by field name, whose values are MapMobieField objects with a label, a field type,
 * a view number and sometimes an editable flag. Because the key is the name, two entries with the
 * same name would leave only the later one. The three map URL getters return null.
 */
package com.alsavan.DataCollect.Common;

import com.alsavan.DataCollect.UserInfo.MapMobieField;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
	
	/**
	 * 当前系统版本号
	 */
	public static String version="2.7";
	public static String dataBaseVersion="1.1";
	public static final String ATTACHMENT_SERVER_OUTER_URL = "http://attachments.example:8080/att"; 
	
	/**
	 * Static, so once assigned each map keeps its value for the life of the process; all three
	 * start as null.
	 */
	public static Map<String,Object> editeXcjl=null;
	public static Map<String,Object> editeSpjdzxjcInfo=null;
	public static Map<String,Object> editeRcpc=null;
	
	public static boolean isLocalCacheExist()
	{
		// Checks a fixed folder under SD_ROOT; when SD_ROOT is "" the path checked is
		// "/fy_new_base/图层".
		String Path=AppCommon.SD_ROOT + "/fy_new_base/图层";
		return AppCommon.isFilePathExists(Path);
	}	
	
	/**
	 * This getter and the next two always return null, so callers must handle a null URL.
	 */
	public static String getUserBaseMapUrl(){
		return null;
	}	
	public static String getUserPointMapUrl(){
		return null;
	}	
	public static String getUserFeatureMapUrl(){
		return null;
	}
 	/**
 	 * Builds five entries; HashMap iteration does not follow put order, so only the view numbers
 	 * (4, 5, 6, 8, 7) carry an order.
 	 */
 	public static Map<String,MapMobieField> getSearchQpiTaskField()
	{
		Map<String, MapMobieField> returnMap= new HashMap<String, MapMobieField>();
		MapMobieField po= new MapMobieField();
		po=new MapMobieField();
		po.setChName("巡查单位:");
		po.setFieldType("NString");
		po.setName("dwName");
		po.setViewNum("4");
		po.setIsEdite("1");
		returnMap.put(po.getName(), po);
		
		po=new MapMobieField();
		po.setChName("巡查时间:");
		po.setFieldType("NString");
		po.setName("xcTimeStr");
		po.setViewNum("5");
		po.setIsEdite("1");
		returnMap.put(po.getName(), po);
		
		po=new MapMobieField();
		po.setChName("巡查人员:");
		po.setFieldType("NString");
		po.setName("xcName");
		po.setViewNum("6");
		po.setIsEdite("1");
		returnMap.put(po.getName(), po);

		// "xcjg" is the only entry in this map without setIsEdite, so it keeps whatever default
		// MapMobieField has.
		po=new MapMobieField();
		po.setChName("巡查结果");
		po.setFieldType("NString");
		po.setName("xcjg");
		po.setViewNum("8");
		returnMap.put(po.getName(), po);
		
		po=new MapMobieField();
		po.setChName("综合评价:");
		po.setFieldType("NString");
		po.setName("zhpj");
		po.setViewNum("7");
		po.setIsEdite("1");
		returnMap.put(po.getName(), po);
		return returnMap;
	}
	/**
	 * Five detail fields; "jcTimeStr" uses the "Date" type and "jcType" the "SelectText" type,
	 * while the others are "NString".
	 */
	public static Map<String,MapMobieField> getSpjdSyzxjcInfoField()
	{
		//存储字段-中文转换对象，key为字段名，value为对象
		Map<String, MapMobieField> returnMap= new HashMap<String, MapMobieField>();
		 
		MapMobieField po= new MapMobieField();
		po= new MapMobieField();
		po.setChName("检查单位:");
		po.setFieldType("NString");
		po.setName("dwName");
		po.setViewNum("1");
		// Only "dwName" is marked editable in this map.
		po.setIsEdite("1");
		returnMap.put(po.getName(), po);
		
		po= new MapMobieField();
		po.setChName("检查时间:");
		po.setFieldType("Date");
		po.setName("jcTimeStr");
		po.setViewNum("2");
		returnMap.put(po.getName(), po);
		
		po=new MapMobieField();
		po.setChName("检查人:");
		po.setFieldType("NString");
		po.setName("jcry");
		po.setViewNum("3");
		returnMap.put(po.getName(), po);
		
		po=new MapMobieField();
		po.setChName("检查类型:");
		po.setFieldType("SelectText");
		po.setName("jcType");
		po.setViewNum("4");
		returnMap.put(po.getName(), po);

		po=new MapMobieField();
		po.setChName("检查结果:");
		po.setFieldType("NString");
		po.setName("jcjg");
		po.setViewNum("5");
		returnMap.put(po.getName(), po);
		
		return returnMap;
	}
	/**
	 * Search fields for one kind of record: unit name and inspector, with labels that have no
	 * trailing colon.
	 */
	public static Map<String,MapMobieField> getXCJLFindField()
	{
		//存储字段-中文转换对象，key为字段名，value为对象
		Map<String, MapMobieField> returnMap= new HashMap<String, MapMobieField>();
		 
		MapMobieField po= new MapMobieField();
		po= new MapMobieField();
		po.setChName("巡查单位");
		po.setFieldType("NString");
		po.setName("dwName");
		po.setViewNum("4");
		returnMap.put(po.getName(), po);
		
		po= new MapMobieField();
		po.setChName("巡查人员");
		po.setFieldType("NString");
		po.setName("xcName");
		po.setViewNum("6");
		returnMap.put(po.getName(), po);
		
		return returnMap;
	}
	/**
	 * A single search field, unit name, with view number 4.
	 */
	public static Map<String,MapMobieField> getRcpcFindField()
	{
		//存储字段-中文转换对象，key为字段名，value为对象
		Map<String, MapMobieField> returnMap= new HashMap<String, MapMobieField>();
		 
		MapMobieField po= new MapMobieField();
		po= new MapMobieField();
		po.setChName("巡查单位");
		po.setFieldType("NString");
		po.setName("dwName");
		po.setViewNum("4");
		returnMap.put(po.getName(), po);
		return returnMap;
	}
	/**
	 * Both entries use view number "4", but their names differ ("dwName", "dsr"), so both stay in
	 * the map.
	 */
	public static Map<String,MapMobieField> getWZJYFindField()
	{
		//存储字段-中文转换对象，key为字段名，value为对象
		Map<String, MapMobieField> returnMap= new HashMap<String, MapMobieField>();
		 
		MapMobieField po= new MapMobieField();
		po= new MapMobieField();
		po.setChName("单位名");
		po.setFieldType("NString");
		po.setName("dwName");
		po.setViewNum("4");
		returnMap.put(po.getName(), po);
		
		po= new MapMobieField();
		po.setChName("当事人");
		po.setFieldType("NString");
		po.setName("dsr");
		po.setViewNum("4");
		returnMap.put(po.getName(), po);

		return returnMap;
	}
	/**
	 * Search fields unit name and inspector, with view numbers 4 and 5.
	 */
	public static Map<String,MapMobieField> getSpjdSyzxjcFindField()
	{
		//存储字段-中文转换对象，key为字段名，value为对象
		Map<String, MapMobieField> returnMap= new HashMap<String, MapMobieField>();
		
		MapMobieField po= new MapMobieField();
		po= new MapMobieField();
		po.setChName("检查单位");
		po.setFieldType("NString");
		po.setName("dwName");
		po.setViewNum("4");
		returnMap.put(po.getName(), po);
		
		po= new MapMobieField();
		po.setChName("检查人");
		po.setFieldType("NString");
		po.setName("jcry");
		po.setViewNum("5");
		returnMap.put(po.getName(), po);
		
		return returnMap;
	}
	/**
	 * Three search fields with view numbers 3, 4 and 5, all of type "NString".
	 */
	public static Map<String,MapMobieField> getNczbyxjtjcFindField()
	{
		//存储字段-中文转换对象，key为字段名，value为对象
		Map<String, MapMobieField> returnMap= new HashMap<String, MapMobieField>();
		
		MapMobieField po=new MapMobieField();
		po.setChName("聚餐主家");
		po.setFieldType("NString");
		po.setName("jczj");
		po.setViewNum("3");
		returnMap.put(po.getName(), po);
		
		po=new MapMobieField();
		po.setChName("聚餐地址");
		po.setFieldType("NString");
		po.setName("jcdz");
		po.setViewNum("4");
		returnMap.put(po.getName(), po);
		
		po=new MapMobieField();
		po.setChName("联系电话");
		po.setFieldType("NString");
		po.setName("lxdh");
		po.setViewNum("5");
		returnMap.put(po.getName(), po);	
		
		return returnMap;
	}


}
