/*
 * Plain two-string holder for one dictionary entry; no table is mapped to it.
 */
package com.alsavan.DataCollect.Db.Model;

/**
 * 数据字典项：code 为编码，name 为显示名称。
 */
public class DataDictForm {
	private String code;	//编码
	private String name;	//名称

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
