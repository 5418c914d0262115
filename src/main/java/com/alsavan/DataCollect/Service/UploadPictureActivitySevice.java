/*
 * Builds a picture-upload form inside a given LinearLayout and reads back what the user entered.
 * initPicAttibuteView must run first, because it creates the picture picker and the description
 * field that every getter here reads. The info getters pair the typed description with identifiers
 * passed in by the caller and return them in a new map.
 */
package com.alsavan.DataCollect.Service;

import android.app.Activity;
import android.widget.LinearLayout;

import com.alsavan.DataCollect.Layout.MyTextLayout;
import com.alsavan.DataCollect.Layout.MyUploadPicLayout;

import java.util.HashMap;

public class UploadPictureActivitySevice extends BaseActivitySevice {

	private MyTextLayout describeLayout;
	public MyUploadPicLayout picLayout;
	
	public UploadPictureActivitySevice(Activity context) {
		super(context);
	}
	/**
	 * Clearing the container first means a repeat call replaces the form instead of adding a
	 * second copy. The picker is added before the description, so it comes first in the container.
	 */
	public void initPicAttibuteView(LinearLayout linelayout){
		linelayout.removeAllViews();
		picLayout = new MyUploadPicLayout(mContext, "图片文件",true);
		describeLayout = new MyTextLayout(mContext);
		describeLayout.setLableText("图片说明");
		
		linelayout.addView(picLayout);
		linelayout.addView(describeLayout);

	}
	/**
	 * Returns a new map with the keys wybzm and describe. For example, keyID "k1" gives {wybzm=k1,
	 * describe=<typed text>}.
	 */
	public HashMap<String, String> getPictureInfo(String keyID){
    	HashMap<String, String> info = new HashMap<String, String>();
		info.put("wybzm", keyID);
		info.put("describe", describeLayout.getEditeText());
		return info;
	}
	/**
	 * Holds the same four keys as getWzjyPictureInfo below. Being a HashMap, it does not keep the
	 * order in which keys were put.
	 */
	public HashMap<String, String> getXcjlPictureInfo(String caseId,String layerId,String wybzm){
    	HashMap<String, String> info = new HashMap<String, String>();
		info.put("layerId", layerId);
		info.put("wybzm", wybzm);
		info.put("caseId", caseId);
		info.put("describe", describeLayout.getEditeText());
		return info;
	}
		public HashMap<String, String> getWzjyPictureInfo(String caseId,String layerId,String wybzm){
	    	HashMap<String, String> info = new HashMap<String, String>();
			info.put("layerId", layerId);
			info.put("wybzm", wybzm);
			info.put("caseId", caseId);
			info.put("describe", describeLayout.getEditeText());
			return info;
		}
		// Path of the first selected image, or null when none is selected
	    public String getPicPath(){
	    	if(picLayout.getImageList().size()>0){
	    		return (String) picLayout.getImageList().get(0);
	    	}else{
	    		return null;
	    	}
	    }
    	
}
