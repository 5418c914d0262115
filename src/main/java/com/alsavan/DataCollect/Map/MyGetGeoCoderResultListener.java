/*
 * Receives Baidu geocoder results, showing each reverse-geocode outcome in a TextView and keeping
 * the latest address for getPositionAddress. Forward geocode results are ignored. setTextView must
 * be called before a reverse result arrives, because both branches write to the view.
 */
package com.alsavan.DataCollect.Map;

import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class MyGetGeoCoderResultListener implements OnGetGeoCoderResultListener{

    private TextView textView;
    private String positionAddress;
	
    public String getPositionAddress(){
    	return positionAddress;
    }
    public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void onGetGeoCodeResult(GeoCodeResult result) {  
        
    }  
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
    	String str="当前选择位置：";
        // A null or failed result shows the not-found message and returns, leaving positionAddress
        // unchanged.
        if (result == null  
            || result.error != SearchResult.ERRORNO.NO_ERROR) {  
           str+="\n抱歉，未能找到结果";  
         textView.setText(str);  
         return;  
        }  

        // %f prints six decimals, so latitude 39.9 appears as 39.900000.
        str+= String.format("纬度：%f 经度：%f",  
            result.getLocation().latitude,result.getLocation().longitude);  
        positionAddress=result.getAddress();
        str+="\n"+result.getAddress();
        textView.setText(str);  
    }
}
