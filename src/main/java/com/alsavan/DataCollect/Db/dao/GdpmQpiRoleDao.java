/*
 * Keeps the local GdpmQpiRole table in step with the server and answers lookups on it.
 * sysGdpmQpiRole sets the role flag in SystemConfig to "0", issues a GET, and in the listener
 * parses the JSON and hands any non-empty list to updateUser. updateUser drops, recreates and
 * refills the table, then sets the flag to "1". The flag field is shared between the listener and
 * updateUser: the listener sets it to 1, a failed local write resets it to 0, and the value at
 * that moment goes to the CallBack. updateUser2 merges rows instead of replacing the table.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Db.DatabaseHelper;
import com.alsavan.DataCollect.Db.Model.GdpmQpiRole;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GdpmQpiRoleDao {
	private DatabaseHelper helper;
	private Dao<GdpmQpiRole, Integer> gdpmQpiRoleOpe;
	private Context context;
	CallBack callBack;
	/**
	 * Value handed to the CallBack: 1 after a parsed response, and 0 after a parse failure, a
	 * request exception or an SQLException inside updateUser.
	 */
	private int flag = 0;
	private SystemConfigDao systemConfigDao;

	/**
	 * If getHelper or getDao throws, the trace is printed and every field assigned after the
	 * throwing call stays null.
	 */
	public GdpmQpiRoleDao(Context context, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		try {
			helper = DatabaseHelper.getHelper(context);
			gdpmQpiRoleOpe = helper.getDao(GdpmQpiRole.class);
			systemConfigDao = new SystemConfigDao(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The SystemConfig flag is cleared before the request, so it reads "1" only once updateUser
	 * has written every row; an unparsable, failed or empty response leaves it at "0".
	 */
	public void sysGdpmQpiRole() {
		SystemConfig sc = systemConfigDao.findSystemConfig();
		sc.setGdpmQpiRoleFlag("0");
		systemConfigDao.updateSystemConfig(sc);

		DefaultRequestListener requestListener = new DefaultRequestListener(
				context, "正在同步服务器信息，请稍候...") {
			@Override
			public Object doInBackgrand() {
				return null;
			}

			@Override
			public void doWhenComplete(Object result) {
				// The body is cast to String; Json2Object returning null sends control to the else
				// branch.
				String json = (String) result;
				Type type = new TypeToken<ContentInfo<List<GdpmQpiRole>>>() {
				}.getType();
				ContentInfo<List<GdpmQpiRole>> info = (ContentInfo) NetCommon.Json2Object(
						json, type);
				if (info != null) {
					flag = 1;
					if (info.getObject() != null && info.getObject().size() > 0) {
						List<GdpmQpiRole> list = (List<GdpmQpiRole>) info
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
		// The URL is the server base from NetCommon followed by the role sync path held by the
		// application object.
		String url = NetCommon.getURL(context)
				+ MyApplication.getmAppContext().getSysGdpmQpiRole();
		HttpTask.doGet(url, requestListener);
	}

	/**
	 * 更新GdpmQpiRole信息
	 */
	public void updateUser(List<GdpmQpiRole> list) {
		try {
			SystemConfig sc = systemConfigDao.findSystemConfig();
			sc.setGdpmQpiRoleFlag("0");
			systemConfigDao.updateSystemConfig(sc);

			// Passing true lets the drop go ahead when the table is missing; recreating it removes
			// every old row before the inserts.
			TableUtils.dropTable(helper.getConnectionSource(),
					GdpmQpiRole.class, true);
			TableUtils.createTable(helper.getConnectionSource(),
					GdpmQpiRole.class);

			for (GdpmQpiRole uc : list) {
				gdpmQpiRoleOpe.create(uc);
			}
			// Reached only after every create succeeded; any SQLException skips it and sets flag
			// to 0, which the listener then reports.
			sc.setGdpmQpiRoleFlag("1");
			systemConfigDao.updateSystemConfig(sc);
		} catch (SQLException e) {
			flag = 0;
			e.printStackTrace();
		}
	}

	/**
	 * Merges rows without dropping the table. Example: incoming (roleId A, id 1), (A, 1), (B, 2)
	 * first deletes every stored row with roleId A or B, then any row left with id 1 or 2, then
	 * inserts (A, 1) and (B, 2); the second id-1 row is skipped.
	 */
	public void updateUser2(List<GdpmQpiRole> list) {
		try {
			// 删除已经存在的信息
			Set<String> s = new HashSet<String>();
			for (GdpmQpiRole uc : list) {
				s.add(uc.getRoleId());
			}
			for (String roleId : s) {
				List<GdpmQpiRole> list2 = gdpmQpiRoleOpe.queryBuilder()
						.where().eq("roleId", roleId).query();
				for (GdpmQpiRole gqr : list2) {
					gdpmQpiRoleOpe.delete(gqr);
				}
			}
			Set<String> s2 = new HashSet<String>();
			for (GdpmQpiRole uc : list) {
				s2.add(uc.getId());
			}
			for (String id : s2) {
				List<GdpmQpiRole> list2 = gdpmQpiRoleOpe.queryBuilder()
						.where().eq("id", id).query();
				for (GdpmQpiRole gqr : list2) {
					gdpmQpiRoleOpe.delete(gqr);
				}
			}
			// 新增数据
			Map m = new HashMap();
			for (GdpmQpiRole uc : list) {
				if (!m.containsKey(uc.getId())) {
					m.put(uc.getId(), "1");
					gdpmQpiRoleOpe.create(uc);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns rows matching both columns; an SQLException yields an empty list rather than null.
	 */
	public List<GdpmQpiRole> findByQpiIdAndQpiTypeId(String qpiId,
			String qpiTypeId) {
		List<GdpmQpiRole> list;
		try {
			list = gdpmQpiRoleOpe.queryBuilder().where().eq("qpiId", qpiId)
					.and().eq("qpiTypeId", qpiTypeId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<GdpmQpiRole>();
		}
		return list;
	}

	public List<GdpmQpiRole> findByQpiTypeId(String qpiTypeId) {
		List<GdpmQpiRole> list;
		try {
			list = gdpmQpiRoleOpe.queryBuilder().where()
					.eq("qpiTypeId", qpiTypeId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<GdpmQpiRole>();
		}
		return list;
	}

	/**
	 * 判断表是否有数据
	 */
	public boolean isEmptyTable() {
		// Stays false when the query throws, so an unreadable table is reported as not empty.
		boolean b = false;
		List<GdpmQpiRole> list;
		try {
			list = gdpmQpiRoleOpe.queryForAll();
			if (list.size() == 0) {
				b = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Receives the flag value set by the listener, 1 for success and 0 otherwise.
	 */
	public interface CallBack {
		void callback(int flag);
	}
}
