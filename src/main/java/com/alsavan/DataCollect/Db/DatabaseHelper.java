/*
 * Opens the system SQLite database through ORMLite and keeps one helper per application context.
 * getHelper builds the helper on first use, or when the caller's application context differs from
 * the stored one. Android then calls onCreate on a new file, which creates every table in TABLES,
 * and calls onUpgrade when DATABASE_VERSION rises, which drops and recreates them. The static
 * createTables and dropTables routines are package-visible, so the other helpers in this package
 * reuse them with their own table lists.
 */
package com.alsavan.DataCollect.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsavan.DataCollect.Db.Model.AcRoleUser;
import com.alsavan.DataCollect.Db.Model.GdpmQpiRole;
import com.alsavan.DataCollect.Db.Model.GdpmQpiStander;
import com.alsavan.DataCollect.Db.Model.OmOrg;
import com.alsavan.DataCollect.Db.Model.OmOrgUser;
import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.alsavan.DataCollect.Db.Model.UserInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 系统库 sqlitegshc_system.db：系统配置、用户、角色、质检标准、组织。
 * 全局单例，使用 Application 的 Context。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "DatabaseHelper";
	public static final String DATABASE_NAME = "sqlitegshc_system.db";
	/**
	 * Raising this value makes onUpgrade drop and recreate every system table, which discards all
	 * stored rows.
	 */
	private static final int DATABASE_VERSION = 1;

	//系统库中的表
	private static final Class<?>[] TABLES = { SystemConfig.class, UserInfo.class, AcRoleUser.class,
			GdpmQpiRole.class, GdpmQpiStander.class, OmOrg.class, OmOrgUser.class };

	private static DatabaseHelper instance;
	private static Context owner; // 打开它的应用, 换了应用(进程)则重开

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 获取单例
	 */
	public static DatabaseHelper getHelper(Context context) {
		// The check is repeated inside the lock so that two threads racing past this first test
		// build only one helper.
		if (instance == null || owner != context.getApplicationContext()) {
			synchronized (DatabaseHelper.class) {
				if (instance == null || owner != context.getApplicationContext()) {
					// Activities and services of one process normally get the same application
					// object from getApplicationContext, so the reference comparison lets their
					// calls share one helper.
					owner = context.getApplicationContext();
					instance = new DatabaseHelper(owner);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		createTables(connectionSource, TABLES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		dropTables(connectionSource, TABLES);
		createTables(connectionSource, TABLES);
	}

	static void createTables(ConnectionSource cs, Class<?>[] tables) {
		try {
			for (Class<?> c : tables) {
				// createTableIfNotExists leaves an existing table and its rows untouched.
				TableUtils.createTableIfNotExists(cs, c);
			}
		} catch (SQLException e) {
			Log.e(TAG, "建表失败", e);
			// The failure is rethrown unchecked, so the open that triggered onCreate fails instead
			// of leaving a database that lacks this table.
			throw new RuntimeException(e);
		}
	}

	static void dropTables(ConnectionSource cs, Class<?>[] tables) {
		try {
			for (Class<?> c : tables) {
				// The true argument tells TableUtils to ignore errors from the drop, such as a
				// table that is not there.
				TableUtils.dropTable(cs, c, true);
			}
		} catch (SQLException e) {
			// Errors are only logged, so onUpgrade still goes on to createTables. An exception
			// that escapes ends the loop early, so tables after it are not dropped, and
			// createTables then keeps them as they are.
			Log.e(TAG, "删除表失败", e);
		}
	}
}
