/*
 * Mirrors the server's QPI standard records in a local GdpmQpiStander table and offers lookups by
 * id, type or any set of column values. sysGdpmQpiStander sets the standard flag in SystemConfig
 * to "0", fetches the list over HTTP and passes a non-empty result to updateGdpmQpiStander. That
 * method rebuilds the table and sets the flag to "1" only after all inserts. The flag field is
 * written by both the listener and the rebuild, and the listener reports its value through
 * CallBack after the rebuild returns. updateGdpmQpiStander2 replaces rows one id at a time instead
 * of rebuilding the table.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Db.DatabaseHelper;
import com.alsavan.DataCollect.Db.Model.GdpmQpiStander;
import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GdpmQpiStanderDao {
	private DatabaseHelper helper;
	private Dao<GdpmQpiStander, Integer> gdpmQpiStanderDaoOpe;
	private Context context;
	CallBack callBack;
	/**
	 * Value reported to the CallBack: 1 after a parsed response, and 0 after a parse failure, a
	 * request exception or an SQLException during the rebuild.
	 */
	private int flag = 0;
	private SystemConfigDao systemConfigDao;

	public GdpmQpiStanderDao(Context context, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		try {
			helper = DatabaseHelper.getHelper(context);
			gdpmQpiStanderDaoOpe = helper.getDao(GdpmQpiStander.class);
			systemConfigDao = new SystemConfigDao(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag is set to "0" before the request and returns to "1" only inside a completed
	 * rebuild, so an empty or failed sync leaves it at "0".
	 */
	public void sysGdpmQpiStander() {
		SystemConfig sc = systemConfigDao.findSystemConfig();
		sc.setGdpmQpiStanderFlag("0");
		systemConfigDao.updateSystemConfig(sc);

		DefaultRequestListener requestListener = new DefaultRequestListener(
				context, "正在同步QPI标准信息，请稍候...") {
			@Override
			public Object doInBackgrand() {
				return null;
			}

			@Override
			public void doWhenComplete(Object result) {
				String json = (String) result;
				Type type = new TypeToken<ContentInfo<List<GdpmQpiStander>>>() {
				}.getType();
				// A null parse result means the body could not be read as a ContentInfo, and 0 is
				// reported.
				ContentInfo<List<GdpmQpiStander>> info = (ContentInfo) NetCommon
						.Json2Object(json, type);
				if (info != null) {
					flag = 1;
					if (info.getObject() != null && info.getObject().size() > 0) {
						List<GdpmQpiStander> list = (List<GdpmQpiStander>) info
								.getObject();
						updateGdpmQpiStander(list);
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
		// The base server URL from NetCommon is joined with the standard sync path kept by the
		// application object.
		String url = NetCommon.getURL(context)
				+ MyApplication.getmAppContext().getSysQpiStanderUrl();
		HttpTask.doGet(url, requestListener);
	}

	/**
	 * 查找所有QPI信息
	 */
	public List<GdpmQpiStander> findAll() {
		List<GdpmQpiStander> list;
		try {
			list = gdpmQpiStanderDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<GdpmQpiStander>();
		}
		return list;
	}

	/**
	 * Returns the first row with this id, or null when none match. When the query throws it
	 * returns a new empty GdpmQpiStander, so callers can receive either null or a blank object.
	 */
	public GdpmQpiStander findGdpmQpiStanderById(String id) {
		List<GdpmQpiStander> list;
		GdpmQpiStander g = null;
		try {
			list = gdpmQpiStanderDaoOpe.queryBuilder().where().eq("id", id)
					.query();
			g = list.size() > 0 ? list.get(0) : null;
		} catch (SQLException e) {
			e.printStackTrace();
			g = new GdpmQpiStander();
		}
		return g;
	}

	public void updateGdpmQpiStander(List<GdpmQpiStander> list) {
		try {
			SystemConfig sc = systemConfigDao.findSystemConfig();
			sc.setGdpmQpiStanderFlag("0");
			systemConfigDao.updateSystemConfig(sc);

			// Dropping with errors ignored and then recreating empties the table before the
			// inserts.
			TableUtils.dropTable(helper.getConnectionSource(),
					GdpmQpiStander.class, true);
			TableUtils.createTable(helper.getConnectionSource(),
					GdpmQpiStander.class);

			for (GdpmQpiStander gdpmQpiStanderInfo : list) {
				gdpmQpiStanderDaoOpe.create(gdpmQpiStanderInfo);
			}
			// Skipped by any SQLException above, which instead sets flag to 0 for the listener to
			// report.
			sc.setGdpmQpiStanderFlag("1");
			systemConfigDao.updateSystemConfig(sc);
		} catch (SQLException e) {
			flag = 0;
			e.printStackTrace();
		}
	}

	/**
	 * 更新GdpmQpiStander信息
	 */
	public void updateGdpmQpiStander2(List<GdpmQpiStander> list) {
		if (list != null)
			try {
				for (GdpmQpiStander gdpmQpiStanderInfo : list) {
					List<GdpmQpiStander> list1 = gdpmQpiStanderDaoOpe
							.queryBuilder().where()
							.eq("id", gdpmQpiStanderInfo.getId()).query();
					if (list1.size() > 0) {
						gdpmQpiStanderDaoOpe.delete(list1.get(0));
					}
					gdpmQpiStanderDaoOpe.create(gdpmQpiStanderInfo);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	/**
	 * The argument is matched against the qpiTypeId column.
	 */
	public List<GdpmQpiStander> findByQpiTypeId(String projectType) {
		List<GdpmQpiStander> list;
		try {
			list = gdpmQpiStanderDaoOpe.queryBuilder().where()
					.eq("qpiTypeId", projectType).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<GdpmQpiStander>();
		}
		return list;
	}

	/**
	 * 按条件查找QPI标准，所有条件以AND连接，返回第一条
	 * @param searchMap 字段名到值的映射
	 */
	public GdpmQpiStander findQpiStanderBySearchMap(Map searchMap) {
		GdpmQpiStander g;
		try {
			Set<String> s = searchMap.keySet();
			int i = 0;
			QueryBuilder<GdpmQpiStander, Integer> qb = gdpmQpiStanderDaoOpe.queryBuilder();
			Where<GdpmQpiStander, Integer> w = qb.where();
			for (String key : s) {
				// The first condition goes directly on the Where and each later one is joined with
				// and(), giving a flat conjunction.
				if(i==0){
					w.eq(key, searchMap.get(key));
				}else{
					w.and().eq(key, searchMap.get(key));
				}
				i++;
			}			
			List<GdpmQpiStander> list = w.query();
			g = list.size() > 0 ? list.get(0) : null;
		} catch (SQLException e) {
			e.printStackTrace();
			g = null;
		}
		return g;
	}
	/**
	 * 判断表是否有数据
	 */
	public boolean isEmptyTable() {
		// Stays false if the query throws, so a failed read is reported as a non-empty table.
		boolean b = false;
		List<GdpmQpiStander> list;
		try {
			list = gdpmQpiStanderDaoOpe.queryForAll();
			if (list.size() == 0) {
				b = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Receives 1 for a parsed response whose rebuild did not fail, and 0 otherwise.
	 */
	public interface CallBack {
		void callback(int flag);
	}
}
