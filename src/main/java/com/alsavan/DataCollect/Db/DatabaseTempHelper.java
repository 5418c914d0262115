/*
 * Opens a temporary copy of the system database from a fixed file path so that its SystemConfig
 * rows can be read. Each getHelper call closes the helper handed out before, so a caller must
 * finish with one helper before asking for the next. onCreate runs only for a file with no version
 * set, and then it only adds a missing SystemConfig table. onUpgrade and onDowngrade do nothing,
 * so the copied contents are not rewritten.
 */
package com.alsavan.DataCollect.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;

/**
 * 临时系统库 sqlitegshc_system_temp.db（由 DatabaseInitHelper 从 assets 拷出），只用来读其中的 SystemConfig 版本号。
 * 文件与 DatabaseInitHelper 拷贝的位置相同：有 SD 卡时在其根目录，否则在 files 目录。
 * 该文件每次都重新拷贝、用完即删，所以每次 getHelper 都关闭旧连接、重新打开。
 */
public class DatabaseTempHelper extends OrmLiteSqliteOpenHelper {
	public static final String DATABASE_NAME = "sqlitegshc_system_temp.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseTempHelper instance;

	private DatabaseTempHelper(Context context, String path) {
		// The absolute path is passed as the database name, so the helper opens that file instead
		// of a name in the app's database folder.
		super(context, path, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseTempHelper getHelper(Context context) {
		if (instance != null) {
			instance.close();
		}
		// The storage check is made on every call, so if the card is unmounted between calls, the
		// path moves to the files directory.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		instance = new DatabaseTempHelper(context.getApplicationContext(),
				new File(dir, DATABASE_NAME).getAbsolutePath());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		DatabaseHelper.createTables(connectionSource, new Class<?>[] { SystemConfig.class });
	}

	/**
	 * The empty body keeps a copied file with a lower version exactly as it was copied.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * 拷来的库版本可能更高，只读版本号，不做降级
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
