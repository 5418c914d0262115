/*
 * Plain bean for one query-form field with no logic. Every attribute is kept as text or a set,
 * including the display order and the read-only flag.
 */
package com.alsavan.DataCollect.UserInfo;

import java.util.Set;

/**
 * 查询表单的一个字段：name 为字段名，chName 为中文标签，fieldType 为控件类型（Date、SelectText、NString），
 * viewNum 为显示顺序（整数字符串），isEdite 为 "1" 时只显示不编辑，mapFieldValues 为下拉选项。
 */
public class MapMobieField {
	private String name;	//字段名
	private String chName;	//中文名
	private String fieldType;	//字段类型
	/**
	 * Kept as a string, so sorting needs integer parsing. As plain text, "10" sorts before "9".
	 */
	private String viewNum;	//显示顺序
	private String isEdite;	//"1" 为只读标签
	/**
	 * A Set holds no order. Which options count as duplicates follows MapFieldValue's equals and
	 * hashCode.
	 */
	private Set<MapFieldValue> mapFieldValues;	//选项

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getChName() {
		return chName;
	}
	public void setChName(String chName) {
		this.chName = chName;
	}
	public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public String getViewNum() {
		return viewNum;
	}
	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}
	public String getIsEdite() {
		return isEdite;
	}
	public void setIsEdite(String isEdite) {
		this.isEdite = isEdite;
	}
	public Set<MapFieldValue> getMapFieldValues() {
		return mapFieldValues;
	}
	public void setMapFieldValues(Set<MapFieldValue> mapFieldValues) {
		this.mapFieldValues = mapFieldValues;
	}
}
