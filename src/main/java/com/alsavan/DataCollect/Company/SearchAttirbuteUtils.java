/*
 * Builds a search form from a map of field descriptions and moves values between that form and
 * attribute maps. initAttributeView must run first. It wraps each field in an AttributeItem and
 * orders the items by view number. It then creates one date, select, label or text layout per
 * item, keeping the view both on the item and in itemMap under the field name. The set methods
 * fill the views and record each item's starting value, and the get methods read the views back,
 * mapping select choices from shown meanings to stored values. getWhereString turns the changed
 * values into an SQL condition.
 */
package com.alsavan.DataCollect.Company;

import android.content.Context;
import android.widget.LinearLayout;

import com.alsavan.DataCollect.Common.AppUtils;
import com.alsavan.DataCollect.Layout.MyDateLayout;
import com.alsavan.DataCollect.Layout.MyLabelLayout;
import com.alsavan.DataCollect.Layout.MySelectLayout;
import com.alsavan.DataCollect.Layout.MyTextLayout;
import com.alsavan.DataCollect.UserInfo.MapFieldValue;
import com.alsavan.DataCollect.UserInfo.MapMobieField;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchAttirbuteUtils {
	private Context m_context;
	private LinearLayout m_linelayout;
	/**
	 * Null until initAttributeView runs; after that the set and get methods iterate it in sort
	 * order.
	 */
	private List<AttributeItem> items=null;
	private Map itemMap = null;
	
	public SearchAttirbuteUtils(Context context,LinearLayout linelayout){
		 m_context=context;
		 m_linelayout=linelayout;
	}
	 /**
	  * Sorts the list in place by getSort, ascending, and returns the same list. It swaps only on
	  * strictly smaller, so equal sorts keep their order. Example: sorts 3,1,2 become 1,3,2 in the
	  * first pass (j=1 moves 1 ahead of 3) and 1,2,3 in the second.
	  */
	 private List<AttributeItem> bubbleSort(List<AttributeItem> items) { // 冒泡排序算法
		        for(int i=0; i<items.size();i++){
			        for(int j=items.size()-1; j>i; j--){
			            if( items.get(j).getSort() < items.get(j-1).getSort()){
			                AttributeItem temp = items.get(j);
			                items.set(j,items.get(j-1));
			                items.set(j-1,temp);
			            }
			        }
		        }
		        return items;
	  }
    /**
     * Collects the meanings that select options display, dropping entries whose meaning is null;
     * the order follows the set's iteration.
     */
    private List<String> getKeysInFieldValues(Set<MapFieldValue> fv){
    	List<String> keys = new ArrayList<String>();
    	for (MapFieldValue fieldValue : fv) {
    		if(fieldValue.getFieldValueMean() != null)
    			keys.add(fieldValue.getFieldValueMean());
		}
    	return keys;
    }
    public List<AttributeItem> getItems(){
    	return items;
    }
    /**
     * Maps a shown meaning back to its stored value, taking the first match. Returns null when
     * nothing matches, as for the "所有" option unless some entry carries that meaning.
     */
    private String getVauleInFieldValuesWithKey(String key,Set<MapFieldValue> fv){
    	String t_value = null;
    	for (MapFieldValue fieldValue : fv) {
    		if(fieldValue.getFieldValueMean() != null)
    			if(fieldValue.getFieldValueMean().equals(key)){
    				t_value = fieldValue.getFieldValue();
    				break;
    			}
		}
    	return t_value;
    }
    /**
     * Reverse of the lookup above: from stored value to shown meaning, or null if no entry has
     * that value.
     */
    private String getKeyInFieldValuesWithVaule(String vaule,Set<MapFieldValue> fv){
    	String t_key = null;
    	for (MapFieldValue fieldValue : fv) {
    		if(fieldValue.getFieldValue().equals(vaule)){
    			t_key = fieldValue.getFieldValueMean();
    			break;
    		}
		}
    	return t_key;
    }
    
	public void initAttributeView(Map<String, MapMobieField> fields){
		// Clears any earlier form, so a repeated call rebuilds views, items and itemMap from
		// scratch.
		m_linelayout.removeAllViews();	
		this.items = new ArrayList<AttributeItem>();
		this.itemMap = new LinkedHashMap();
		for (String key : fields.keySet()) {
			MapMobieField p_field = fields.get(key);
			
			AttributeItem item = new AttributeItem();
			item.setMapfield(p_field);
			// The view number becomes the sort key used by bubbleSort.
			item.setSort(Integer.valueOf(p_field.getViewNum()));
			
			this.items.add(item);
		}
		this.items = bubbleSort(items);//排序List
		
		for (AttributeItem item : items) {
			// The order of checks decides the view: Date first, then SelectText, then fields with
			// isEdite "1" as labels; anything else becomes a text box.
			if(item.getMapfield().getFieldType() != null)
			if(item.getMapfield().getFieldType().equals("Date") ){
				MyDateLayout p_date_layout = new MyDateLayout(m_context, new Date(),1);
				p_date_layout.setLableText(item.getMapfield().getChName());
				this.m_linelayout.addView(p_date_layout);
				
				// itemMap is a LinkedHashMap, so its entries keep the sorted order; a repeated
				// field name replaces the earlier view in the map while items keeps both.
				itemMap.put(item.getMapfield().getName(), p_date_layout);
				item.setView(p_date_layout);
				continue;
			}
			if(item.getMapfield().getFieldType().equals("SelectText")){
				List<String> keys = this.getKeysInFieldValues(item.getMapfield().getMapFieldValues());
				// This local list of options shadows the items field inside the block; the field
				// itself is not changed.
				List<String> items = new ArrayList<String>();
				// "所有" is put first so the user can leave the criterion open; it reads back as a
				// null value.
				items.add("所有");
				items.addAll(keys);
				MySelectLayout p_select_layout=new MySelectLayout(m_context, items);
				
				p_select_layout.setLableText(item.getMapfield().getChName());
				this.m_linelayout.addView(p_select_layout);
				
				itemMap.put(item.getMapfield().getName(), p_select_layout);
				item.setView(p_select_layout);
				continue;
			}
			
			if( item.getMapfield().getIsEdite() != null &&"1".equals(item.getMapfield().getIsEdite()) ){
				MyLabelLayout layout = new MyLabelLayout(m_context);
				layout.setLableText(item.getMapfield().getChName());
				this.m_linelayout.addView(layout);
				
				itemMap.put(item.getMapfield().getName(), layout);
				item.setView(layout);
				continue;
			}
			
			MyTextLayout text_layout = new MyTextLayout(m_context);
			text_layout.setLableText(item.getMapfield().getChName());
			this.m_linelayout.addView(text_layout);
			
			itemMap.put(item.getMapfield().getName(), text_layout);
			item.setView(text_layout);
		}
	}
	public Map getItemMap() {
		return itemMap;
	}
	public void setItemMap(Map itemMap) {
		this.itemMap = itemMap;
	}
	//set对应字段的值
	
	public void setAttributeValuesEx(Map<String, Object> attrs){
		if(attrs != null){
			for (AttributeItem item : items) {
				System.out.println(item.getMapfield().getChName()+"---"+item.getMapfield().getMapFieldValues());
				// Looks up by the exact field name and casts, so values in attrs must be Strings.
				// Fields missing from attrs keep their current view content and recorded value.
				String object = (String) attrs.get(item.getMapfield().getName());
				if(object != null){
					String text = object;
					// The recorded value is what getsetAttributeValues later compares against to
					// tell whether the user changed a field.
					item.setValue(text);
					if(item.getMapfield().getFieldType() != null){
						if( item.getMapfield().getFieldType().equals("Date") ){
							MyDateLayout p_data_layout = (MyDateLayout)item.getView();
							Date date = AppUtils.StringToDate(text);
							p_data_layout.setDate(date);
							continue;
						}
					}
					if(item.getMapfield().getFieldType().equals("SelectText")){
						MySelectLayout p_select_layout = (MySelectLayout)item.getView();
						// The stored value is turned into its meaning before selecting, since the
						// select shows meanings.
						String key = this.getKeyInFieldValuesWithVaule(text, item.getMapfield().getMapFieldValues());
						p_select_layout.setSelectText(key);
						continue;
					}
					
					if( item.getMapfield().getIsEdite() != null && "1".equals(item.getMapfield().getIsEdite())){
						MyLabelLayout layout = (MyLabelLayout)item.getView();
						layout.setEditeText(text);
						continue;
					}
					
					MyTextLayout layout = (MyTextLayout)item.getView();
					layout.setEditeText(text);
				}
			}
		}
	}
	
	/**
	 * Unlike setAttributeValuesEx, keys are upper-cased field names and any value is turned into
	 * text with toString. The select path is chosen when the field has value options, not by its
	 * field type.
	 */
	public void setAttributeValues(Map<String, Object> attrs){
		if(attrs != null){
			for (AttributeItem item : items) {
				Object object = attrs.get(item.getMapfield().getName().toUpperCase());
				if(object != null){
					String text = object.toString();
					item.setValue(text);
					
					if(item.getMapfield().getMapFieldValues() != null && (item.getMapfield().getMapFieldValues().size() != 0) ){
						MySelectLayout p_select_layout = (MySelectLayout)item.getView();
						String key = this.getKeyInFieldValuesWithVaule(text, item.getMapfield().getMapFieldValues());
						p_select_layout.setSelectText(key);
						continue;
					}
					
					if( item.getMapfield().getIsEdite() != null && "1".equals(item.getMapfield().getIsEdite())){
						MyLabelLayout layout = (MyLabelLayout)item.getView();
						layout.setEditeText(text);
						continue;
					}
					
					MyTextLayout layout = (MyTextLayout)item.getView();
					layout.setEditeText(text);
				}
			}
		}
	}
	//get各个字段的值
	
	public Map<String, String> getsetAttributeValuesEx(){
		Map<String, String> attrs = new HashMap<String, String>();
		for (AttributeItem item : this.items) {
			if(item.getMapfield().getFieldType() != null)
				if( item.getMapfield().getFieldType().equals("Date") ){
					MyDateLayout p_date_layout = (MyDateLayout) item.getView();
					String dateStr = AppUtils.dateToSignString(p_date_layout.getDate());
					attrs.put(item.getMapfield().getName(), dateStr);
					continue;
				}
			if(item.getMapfield().getFieldType().equals("SelectText")){
				MySelectLayout p_select_layout = (MySelectLayout)item.getView();
				String text = this.getVauleInFieldValuesWithKey(p_select_layout.getSelectText(),
						item.getMapfield().getMapFieldValues());
				attrs.put(item.getMapfield().getName(), text);
				continue;
			}
			if( item.getMapfield().getIsEdite() != null && "1".equals(item.getMapfield().getIsEdite())){
				MyLabelLayout layout = (MyLabelLayout)item.getView();
				String text = layout.getEditeText();
				attrs.put(item.getMapfield().getName(), text);
				continue;
			}
			MyTextLayout layout = (MyTextLayout)item.getView();
			String text = layout.getEditeText();
			attrs.put(item.getMapfield().getName(), text);
		}
		return attrs;
	}
	
	/**
	 * Returns only values that differ from the one recorded by setAttributeValues, under
	 * upper-cased names. Example: a text field loaded with "abc" and left as "abc" is omitted;
	 * changed to "abd", it is returned.
	 */
	public Map<String, Object> getsetAttributeValues(){
		Map<String, Object> attrs = new HashMap<String, Object>();
		for (AttributeItem item : this.items) {
			if(item.getMapfield().getMapFieldValues() != null && (item.getMapfield().getMapFieldValues().size() != 0) ){
				MySelectLayout p_select_layout = (MySelectLayout)item.getView();
				String text = this.getVauleInFieldValuesWithKey(p_select_layout.getSelectText(),
						item.getMapfield().getMapFieldValues());
				if(text == null)//下拉框 没有选择，也不放入查询条件中
					continue;
				if(!text.equals(item.getValue()))
					attrs.put(item.getMapfield().getName().toUpperCase(), text);
				continue;
			}
			if( item.getMapfield().getIsEdite() != null && "1".equals(item.getMapfield().getIsEdite())){
				MyLabelLayout layout = (MyLabelLayout)item.getView();
				String text = layout.getEditeText();
				if(!text.equals(item.getValue()))
				attrs.put(item.getMapfield().getName().toUpperCase(), text);
				continue;
			}
			MyTextLayout layout = (MyTextLayout)item.getView();
			String text = layout.getEditeText();
			if(!text.equals(item.getValue()))
			attrs.put(item.getMapfield().getName().toUpperCase(), text);
		}
		return attrs;
	}
	
	/**
	 * Reads the views the same way as getsetAttributeValues but returns every field, including
	 * null for an open select, with no comparison to recorded values.
	 */
	public Map<String, Object> getAllsetAttributeValues(){
		Map<String, Object> attrs = new HashMap<String, Object>();
		for (AttributeItem item : this.items) {
			if(item.getMapfield().getMapFieldValues() != null && (item.getMapfield().getMapFieldValues().size() != 0) ){
				MySelectLayout p_select_layout = (MySelectLayout)item.getView();
				String text = this.getVauleInFieldValuesWithKey(p_select_layout.getSelectText(),
						item.getMapfield().getMapFieldValues());
				attrs.put(item.getMapfield().getName().toUpperCase(), text);
				continue;
			}
			if( item.getMapfield().getIsEdite() != null && "1".equals(item.getMapfield().getIsEdite())){
				MyLabelLayout layout = (MyLabelLayout)item.getView();
				String text = layout.getEditeText();
				attrs.put(item.getMapfield().getName().toUpperCase(), text);
				continue;
			}
			MyTextLayout layout = (MyTextLayout)item.getView();
			String text = layout.getEditeText();
			attrs.put(item.getMapfield().getName().toUpperCase(), text);
		}
		return attrs;
	}
	
	public String getWhereString(){
		// Starting with "1=1" lets every condition be appended with a leading " and ", whether or
		// not one came before. Key order follows HashMap iteration, so the order of the conditions
		// is not fixed.
		String where = "1=1";
		Map<String, Object> attrs =  this.getsetAttributeValues();
		
		for (String key : attrs.keySet()) {
			Object object = attrs.get(key);
			if(object == null)
				continue;
			String value = object.toString();
			
			// JG_TYPE values 1, 2 and 3 become equality tests; 4_1 and 4_2 become prefix matches
			// on PCSBM instead; any other value adds nothing.
			if(key.equals("JG_TYPE")){//机构类型
				if(value.equals("1")){
					where += " and JG_TYPE = '1'";
					
				}else if(value.equals("2")){
					where += " and JG_TYPE = '2'";
				}else if(value.equals("3")){
					where += " and JG_TYPE = '3'";
				}else if(value.equals("4_1")){
					where += " and PCSBM like 'jg33012702%'";
				}else if(value.equals("4_2")){
					where += " and PCSBM like 'jg33012701%'";
				}
			}else{//其余的字段
				// Empty text adds no condition; otherwise a contains match is built. Example: NAME
				// with O'Neil gives " and NAME like '%O''Neil%' ".
				if(!value.equals("")){
					// escape single quotes so user input cannot break out of the literal
					where += " and "+key+" like '%"+value.replace("'", "''")+"%' ";
				}
			}
		}
		return where;
	}
}
