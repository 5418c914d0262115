/*
 * Keeps the local OmOrgUser table of user–organisation links in step with the server. sysOmOrgUser
 * sets the link flag in SystemConfig to "0", fetches the list over HTTP and hands a non-empty
 * parsed list to updateUser. updateUser rebuilds the table and then sets the flag to "1". The flag
 * field is shared: the listener sets 1, a local SQLException resets it to 0, and the listener
 * reports the result through CallBack. updateUser2 replaces only one user's main links, and the
 * finders read stored rows.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Db.DatabaseHelper;
import com.alsavan.DataCollect.Db.Model.OmOrgUser;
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
import java.util.List;

public class OmOrgUserDao {
	private DatabaseHelper helper;
	private Dao<OmOrgUser, Integer> omOrgUserOpe;
	private Context context;
	CallBack callBack;
	private int flag = 0;
	private SystemConfigDao systemConfigDao;

	public OmOrgUserDao(Context context, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		try {
			helper = DatabaseHelper.getHelper(context);
			omOrgUserOpe = helper.getDao(OmOrgUser.class);
			systemConfigDao = new SystemConfigDao(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag goes to "0" before the request and is restored only by a completed updateUser, so
	 * an empty or failed sync leaves it at "0".
	 */
	public void sysOmOrgUser() {
		SystemConfig sc = systemConfigDao.findSystemConfig();
		sc.setOmOrgUserFlag("0");
		systemConfigDao.updateSystemConfig(sc);

		DefaultRequestListener requestListener = new DefaultRequestListener(
				context, "正在同步服务器信息，请稍候...") {
			@Override
			public Object doInBackgrand() {
				return null;
			}

			@Override
			public void doWhenComplete(Object result) {
				String json = (String) result;
				Type type = new TypeToken<ContentInfo<List<OmOrgUser>>>() {
				}.getType();
				// If Json2Object returns null, the response counts as a failure and 0 is reported.
				ContentInfo<List<OmOrgUser>> info = (ContentInfo) NetCommon.Json2Object(json,
						type);
				if (info != null) {
					flag = 1;
					if (info.getObject() != null && info.getObject().size() > 0) {
						List<OmOrgUser> list = (List<OmOrgUser>) info
								.getObject();
						updateUser(list);
					}
					// Any parsed response counts as success unless the local write fails; an empty list
					// leaves the table unchanged.
					callBack.callback(flag);
				} else {
					flag = 0;
					callBack.callback(flag);
				}
			}

			@Override
			public void onException(Exception e) {
				// A failed request always reports 0.
				flag = 0;
				callBack.callback(flag);
				super.onException(e);
			}

			@Override
			public void onExecute(String... msg) {

			}
		};
		// Server base URL from NetCommon joined with the link sync path from the application
		// object.
		String url = NetCommon.getURL(context)
				+ MyApplication.getmAppContext().getSysOmOrgUser();
		HttpTask.doGet(url, requestListener);
	}

	/**
	 * 更新OmOrgUser信息
	 */
	public void updateUser(List<OmOrgUser> list) {
		try {
			SystemConfig sc = systemConfigDao.findSystemConfig();
			sc.setOmOrgUserFlag("0");
			systemConfigDao.updateSystemConfig(sc);

			// Dropping with errors ignored and then recreating clears every previous link before
			// the inserts.
			TableUtils.dropTable(helper.getConnectionSource(),
					OmOrgUser.class, true);
			TableUtils.createTable(helper.getConnectionSource(),
					OmOrgUser.class);

			for (OmOrgUser uc : list) {
				omOrgUserOpe.create(uc);
			}
			// Reached only after all inserts succeed; an SQLException instead sets flag to 0 for
			// the listener.
			sc.setOmOrgUserFlag("1");
			systemConfigDao.updateSystemConfig(sc);
		} catch (SQLException e) {
			flag = 0;
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every stored link for this user with isMain "1", then inserts all incoming rows.
	 * Example: a user with main links to orgs 10 and 12 loses both and gets whatever the list
	 * holds; the user's non-main links stay.
	 */
	public void updateUser2(List<OmOrgUser> list, String userId) {
		try {
			List<OmOrgUser> list1 = omOrgUserOpe.queryBuilder().where()
					.eq("isMain", "1").and().eq("userId", userId).query();
			for (OmOrgUser oou : list1) {
				omOrgUserOpe.delete(oou);
			}
			for (OmOrgUser uc : list) {
				omOrgUserOpe.create(uc);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on the roleId column; an SQLException gives an empty list instead of null.
	 */
	public List<OmOrgUser> findByRoleId(String roleId) {
		List<OmOrgUser> list;
		try {
			list = omOrgUserOpe.queryBuilder().where().eq("roleId", roleId)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<OmOrgUser>();
		}
		return list;
	}

	public boolean isEmptyTable() {
		// Remains false when the query throws, so an error reads as a non-empty table.
		boolean b = false;
		List<OmOrgUser> list;
		try {
			list = omOrgUserOpe.queryForAll();
			if (list.size() == 0) {
				b = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return b;
	}

	public interface CallBack {
		void callback(int flag);
	}
}
