/*
 * Checks the status field of server JSON replies and can toast the server's error text. The
 * string-based variants parse the text themselves and treat status "1" as success, while
 * isSuccessBaidu treats "0" as success. A null reply returns false with no toast, and any
 * JSONException, including a missing status, is printed and also returns false.
 */
package cn.alsavan.activity.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	
	public static boolean isSuccess(Context ctx,String jsonstr, boolean isShowErrormsg){
		boolean issuccess=false;
		if (jsonstr!=null) {
			try {
				JSONObject obj=new JSONObject(jsonstr);
				String status=obj.getString("status");
				if (status.equals("1")) {
					issuccess=true;
				}else if(isShowErrormsg){
					// If errmsg or msg is missing, getString throws and the catch leaves the
					// result false without a toast.
					String msg=obj.getJSONObject("errmsg").getString("msg");
					ToastUtil.showToast(ctx, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return issuccess;
	}
	
	/**
	 * A missing status reads as 0 and counts as failure. When showErrorMsg is set, any failure shows
	 * a toast, using a fixed text when errmsg.msg is absent or empty.
	 */
	public static boolean isSuccess(Context ctx,JSONObject json, boolean showErrorMsg){
		boolean issuccess=false;
		if (json!=null) {
			int status=json.optInt("status");
			if (status==1) {
				issuccess=true;
			}else if(showErrorMsg){
				String msg=null;
				JSONObject jsonErr=json.optJSONObject("errmsg");
				if (jsonErr!=null) {
					msg=jsonErr.optString("msg");
				}
				if (TextUtils.isEmpty(msg)) {
					msg="服务器errormsg字段有误";
				}
				ToastUtil.showToast(ctx, msg);
			}
		}
		return issuccess;
	}
	
	public static boolean isSuccessBaidu(Context ctx,String jsonstr){
		boolean issuccess=false;
		if (jsonstr!=null) {
			try {
				JSONObject obj=new JSONObject(jsonstr);
				String status=obj.getString("status");
				if (status.equals("0")) {
					issuccess=true;
				}else{
					// Any non-zero status shows a fixed no-data text rather than a server message.
					ToastUtil.showToast(ctx, "暂无数据");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return issuccess;
	}
	/**
	 * Always shows the error text on failure, like the three-argument string form with
	 * isShowErrormsg true.
	 */
	public static boolean isSuccess(Context ctx,String jsonstr){
		boolean issuccess=false;
		if (jsonstr!=null) {
			try {
				JSONObject obj=new JSONObject(jsonstr);
				String status=obj.getString("status");
				if (status.equals("1")) {
					issuccess=true;
				}else{
					String msg=obj.getJSONObject("errmsg").getString("msg");
					ToastUtil.showToast(ctx, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return issuccess;
	}
	
	/**
	 * Only checks the status; it never shows a toast and needs no Context.
	 */
	public static boolean isSuccess(String jsonstr){
		boolean issuccess=false;
		if (jsonstr!=null) {
			try {
				JSONObject obj=new JSONObject(jsonstr);
				String status=obj.getString("status");
				if (status.equals("1")) {
					issuccess=true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return issuccess;
	}
}
