/*
 * Syncs the current user's tasks from the server into the task database and queries them.
 * sysGdpmQpiProject posts the user id, and the listener passes a non-empty reply to
 * updateGdpmQpiProject. That method replaces only rows marked as synced and keeps the rest, and
 * the shared flag is then reported through the CallBack. The find methods filter by current user,
 * by id, by project, or by a map of column values with paging.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.DatabaseTaskHelper;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProject;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GdpmQpiProjectDao {
	
	public interface CallBack{ 
    	public void callback(int flag); 
	}
	
	private Context context;
	private DatabaseTaskHelper helper;
	private Dao<GdpmQpiProject, Integer> gdpmQpiProjectDaoOpe;
	
	/**
	 * Set by the listener and lowered to 0 by updateGdpmQpiProject when a write fails, before the
	 * CallBack receives it.
	 */
	private int flag = 0;
	CallBack callBack = null;
	
	public GdpmQpiProjectDao(Context context, CallBack callBack){
		this.context = context;
		this.callBack = callBack;
		try {
			helper = DatabaseTaskHelper.getHelper(context);
			gdpmQpiProjectDaoOpe = helper.getDao(GdpmQpiProject.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateData(GdpmQpiProject gqp){
		try {
			gdpmQpiProjectDaoOpe.update(gqp);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public int sysGdpmQpiProject(){
		DefaultRequestListener requestListener = new DefaultRequestListener(context, "正在同步用户任务信息，请稍候...") {
			@Override
			public void onExecute(String... msg) {
			}

			@Override
			public void doWhenComplete(Object result) {
				String json = (String)result;
				Type type = new TypeToken<ContentInfo<List<GdpmQpiProject>>>() {}.getType();
				ContentInfo<List<GdpmQpiProject>> info = (ContentInfo<List<GdpmQpiProject>>) NetCommon.Json2Object(json, type);
				if(info!=null){
					// An empty or missing list still reports 1 and changes no stored rows.
					if(info.getObject()!=null && info.getObject().size()>0){
						List<GdpmQpiProject> list = info.getObject();
						flag = 1;
						updateGdpmQpiProject(list);
						
						callBack.callback(flag);
					}else{
						flag = 1;
						callBack.callback(flag);
					}
				}else{
					flag = 0;
					callBack.callback(flag);
				}
			}

			@Override
			public Object doInBackgrand() {
				return null;
			}
			
			@Override
			public void onException(Exception e) {
				// A failed request always reports 0.
				flag = 0;
				callBack.callback(flag);
				super.onException(e);
			}
		};
		
		Map<String,String> searchMap = new HashMap<String,String>();
		searchMap.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		System.out.println("=====111===="+SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		String url =NetCommon.getURL(context) + MyApplication.getmAppContext().getSysQpiProjectUrl();
		HttpTask.doPost(url, searchMap, requestListener);
		
		// Returns the field as it stands when doPost returns; the sync outcome itself is delivered
		// through the CallBack.
		return flag;
	}	
	
	/**
	 * 查找当前用户的所有数据
	 * @return ArrayList<GdpmQpiProject>
	 */
	public List<GdpmQpiProject> findGdpmQpiProject(){
		List<GdpmQpiProject> list;
		try {
			list = gdpmQpiProjectDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<GdpmQpiProject>();
		}
		return list;
	}
	
	/**
	 * 根据id查找数据
	 * @return GdpmQpiProject
	 */
	public GdpmQpiProject findGdpmQpiProjectById(String qpiProjectId){
		GdpmQpiProject project;
		try {
			List<GdpmQpiProject> list = gdpmQpiProjectDaoOpe.queryBuilder().where().eq("id", qpiProjectId).query();
			if(list.size()>0){
				project = list.get(0);
			}else{
				project = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			project = null;
		}
		return project;
	}
	
	/**
	 * 根据参数 查找数据
	 * @return ArrayList<GdpmQpiProject>
	 */
	public List<GdpmQpiProject> findGdpmQpiProjectByMap(Map searchMap){
		List list ;
		try {
			Set<String> s = searchMap.keySet();
			QueryBuilder<GdpmQpiProject, Integer> qb = gdpmQpiProjectDaoOpe.queryBuilder();
			Where<GdpmQpiProject, Integer> w = qb.orderBy("endTime", false).where();
			int i = 0;
			for(String str:s){
				if(searchMap.get(str)!=null && !searchMap.get(str).equals("null")){
					
					if(str.equals("limit")){
						// The value's toString must parse as a long; otherwise a
						// NumberFormatException propagates out of the method, since only
						// SQLException is caught.
						qb.limit(Long.parseLong(searchMap.get(str).toString()));
						continue;
					}else if(str.endsWith("offset")){
						qb.offset(Long.parseLong(searchMap.get(str).toString()));
						continue;
					}
					
					// i counts only equality conditions, so the first one is added without and()
					// wherever limit or offset fall in the key order.
					if(i==0){
						w.eq(str, searchMap.get(str));
					}else{
						w.and().eq(str, searchMap.get(str));
					}
					i++;
				}
			}
			
			list = w.query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	
	/**
	 * 查找当前用户已同步的数据
	 * @return ArrayList<GdpmQpiProject>
	 */
	public List<GdpmQpiProject> findGdpmQpiProjectIsSys(){
		List<GdpmQpiProject> list;
		try {
			list = gdpmQpiProjectDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).and().eq("sysFlag", "1").query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<GdpmQpiProject>();
		}
		return list;
	}
	
	/**
	 * 查找当前用户的所有数据
	 * @return ArrayList<GdpmQpiProject>
	 */
	public List<GdpmQpiProject> findGdpmQpiProjectAll(){
		List<GdpmQpiProject> list;
		try {
			list = gdpmQpiProjectDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<GdpmQpiProject>();
		}
		return list;
	}
	
	/**
	 * 根据projectId查询
	 * @param projectId
	 */
	public List<GdpmQpiProject> findGdpmQpiProjectByProjectId(String projectId){
		List<GdpmQpiProject> list = null;
		try {
			list = gdpmQpiProjectDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).and().eq("projectId", projectId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<GdpmQpiProject>();
		}
		return list;
	}
	
	/**
	 * 更新任务表数据
	 * @param list
	 */
	private void updateGdpmQpiProject(List<GdpmQpiProject> list){
		try {
			// Only the user's rows with sysFlag "1" are deleted; rows with any other sysFlag
			// survive the sync.
			List<GdpmQpiProject> oldList = findGdpmQpiProjectIsSys();
			for(GdpmQpiProject gp : oldList){
				gdpmQpiProjectDaoOpe.delete(gp);
			}
			
			List<GdpmQpiProject> allList = findGdpmQpiProjectAll();
			// Ids of the surviving rows block incoming rows that have the same id. Example: with A
			// (sysFlag 1) and B (sysFlag 0) stored and a reply of A, B, C, A is deleted and
			// recreated from the reply, B stays as stored, and C is added.
			Map m = new HashMap<String,String>();
			for(GdpmQpiProject gqp : allList){
				m.put(gqp.getId(), "1");
			}
			
			for(GdpmQpiProject gdpmQpiProjectInfo : list){
				if(!m.containsKey(gdpmQpiProjectInfo.getId())){
					gdpmQpiProjectInfo.setUserId(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
					// Marks rows that came from the server so the next sync deletes and refreshes
					// them.
					gdpmQpiProjectInfo.setSysFlag("1");
					gdpmQpiProjectDaoOpe.create(gdpmQpiProjectInfo);
					m.put(gdpmQpiProjectInfo.getId(), "1");
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			flag = 0;
		}
	}
}
