/*
 * Plain holder that pairs one field definition with its sort number, the BaseLayout showing it and
 * its current text value. It has no logic, so whoever fills it must keep these four consistent.
 */
package com.alsavan.DataCollect.Company;

import com.alsavan.DataCollect.Layout.BaseLayout;
import com.alsavan.DataCollect.UserInfo.MapMobieField;

/**
 * 查询表单中的一项：字段定义、排序号、对应的控件和当前的值。
 */
public class AttributeItem {
	private MapMobieField mapfield;	//字段定义
	private int sort;	//排序号（字段的 viewNum）
	private BaseLayout view;	//显示该字段的控件
	private String value;	//当前值

	public MapMobieField getMapfield() {
		return mapfield;
	}
	public void setMapfield(MapMobieField mapfield) {
		this.mapfield = mapfield;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public BaseLayout getView() {
		return view;
	}
	public void setView(BaseLayout view) {
		this.view = view;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
