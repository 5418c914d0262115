/*
 * One option of a form field. fieldValue and fieldValueMean hold a value and its meaning;
 * QpiTaskService sets code "0" with meaning 未完成, for example. Equality is identity, since equals
 * is not overridden. id, mapFieldId and sort stay 0 until set.
 */
package com.alsavan.DataCollect.UserInfo;

public class MapFieldValue {
    private long id;
    private long mapFieldId;
    private String fieldValue;//字段值
    private String fieldValueMean;//字段值含义
    private long sort;
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public long getMapFieldId() {
        return mapFieldId;
    }
    public void setMapFieldId(long mapFieldId) {
        this.mapFieldId = mapFieldId;
    }
    public String getFieldValue() {
        return fieldValue;
    }
    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
    public String getFieldValueMean() {
        return fieldValueMean;
    }
    public void setFieldValueMean(String fieldValueMean) {
        this.fieldValueMean = fieldValueMean;
    }
    public long getSort() {
        return sort;
    }
    public void setSort(long sort) {
        this.sort = sort;
    }
    
}
