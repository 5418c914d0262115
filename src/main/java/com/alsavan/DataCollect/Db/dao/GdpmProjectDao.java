/*
 * Syncs the current user's projects from the server into the task database and reads them back.
 * sysGdpmProject posts the user id read from SPUtils. Its listener hands a non-empty reply list to
 * updateGdpmProject, which replaces the table contents, and then passes the shared flag field to
 * the CallBack. Reads filter on the same user id, which is taken from the saved user config on
 * every call.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.DatabaseTaskHelper;
import com.alsavan.DataCollect.Db.Model.GdpmProject;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GdpmProjectDao {
	
	public interface CallBack{ 
    	public void callback(int flag); 
	}
	
	private Context context;
	private DatabaseTaskHelper helper;
	private Dao<GdpmProject, Integer> gdpmProjectDaoOpe;
	
	/**
	 * Set by the listener and lowered to 0 by updateGdpmProject when a write fails, before the
	 * value reaches the CallBack.
	 */
	private int flag = 0;
	CallBack callBack = null;
	
	public GdpmProjectDao(Context context, CallBack callBack){
		this.context = context;
		this.callBack = callBack;
		try {
			helper = DatabaseTaskHelper.getHelper(context);
			gdpmProjectDaoOpe = helper.getDao(GdpmProject.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public int sysGdpmProject(){
		
		DefaultRequestListener requestListener = new DefaultRequestListener(context, "正在同步项目信息，请稍候...") {
			@Override
			public void onExecute(String... msg) {
			}

			@Override
			public void doWhenComplete(Object result) {
				String json = (String)result;
				Type type = new TypeToken<ContentInfo<List<GdpmProject>>>() {}.getType();
				ContentInfo<List<GdpmProject>> info = (ContentInfo<List<GdpmProject>>) NetCommon.Json2Object(json, type);
				if(info!=null){
					// An empty or missing list still reports 1 and leaves the stored projects as
					// they were; only an unparsable reply reports 0.
					if(info.getObject()!=null && info.getObject().size()>0){
						List<GdpmProject> list = info.getObject();
						flag = 1;
						updateGdpmProject(list);
						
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
		String url = NetCommon.getURL(context) + MyApplication.getmAppContext().getSysProjectUrl();
		HttpTask.doPost(url, searchMap, requestListener);
		
		// The sync outcome arrives through the CallBack; this returns the field as it stands when
		// doPost returns.
		return flag;
	}
	
	/**
	 * 根据项目id和userId查找项目，id为空时取该用户的第一个项目
	 * @return GdpmProject
	 */
	@SuppressWarnings("unchecked")
	public GdpmProject findGdpmProjectById(String id){
		GdpmProject project =null;
		try {
			List<GdpmProject> list = null;
			// A null id selects the first row the query returns for this user. In either branch,
			// null comes back when nothing matches or the query fails.
			if(id==null){
				list = gdpmProjectDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).query();
				if(list.size()>0) project = list.get(0);
			}else{
				list = gdpmProjectDaoOpe.queryBuilder().where().eq("id", id).and().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).query();
				if(list.size()>0) project = list.get(0);
			}
			return project;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * 查找当前用户的所有数据
	 * @return Map<String,GdpmProject> , key = id,  value = GdpmProject 对象
	 */
	public Map<String,GdpmProject> findAllByUserId(){
		Map<String,GdpmProject> map;
		try {
			// LinkedHashMap keeps the query's row order; if an id repeats, the later row replaces
			// the earlier one under that key.
			map = new LinkedHashMap<String,GdpmProject>();
			List<GdpmProject> list = gdpmProjectDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).query();
			for(GdpmProject gp : list){
				map.put(gp.getId(), gp);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			map = new HashMap<String,GdpmProject>();
		}
		
		return map;
	}
	
	/**
	 * 查找当前用户的所有数据
	 * @return List<GdpmProject>
	 */
	public List<GdpmProject> findByUserId(){
		List<GdpmProject> list;
		try {
			list = gdpmProjectDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<GdpmProject>();
		}
		return list;
	}
	
	/**
	 * 更新项目表数据
	 * @param list
	 */
	private void updateGdpmProject(List<GdpmProject> list){
		try {
			// Deletes every stored project whatever its userId, so after a sync the table holds
			// only the projects from the reply.
			List<GdpmProject> oldList = gdpmProjectDaoOpe.queryForAll();
			
			for(GdpmProject gp : oldList){
				gdpmProjectDaoOpe.delete(gp);
			}
			// Skips duplicate ids within the reply. Example: ids p1, p1, p2 create two rows, and
			// the first p1 is the one kept. Every created row is stamped with the current user id.
			Map m = new HashMap<String,String>();
			for(GdpmProject gdpmProjectInfo : list){
				if(!m.containsKey(gdpmProjectInfo.getId())){
					gdpmProjectInfo.setUserId(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
					gdpmProjectDaoOpe.create(gdpmProjectInfo);
					m.put(gdpmProjectInfo.getId(), "1");
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			flag = 0;
		}
	}
}
