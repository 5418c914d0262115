/*
 * Opens the task database through ORMLite and keeps one helper per application context, in the
 * same way as the system helper. Table creation and upgrade go through DatabaseHelper's static
 * createTables and dropTables with this class's own TABLES list. A creation failure is therefore
 * logged under DatabaseHelper's tag and aborts the open. The two databases are separate files with
 * separate version numbers, so raising one version resets only that database's tables.
 */
package com.alsavan.DataCollect.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * 任务库 sqlitegshc.db：项目、质检任务、问题、任务记录及其附件。
 * 全局单例，使用 Application 的 Context。
 */
public class DatabaseTaskHelper extends OrmLiteSqliteOpenHelper {
	public static final String DATABASE_NAME = "sqlitegshc.db";
	/**
	 * Raising this value drops and recreates the task tables, which loses every local project,
	 * record, problem and attachment row.
	 */
	private static final int DATABASE_VERSION = 1;

	//任务库中的表
	private static final Class<?>[] TABLES = { Attachment.class, GdpmProject.class, GdpmQpiProject.class,
			GdpmQpiProjectProblem.class, GdpmQpiProjectRecord.class };

	private static DatabaseTaskHelper instance;
	private static Context owner; // 打开它的应用, 换了应用(进程)则重开

	private DatabaseTaskHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 获取单例
	 */
	public static DatabaseTaskHelper getHelper(Context context) {
		if (instance == null || owner != context.getApplicationContext()) {
			synchronized (DatabaseTaskHelper.class) {
				// The second test under the lock keeps racing threads from building two helpers.
				if (instance == null || owner != context.getApplicationContext()) {
					owner = context.getApplicationContext();
					instance = new DatabaseTaskHelper(owner);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		DatabaseHelper.createTables(connectionSource, TABLES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		DatabaseHelper.dropTables(connectionSource, TABLES);
		DatabaseHelper.createTables(connectionSource, TABLES);
	}
}
