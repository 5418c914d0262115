/*
 * Keeps the local role–user relation table in step with the server and answers lookups on it.
 * sysAcRoleUser sets the AcRoleUserFlag in the system config to "0" and then issues a GET. When
 * the reply parses, the listener hands the list to updateUser, which rebuilds the table and sets
 * the flag back to "1" after every row is written. The flag field is shared between the listener
 * and updateUser, so a failed local write turns the reported 1 into 0 before the CallBack fires.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Db.DatabaseHelper;
import com.alsavan.DataCollect.Db.Model.AcRoleUser;
import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AcRoleUserDao {
	
	private Context context;
	private DatabaseHelper helper;
	private Dao<AcRoleUser, Integer> acRoleUserOpe;
	
	private SystemConfigDao systemConfigDao;
	
	/**
	 * Outcome passed to the CallBack: 1 after a parsed reply, and 0 after a failed request, an
	 * unparsable reply or a failed local write.
	 */
	private int flag = 0;
	CallBack callBack = null;
	public interface CallBack{ 
    	public void callback(int flag); 
	} 
	
	/**
	 * If the helper or DAO cannot be obtained, the stack trace is printed and the DAO fields stay
	 * null.
	 */
	public AcRoleUserDao(Context context, CallBack callBack){
		this.context = context;
		this.callBack = callBack;
		try {
			helper = DatabaseHelper.getHelper(context);
			acRoleUserOpe = helper.getDao(AcRoleUser.class);
			systemConfigDao = new SystemConfigDao(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void sysAcRoleUser(){
		
		SystemConfig sc = systemConfigDao.findSystemConfig();
		// Because the flag is set to "0" before the request, a sync that never completes leaves
		// the config marking the relation data as not synced.
		sc.setAcRoleUserFlag("0");
		systemConfigDao.updateSystemConfig(sc);
		
		DefaultRequestListener requestListener = new DefaultRequestListener(context, "正在同步服务器信息，请稍候...") {
			@Override
			public void onExecute(String... msg) {
			}

			@Override
			public void doWhenComplete(Object result) {
				String json = (String)result;
				Type type = new TypeToken<ContentInfo<List<AcRoleUser>>>() {}.getType();
				ContentInfo<List<AcRoleUser>> info = (ContentInfo<List<AcRoleUser>>) NetCommon.Json2Object(json, type);
				if(info!=null){
					// Set before updateUser so that updateUser's catch block can lower it to 0
					// before the callback below.
					flag = 1;
					if(info.getObject()!=null && info.getObject().size()>0){
						List<AcRoleUser> list = info.getObject();
						updateUser(list);
					}
					
					// A reply with a null or empty object list still reports 1, and the stored
					// rows are left as they were; a failed local write reports 0.
					callBack.callback(flag);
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
		String url = NetCommon.getURL(context) + MyApplication.getmAppContext().getSysAcRoleUser();
		HttpTask.doGet(url, requestListener);
	}
	
	
	public void updateUser(List<AcRoleUser> list){
		try {
			
			SystemConfig sc = systemConfigDao.findSystemConfig();
			sc.setAcRoleUserFlag("0");
			systemConfigDao.updateSystemConfig(sc);
			
			// Dropping and recreating the table removes every stored relation, so the table ends
			// up holding only the rows of list. If an insert fails partway, the table is left
			// partly filled and the config flag stays "0".
			TableUtils.dropTable(helper.getConnectionSource(), AcRoleUser.class, true);
			TableUtils.createTable(helper.getConnectionSource(), AcRoleUser.class);
			
			for(AcRoleUser uc : list){
				acRoleUserOpe.create(uc);
			}
			
			sc.setAcRoleUserFlag("1");
			systemConfigDao.updateSystemConfig(sc);
		} catch (SQLException e) {
			flag = 0;
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces rows one role at a time instead of rebuilding the whole table. Example: with rows
	 * stored for roles R1 and R2, a list holding only R1 rows leaves R2 untouched and swaps R1's
	 * rows for the new ones. The callback fires with 1 only on success; on SQLException nothing is
	 * reported.
	 */
	public void updateUser2(List<AcRoleUser> list){
		try {
			
			Set<String> s = new HashSet<String>();
			for(AcRoleUser uc : list){
				s.add(uc.getRoleId());
			}
			
			for (String roleId : s) {
				List<AcRoleUser> list2 = acRoleUserOpe.queryBuilder().where().eq("roleId", roleId).query();
				for(AcRoleUser gqr : list2){
					acRoleUserOpe.delete(gqr);
				}
			}
			
			for(AcRoleUser uc : list){
				acRoleUserOpe.create(uc);
			}
			
			callBack.callback(1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据角色id查找关系数据
	 * @param roleId 角色ID
	 * @return ArrayList<AcRoleUser>
	 */
	public List<AcRoleUser> findByRoleId(String roleId){
		List<AcRoleUser> list;
		try {
			list = acRoleUserOpe.queryBuilder().where().eq("roleId", roleId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<AcRoleUser>();
		}
		return list;
	}
	
	/**
	 * 根据用户id查找关系数据
	 * @param userId 用户ID
	 * @return ArrayList<AcRoleUser>
	 */
	public List<AcRoleUser> findByUserId(String userId){
		List<AcRoleUser> list;
		try {
			list = acRoleUserOpe.queryBuilder().where().eq("userId", userId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<AcRoleUser>();
		}
		return list;
	}
	
	/**
	 * Returns false when the query fails, so an error reads as a non-empty table.
	 */
	public boolean isEmptyTable(){
		boolean flag = false;
		try {
			List<AcRoleUser> list = acRoleUserOpe.queryForAll();
			if(list.size()==0){
				flag = true;
			}else{
				flag = false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}
}
