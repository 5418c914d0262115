/*
 * Reads and clears work orders in the orders table through its own singleton and its own DbHelper,
 * keyed by the mtcWkUserId column. getOrderByUserIdAndStatus maps each row, column by column, into
 * an OrderBean, and getByUserIdCount counts the same rows. insert and deleteUser act on the user
 * table rather than orders. Every instance method is synchronized on the DAO, and write methods
 * wrap their statement in a transaction and close the database afterward.
 */
package cn.alsavan.activity.datahelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.alsavan.activity.bean.LoginUserBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.db.DbHelper;
import cn.alsavan.activity.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDbDao {
	private static OrderDbDao instance;
	private final Context mContext;
	private final DbHelper mSQLiteHelper;

	private OrderDbDao(Context context) {
		mContext = context;
		mSQLiteHelper = new DbHelper(mContext);
		instance = this;
	}

	/**
	 * The first Context passed creates the only instance, and the constructor stores it; later
	 * Contexts are ignored.
	 */
	public synchronized static OrderDbDao getInstance(Context context) {
		return instance == null ? new OrderDbDao(context) : instance;
	}

	/**
	 * 通过用户id，获取工单数
	 * @param uid
	 * @return
	 */
	public synchronized int getByUserIdCount(String uid) {
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		Cursor cs = null;
		int count = 0;
		// A uid that StringUtil.isNull rejects gives 0 with no query run.
		if (!StringUtil.isNull(uid)) {
			try {
				String sql = "select * from orders where mtcWkUserId = ?";
				cs = db.rawQuery(sql, new String[] { uid });
				count = cs.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cs != null) {
					cs.close();
				}
			}
		}
		return count;
	}

	/**
	 * 通过用户id和订单状态，获取工单信息
	 * @param userId
	 * @param status
	 * @return
	 */
	public synchronized List<OrderBean> getOrderByUserIdAndStatus(String userId, String status) {
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		List<OrderBean> list = new ArrayList<OrderBean>();
		Cursor cs = null;
		String sql = "select * from orders where mtcWkUserId = ?";
		// A null or empty status drops the status filter, so all of the user's orders come back;
		// for example, status "2" runs "... where mtcWkUserId = ? and status = ?" with the
		// arguments {userId, "2"}.
		if(status != null && status.length() > 0) {
			sql += " and status = ?";
			// Both queries run before the try, so their errors propagate to the caller instead of
			// being printed.
			cs = db.rawQuery(sql, new String[]{userId, status});
		} else {
			cs = db.rawQuery(sql, new String[]{userId});
		}
		try {
			// Each row becomes a new OrderBean appended in cursor order, and no match yields an
			// empty list, never null; a mapping error stops the loop and returns the orders read
			// so far.
			while (cs.moveToNext()) {
				OrderBean order = new OrderBean();
				order.setId(cs.getString(cs.getColumnIndex("id")));
				order.setRegionId(cs.getString(cs.getColumnIndex("regionId")));
				order.setRegionName(cs.getString(cs.getColumnIndex("regionName")));
				order.setProjectId(cs.getString(cs.getColumnIndex("projectId")));
				order.setProjectName(cs.getString(cs.getColumnIndex("projectName")));
				order.setFlowId(cs.getString(cs.getColumnIndex("flowId")));
				order.setDescription(cs.getString(cs.getColumnIndex("description")));
				order.setFcltId(cs.getString(cs.getColumnIndex("fcltId")));
				order.setFcltName(cs.getString(cs.getColumnIndex("fcltName")));
				order.setAddr(cs.getString(cs.getColumnIndex("addr")));
				order.setFftId(cs.getString(cs.getColumnIndex("fftId")));
				order.setFftName(cs.getString(cs.getColumnIndex("fftName")));
				order.setSendType(cs.getString(cs.getColumnIndex("sendType")));
				order.setMtcWkUserId(cs.getString(cs.getColumnIndex("mtcWkUserId")));
				order.setMtcWkUserName(cs.getString(cs.getColumnIndex("mtcWkUserName")));
				order.setCfmWorkHours(cs.getString(cs.getColumnIndex("cfmWorkHours")));
				order.setDealType(cs.getString(cs.getColumnIndex("dealType")));
                order.setStatus(cs.getString(cs.getColumnIndex("status")));
                order.setOrderType(cs.getString(cs.getColumnIndex("orderType")));
                order.setCreatorId(cs.getString(cs.getColumnIndex("creatorId")));
                order.setCreatorName(cs.getString(cs.getColumnIndex("creatorName")));
                order.setPrjpbmId(cs.getString(cs.getColumnIndex("prjpbmId")));
                order.setCreateDateStr(cs.getString(cs.getColumnIndex("createDateStr")));
                order.setActFinishDateStr(cs.getString(cs.getColumnIndex("actFinishDateStr")));
                order.setSendTimeStr(cs.getString(cs.getColumnIndex("sendTimeStr")));
                order.setReceiveTimeStr(cs.getString(cs.getColumnIndex("receiveTimeStr")));
				order.setStartWorkTimeStr(cs.getString(cs.getColumnIndex("startWorkTimeStr")));
				list.add(order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cs != null) {
				cs.close();
			}
		}
		return list;
	}

	/**
	 * 将该账户信息插入数据库。
	 * @param luib
	 */
	public synchronized void insert(LoginUserBean luib) {
		// Writes to the user table, not orders, with the same columns as LoginUserDbDao.insert
		// except roleCodes, and forces status to "1"; a null bean returns before the database is
		// opened.
		if (luib != null) {
			SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("loginName", luib.getLoginName());
				values.put("userName", luib.getUserName());
				values.put("password", luib.getPassword());
				values.put("userId", luib.getUserId());
				values.put("roleId", luib.getRoleId());
				values.put("roleName", luib.getRoleName());
				values.put("projectId", luib.getProjectId());
				values.put("status", "1");
				db.insert("user", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 删除当前登陆信息
	 *
	 * @param userId
	 */
	public synchronized void deleteUser(String userId) {
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String where = "userId=?";
			// Targets the user table by userId, not the orders table.
			db.delete("user", where, new String[]{userId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 删除所有工单信息
	 *
	 */
	public synchronized void deleteOrder() {
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// A null where clause empties orders for every user; endTransaction commits only after
			// setTransactionSuccessful, and then the database is closed.
			db.delete("orders", null,null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

}
