/*
 * Fetches project areas and task regions with Volley POST requests while a LoadDialog is shown.
 * Each call queues its request and returns the public list at once; the list fills later, when the
 * response listener parses messageInfo and, on state "1", appends the parsed beans. Callers must
 * read listArea or listRegion after the response arrives rather than relying on the returned
 * value. Both methods share the one dialog and context set in the constructor.
 */
package cn.alsavan.activity.util;

import android.content.Context;
import android.util.Log;

import cn.alsavan.activity.bean.ProjectAreaBean;
import cn.alsavan.activity.bean.RegionBean;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.base.net.util.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取项目分区
 */
public class GetProjectArea {
	/**
	 * This class never clears it, so repeated getProArea calls append to earlier results.
	 */
	public List<ProjectAreaBean> listArea = new ArrayList<ProjectAreaBean>();
	private Context ctx;
	private LoadDialog ld;
	public List<RegionBean> listRegion = new ArrayList<RegionBean>();//任务区域
	public GetProjectArea(Context ctx){
		this.ctx = ctx;
        ld = new LoadDialog(ctx);
	}
	public List<ProjectAreaBean> getProArea(final String id){//计划管理获取项目分区请求
		ld.show();
		ld.setMessage("请求中...");
		StringRequest sr = new StringRequest(Request.Method.POST,UrlPath.GETPROJECTAREA,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The dialog is dismissed before parsing, so a null messageInfo ends the
						// request silently with no toast.
						if(ld.isShowing()){
							ld.dismiss();
						}
						Log.d("response===", response);
						DataParser<Result.MessageInfo> pd = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
						// 1.获取到MessageInfo对象
						Result.MessageInfo info = pd.getDatas(response, "messageInfo");
						// 2，对ifno的state进行解析，判断是否请求成功
						if(info!=null){
							// Only state "1" counts as success; any other state shows the server's
							// message text.
							if ("1".equals(info.getState())) {
								// 3.对数据进行解析
								DataParser<ProjectAreaBean> pd1 = new DataParser<ProjectAreaBean>(ProjectAreaBean.class);
								List<ProjectAreaBean> list = pd1.getDatas(response);
								listArea.addAll(list);
							}else ToastUtil.showToast(ctx, info.getMessage());
						}
						
					}
			
				},new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						// Dismisses the dialog on failure too, then shows the Volley error text as
						// a toast.
						if(ld.isShowing()){
							ld.dismiss();
						}
						ToastUtil.showToast(ctx, error.getMessage());
					}
			
				}){
					// Volley calls getParams when it builds the POST body, so the projectId sent
					// is the id captured when getProArea ran.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("projectId", id);//项目id
						return map;
					};
				};
				VolleySingleton.getVolleySingleton(ctx).addToRequestQueue(sr);
		// Returns before the response; at this point the list holds only what earlier calls added.
		return listArea;
	}
	//获取任务区域的请求
	public List<RegionBean> getRegionData(final String id){
		// Mirrors getProArea step for step, except the id is posted as userId and results are
		// appended to listRegion, which is also never cleared here.
		ld.show();
		ld.setMessage("请求中...");
		StringRequest sr = new StringRequest(Request.Method.POST,UrlPath.GETREGION,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if(ld.isShowing()){
							ld.dismiss();
						}
						Log.d("response===", response);
						DataParser<Result.MessageInfo> pd = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
						// 1.获取到MessageInfo对象
						Result.MessageInfo info = pd.getDatas(response, "messageInfo");
						// 2，对ifno的state进行解析，判断是否请求成功
						if(info!=null){
						if ("1".equals(info.getState())) {
							// 3.对数据进行解析
							DataParser<RegionBean> pd1 = new DataParser<RegionBean>(RegionBean.class);
							List<RegionBean> list = pd1.getDatas(response);
							listRegion.addAll(list);
						}else ToastUtil.showToast(ctx, info.getMessage());}
					}
			
				},new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						if(ld.isShowing()){
							ld.dismiss();
						}
						ToastUtil.showToast(ctx, error.getMessage());
					}
			
				}){
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", id);//用户id
						return map;
					};
				};
				VolleySingleton.getVolleySingleton(ctx).addToRequestQueue(sr);
		return listRegion;
		
	}
}
