/*
 * Keeps the local table of users that the login checks run against, filled from a list fetched
 * from the server. sysUserInfo clears the user sync flag in SystemConfig and sends a GET request.
 * On a parsed reply it passes the list to updateUser, which drops and recreates the UserInfo
 * table, inserts one row per entry and sets the flag back to "1". The result reaches the CallBack
 * as 1 or 0. The lastLogin column marks the remembered user with "1" and all others with "0";
 * lookups return the first match, and SQL errors are printed, not thrown.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Db.DatabaseHelper;
import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.alsavan.DataCollect.Db.Model.UserInfo;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.UserInfo.UserConfig;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

public class UserInfoDao {
	 CallBack callBack;
	private DatabaseHelper 	helper;
	private Dao<UserInfo,Integer>userDaoOpe;
	private SystemConfigDao systemConfigDao;
	private Context context;
	public UserInfoDao(Context context,CallBack callBack) {
		this.context = context;
		this.callBack  =callBack;
		try {
			helper=DatabaseHelper.getHelper(context);
			userDaoOpe=helper.getDao(UserInfo.class);
			systemConfigDao = new SystemConfigDao(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void add(UserInfo user){
		try {
			userDaoOpe.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sync result shared by the listener and updateUser: set to 1 when the reply parses, and reset
	 * to 0 by updateUser on an SQL error before the callback reads it.
	 */
	private int flag = 0;
	public void sysUserInfo (){
		SystemConfig sc  = systemConfigDao.findSystemConfig();
		// The flag is cleared before the request, so if the sync does not finish,
		// SystemConfigDao.findSysFlag returns false.
		sc.setDbUserFlag("0");
		systemConfigDao.updateSystemConfig(sc);
		DefaultRequestListener requestListener = new DefaultRequestListener(context, "正在同步服务器信息，请稍候...") {
			
			@Override
			public void onExecute(String... msg) {
			}
			@Override
			public void doWhenComplete(Object result) {
				// The result is the response body as a JSON string, parsed into a ContentInfo that
				// wraps a list of UserConfig.
				String json = (String) result ;
				Type type = new TypeToken<ContentInfo<List<UserConfig>>>(){}.getType(); 
				ContentInfo<List<UserConfig>> info = (ContentInfo) NetCommon.Json2Object(json, type);
				if(info != null){
					flag = 1;
					// A parsed reply with a null or empty list still reports 1 but leaves the user
					// table unchanged.
					if(info.getObject() != null &&  info.getObject().size() > 0){
						List<UserConfig> list  = info.getObject();
						updateUser(list);
					}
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
				// A failed request reports 0 to the callback before the default exception handling
				// runs.
				flag = 0;
				callBack.callback(flag);
				super.onException(e);
			}
		};
		// The full address is the base URL from NetCommon followed by the user-sync path held by
		// the application object.
		String url  = NetCommon.getURL(context) + MyApplication.getmAppContext().getSysUser();
		HttpTask.doGet(url, requestListener);
	}
	
	
	public interface CallBack {
			public void callback(int flag);
	}
	
	/**
	 * Replaces every user row. The table is dropped and recreated, so earlier lastLogin marks are
	 * lost and each new row gets "0". The full name is built as "userName(roleName)", e.g. "alice"
	 * and "admin" give "alice(admin)".
	 */
	public void updateUser(List<UserConfig> list){
		try {
			SystemConfig sc = systemConfigDao.findSystemConfig();
			sc.setDbUserFlag("0");
			systemConfigDao.updateSystemConfig(sc);
			// Passing true ignores errors from the drop, so a missing table does not stop the
			// rebuild.
			TableUtils.dropTable(helper.getConnectionSource(), UserInfo.class, true);
			TableUtils.createTable(helper.getConnectionSource(), UserInfo.class);
			for(UserConfig uc : list ){
				UserInfo ui = new UserInfo();
				ui.setLoginName(uc.getLoginName());
				ui.setPassword(uc.getPassword());
				ui.setUserFullName(uc.getUserName()+"("+ uc.getRoleName()+")");
				ui.setRoleId(uc.getRoleId());
				ui.setRoleName(uc.getRoleName());
				ui.setUserId(uc.getUserId());
				ui.setUserName(uc.getUserName());
				ui.setProjectId(uc.getProjectId());
				ui.setLastLogin("0");
				userDaoOpe.create(ui);
			}
			// Reached only after every insert succeeds; an SQL error skips it and the flag stays
			// "0".
			sc.setDbUserFlag("1");
			systemConfigDao.updateSystemConfig(sc);
		} catch (SQLException e) {
			flag = 0;
			e.printStackTrace();
		}
	}
	/**
	 * Merges instead of replacing. For each entry it deletes at most one row with the same userId
	 * and one with the same userName, then inserts the entry with lastLogin "1". Several rows can
	 * end up marked.
	 */
	public void updateUser2(List<UserConfig> list){
		try {
			for(UserConfig uc : list ){
				List<UserInfo> list1= userDaoOpe.queryBuilder().where().eq("userId", uc.getUserId()).query();
				if(list1.size()>0)
					userDaoOpe.delete(list1.get(0));
				list1= userDaoOpe.queryBuilder().where().eq("userName", uc.getUserName()).query();
				if(list1.size()>0)
					userDaoOpe.delete(list1.get(0));
				
				UserInfo ui = new UserInfo();
				ui.setLoginName(uc.getLoginName());
				ui.setPassword(uc.getPassword());
				ui.setUserFullName(uc.getUserName()+"("+ uc.getRoleName()+")");
				ui.setRoleId(uc.getRoleId());
				ui.setRoleName(uc.getRoleName());
				ui.setUserId(uc.getUserId());
				ui.setUserName(uc.getUserName());
				ui.setProjectId(uc.getProjectId());
				ui.setLastLogin("1");
				userDaoOpe.create(ui);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first row marked "1", or null when none is marked or the query fails.
	 */
	public UserInfo findLastLogin(){
		try {
			List<UserInfo> list= userDaoOpe.queryBuilder().where().eq("lastLogin", "1").query();
			if(list.size()>0){
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void clearLastLogin(){
		try {
			List<UserInfo> list= userDaoOpe.queryBuilder().where().eq("lastLogin", "1").query();
			for(UserInfo ui : list){
				ui.setLastLogin("0");
				userDaoOpe.update(ui);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears every mark first, then marks the row whose loginName matches, falling back to
	 * userName. When neither matches, no row is left marked.
	 */
	public void setLastLogin(String loginName){
		try {
			List<UserInfo> list= userDaoOpe.queryBuilder().where().eq("lastLogin", "1").query();
			for(UserInfo ui : list){
				ui.setLastLogin("0");
				userDaoOpe.update(ui);
			}
			list = userDaoOpe.queryBuilder().where().eq("loginName", loginName).query();
			if(list.size()>0){
				UserInfo ui = list.get(0);
				ui.setLastLogin("1");
				userDaoOpe.update(ui);
			}else{
				list = userDaoOpe.queryBuilder().where().eq("userName", loginName).query();
				if(list.size()>0){
					UserInfo ui = list.get(0);
					ui.setLastLogin("1");
					userDaoOpe.update(ui);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks for a row matching loginName and password, then one matching userName and password.
	 * The first match gets the given password stored through setPwd, is saved and is returned. The
	 * result is null when nothing matches or a query fails.
	 */
	public UserInfo findUserByLogin(String loginName ,String password ){
		try {
			List<UserInfo>list=userDaoOpe.queryBuilder().where().eq("loginName", loginName).and().eq("password", password).query();
			if(list.size()>0){
				UserInfo ui = list.get(0);
				ui.setPwd(password);
				userDaoOpe.update(ui);
				return ui;
			}
			if(list.size()==0){
				list=userDaoOpe.queryBuilder().where().eq("loginName", loginName).and().eq("password", password).query();
				if(list.size()>0){
					UserInfo ui = list.get(0);
					ui.setPwd(password);
					userDaoOpe.update(ui);
					return ui;
				}
			}
			if(list.size()==0){
				list=userDaoOpe.queryBuilder().where().eq("userName", loginName).and().eq("password", password).query();
				if(list.size()>0){
					UserInfo ui = list.get(0);
					ui.setPwd(password);
					userDaoOpe.update(ui);
					return ui;
				}
			}
			if(list.size()==0){
				list=userDaoOpe.queryBuilder().where().eq("userName", loginName).and().eq("password", password).query();
				if(list.size()>0){
					UserInfo ui = list.get(0);
					ui.setPwd(password);
					userDaoOpe.update(ui);
					return ui;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public UserInfo findUserById(String id ){
		try {
			List<UserInfo>list=userDaoOpe.queryBuilder().where().eq("userId", id).query();
			if(list.size()>0){
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * True when the table has at least one row; false when it is empty or the query fails.
	 */
	public boolean  checkUserTable (){
		try {
			List<UserInfo>list=userDaoOpe.queryForAll();
			if(list.size()==0){
				return false;
			}else {
				return true;
				}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * True only when the query succeeds and finds no rows. A failure also gives false, so this is
	 * not always the opposite of checkUserTable.
	 */
	public boolean  isEmptyTable (){
		try {
			List<UserInfo>list=userDaoOpe.queryForAll();
			if(list.size()==0){
				return true;
			}else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

}
