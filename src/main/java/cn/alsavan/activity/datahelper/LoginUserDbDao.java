/*
 * Reads and writes rows of the user table, which holds accounts stored on the device, through one
 * shared DbHelper. getInstance hands out a single DAO, and every instance method is synchronized
 * on it, so calls run one at a time. A status column of "1" marks the current account: insert and
 * updateUser write "1", updateOtherStatus sets "0" on rows with other login names, and
 * getUserInfoBean reads back the "1" row. Write methods run inside a transaction and close the
 * database afterward, while read methods close only their cursor.
 */
package cn.alsavan.activity.datahelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.alsavan.activity.bean.LoginUserBean;
import cn.alsavan.activity.db.DbHelper;
import cn.alsavan.activity.util.StringUtil;

public class LoginUserDbDao {
	/**
	 * The constructor sets this itself, so the first getInstance call fixes the Context and helper
	 * that every later caller shares.
	 */
	private static LoginUserDbDao instance;
	private final Context mContext;
	private final DbHelper mSQLiteHelper;

	private LoginUserDbDao(Context context) {
		mContext = context;
		mSQLiteHelper = new DbHelper(mContext);
		instance = this;
	}

	/**
	 * Being static and synchronized, two threads cannot both see null and build two DAOs; a
	 * Context passed after the first call is ignored.
	 */
	public synchronized static LoginUserDbDao getInstance(Context context) {
		return instance == null ? new LoginUserDbDao(context) : instance;
	}

	/**
	 * 获取登录的表中用户数
	 * @param uid
	 * @return
	 */
	public synchronized int getByUserIdCount(String uid) {
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		Cursor cs = null;
		int count = 0;
		// A uid that StringUtil.isNull rejects returns 0 without running a query; otherwise the
		// count comes from fetching every matching row and asking the cursor how many it holds.
		if (!StringUtil.isNull(uid)) {
			try {
				String sql = "select * from user where uid = ?";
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
	 * 获取登录的表中用户名数
	 * @param userId
	 * @return
	 */
	public synchronized int getByUserNameCount(String userId) {
		// Filters on the userId column with no empty check; any exception while querying is
		// printed and 0 is returned.
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		Cursor cs = null;
		int count = 0;
		try {
			String sql = "select * from user where userId = ?";
			cs = db.rawQuery(sql, new String[] { userId });
			count = cs.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cs != null) {
				cs.close();
			}
		}
		return count;
	}

	/**
	 * 获取用户信息
	 * @return LoginUserBean
	 */
	public synchronized LoginUserBean getUserInfoBean() {
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		LoginUserBean luib = null;
		String sql = "select * from user where status =?";
		// rawQuery runs outside the try, so a query error reaches the caller, while errors during
		// mapping are printed and swallowed.
		Cursor cs = db.rawQuery(sql, new String[]{"1"});
		try {
			// Column positions are looked up once and reused for every row.
			int loginNameIndex = cs.getColumnIndex("loginName");
			int userNameIndex = cs.getColumnIndex("userName");
			int passwordIndex = cs.getColumnIndex("password");
			int userIdIndex = cs.getColumnIndex("userId");
			int roleIdIndex = cs.getColumnIndex("roleId");
			int roleNameIndex = cs.getColumnIndex("roleName");
			int projectIdIndex = cs.getColumnIndex("projectId");
			int roleCodesIndex = cs.getColumnIndex("roleCodes");
			int statusIndex = cs.getColumnIndex("status");
			// Each row replaces luib, so with several status "1" rows the last one read is
			// returned, and with none the result is null.
			while (cs.moveToNext()) {
				luib= new LoginUserBean();
				luib.setLoginName(cs.getString(loginNameIndex));
				luib.setUserName(cs.getString(userNameIndex));
				luib.setPassword(cs.getString(passwordIndex));
				luib.setUserId(cs.getString(userIdIndex));
				luib.setRoleId(cs.getString(roleIdIndex));
				luib.setRoleName(cs.getString(roleNameIndex));
				luib.setProjectId(cs.getString(projectIdIndex));
				luib.setRoleCodes(cs.getString(roleCodesIndex));
				luib.setStatus(cs.getString(statusIndex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cs != null) {
				cs.close();
			}
		}
		return luib;
	}

	/**
	 * 根据用户id，获取用户信息
	 * @param userId
	 * @return LoginUserBean
	 */
	public synchronized LoginUserBean getUserInfo(String userId) {
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		LoginUserBean bean = null;
		String sql = "select * from user where userId = ?";
		Cursor cs = null;
		try {
			cs = db.rawQuery(sql, new String[]{userId});
			// Every match overwrites bean, so duplicate userId rows (insert does not check for
			// them) yield the last row read; no match yields null.
			while (cs.moveToNext()) {
				LoginUserBean luib = new LoginUserBean();
				luib.setLoginName(cs.getString(cs.getColumnIndex("loginName")));
				luib.setUserName(cs.getString(cs.getColumnIndex("userName")));
				luib.setPassword(cs.getString(cs.getColumnIndex("password")));
				luib.setUserId(cs.getString(cs.getColumnIndex("userId")));
				luib.setRoleId(cs.getString(cs.getColumnIndex("roleId")));
				luib.setRoleName(cs.getString(cs.getColumnIndex("roleName")));
				luib.setProjectId(cs.getString(cs.getColumnIndex("projectId")));
				luib.setRoleCodes(cs.getString(cs.getColumnIndex("roleCodes")));
				luib.setStatus(cs.getString(cs.getColumnIndex("status")));
				bean = luib;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cs != null) {
				cs.close();
			}
		}
		return bean;
	}

	/**
	 * 根据用户登陆名和密码，获取用户信息
	 * @param loginName
	 * @param password
	 * @return LoginUserBean
	 */
	public synchronized LoginUserBean getUserInfoByNameAndPassword(String loginName, String password) {
		// Opens the writable database even though it only reads; rows are matched on loginName
		// alone, and the stored password comes back inside the bean.
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		String sql = "select * from user where loginName=?";
		Cursor cs = null;
		LoginUserBean bean = null;
		try {
			cs = db.rawQuery(sql, new String[]{loginName});
			while (cs.moveToNext()) {
				LoginUserBean luib = new LoginUserBean();
				luib.setLoginName(cs.getString(cs.getColumnIndex("loginName")));
				luib.setUserName(cs.getString(cs.getColumnIndex("userName")));
				luib.setPassword(cs.getString(cs.getColumnIndex("password")));
				luib.setUserId(cs.getString(cs.getColumnIndex("userId")));
				luib.setRoleId(cs.getString(cs.getColumnIndex("roleId")));
				luib.setRoleName(cs.getString(cs.getColumnIndex("roleName")));
				luib.setProjectId(cs.getString(cs.getColumnIndex("projectId")));
				luib.setRoleCodes(cs.getString(cs.getColumnIndex("roleCodes")));
				luib.setStatus(cs.getString(cs.getColumnIndex("status")));
				bean = luib;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cs != null) {
				cs.close();
			}
		}
		return bean;
	}

	/**
	 * 将该账户信息插入数据库，
	 * 该账户status设为1
	 * @param luib
	 */
	public synchronized void insert(LoginUserBean luib) {
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		// A null bean is skipped, but by this point the database has already been opened.
		if (luib != null) {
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
				values.put("roleCodes", luib.getRoleCodes());
				// Status is forced to "1" whatever the bean holds, which makes this row the one
				// getUserInfoBean finds.
				values.put("status", "1");
				db.insert("user", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// endTransaction commits only if setTransactionSuccessful ran, so a failed insert
				// rolls back; the database is closed after every write, and the next call reopens
				// it through the helper.
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 获取用户条数
	 * @return int
	 */
	public synchronized int getUserTotal(){
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		int total = 0;
		String sql = "select * from user";
		Cursor cs = null;
		try {
			// Counts every row in user, whatever its status.
			cs = db.rawQuery(sql, null);
			total = cs.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cs != null) {
				cs.close();
			}
		}
		return total;
	}

	/**
	 * 更新当前登陆账号状态。
	 * 1表示已登陆，0表示未登陆
	 * @param userId
	 * @param status
	 */
	public synchronized void updateStatus(String userId, String status) {
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		// A null or empty userId does nothing; otherwise every row with that userId takes the
		// status exactly as given, since the value is not checked.
		if (userId != null && !"".equals(userId)) {
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("status", status);
				String where = "userId=?";
				db.update("user", values, where, new String[]{userId});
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
	 * 更新其他的用户未为0
	 * @param loginName
	 */
	public synchronized void updateOtherStatus(String loginName) {
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		if (loginName != null && !"".equals(loginName)) {
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("status", "0");
				// Example: with rows alice(1) and bob(1), passing "alice" leaves alice at 1 and
				// sets bob to 0. Rows whose loginName is NULL are not matched, because a
				// comparison with NULL is never true in SQL.
				String where = "loginName != ?";
				db.update("user", values, where, new String[]{loginName});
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
     * 更新指定userId的信息
     */
    public synchronized void updateUser(LoginUserBean luib) {
        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        // A null bean throws inside the try, the exception is printed, and the transaction ends
        // without a commit.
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
        	values.put("roleCodes", luib.getRoleCodes());
        	values.put("status", "1");
            String where = "userId=" + luib.getUserId();
            // Every column, userId included, is overwritten on the rows matching the bean's
            // userId, and status is reset to "1".
            db.update("user", values, "userId=?", new String[]{luib.getUserId()});
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        finally {
            db.endTransaction();
            db.close();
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
			// Removes every row with this userId inside a transaction that commits only if the
			// delete returns normally.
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
	 * 删除所有登陆信息
	 *
	 */
	public synchronized void deleteUser() {
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// A null where clause deletes every row in user.
			db.delete("user", null,null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

}
