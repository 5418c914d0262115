/*
 * Copies the bundled SQLite database files from the app's assets into a storage directory and
 * tests whether the bundled system database is newer than a given version. One shared instance
 * keeps the first Context it was given. The directory is the static DATABASE_PATH, which starts as
 * external storage; either exist check switches it for good to the app's internal files directory
 * when external storage is not mounted. The copy methods never check storage themselves and write
 * wherever DATABASE_PATH points at that moment. All copying goes through writeFile.
 */
package com.alsavan.DataCollect.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.alsavan.DataCollect.Db.DatabaseTempHelper;
import com.alsavan.DataCollect.Db.Model.SystemConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * Title: DatabaseInitHelper.java
 * </p>
 * <p>
 * Description: 根据路径读数据库 ，以及 获取数据库版本和 检测是否数据库需要更新
 * </p>
 */
public class DatabaseInitHelper {

	private static DatabaseInitHelper mInstance = null;
	/**
	 * Static, so a switch to internal storage made by either exist check applies to every later
	 * call in the process.
	 */
	private static String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private Context context = null;
	private String GDWY_DB_NAME = "sqlitegshc.db";
	private String GDWY_DB_SYS_NAME = "sqlitegshc_system.db";
	private String GDWY_DB_SYS_NAME_TEMP = "sqlitegshc_system_temp.db";

	private DatabaseInitHelper(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is stored; contexts passed on later calls are ignored.
	 */
	public synchronized static DatabaseInitHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseInitHelper(context);
		}
		return mInstance;
	}

	// 判读SD卡是否存在
	private boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/***
	 * 判断数据库文件是否存在
	 */
	public boolean isSysFileExist() {
		if (!ExistSDCard()) {
			DATABASE_PATH = context.getFilesDir().getAbsolutePath();
		}

		File dbDir = new File(DATABASE_PATH);
		File dbFile = new File(dbDir, GDWY_DB_SYS_NAME);
		return dbFile.exists();
	}
	/**
	 * 判断数据库文件是否存在
	 */
	public boolean isTaskFileExist() {
		if (!ExistSDCard()) {
			DATABASE_PATH = context.getFilesDir().getAbsolutePath();
		}

		File dbDir = new File(DATABASE_PATH);
		File dbFile = new File(dbDir, GDWY_DB_NAME);
		return dbFile.exists();
	}


	/**将assets中的系统级数据库拷贝到SD卡
	 *
	 * @param must  是否先删除已存在的系统级数据库文件
	 */
	public boolean copySysDataFileToSd(boolean must) {
		boolean isSuccess = false;
		AssetManager am = context.getAssets();
		File dbFile;
		try {
			File dbDir = new File(DATABASE_PATH);
			// If the asset cannot be opened, the IOException skips the copy and the method returns
			// false.
			InputStream input = am.open(GDWY_DB_SYS_NAME);
			if (!dbDir.exists()) {
				// mkdir creates only the last directory level, not missing parents.
				dbDir.mkdir();
			}
			dbFile = new File(dbDir, GDWY_DB_SYS_NAME);

			if (must && dbFile.exists()) {

				dbFile.delete();
			}
			isSuccess = DatabaseInitHelper.writeFile(input, dbFile);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**判断当前版本是否需要升级数据库
	 *
	 * @param localVersion 当前系统版本
	 */
	public boolean copySysDataFileToSdTemp(String localVersion) {
		boolean b = false;
		AssetManager am = context.getAssets();
		File dbFile = null;
		try {
			File dbDir = new File(DATABASE_PATH);
			InputStream input = am.open(GDWY_DB_SYS_NAME);
			if (!dbDir.exists()) {
				dbDir.mkdir();
			}
			dbFile = new File(dbDir, GDWY_DB_SYS_NAME_TEMP);
			// The write result is ignored, so the query still runs if the copy fails.
			DatabaseInitHelper.writeFile(input, dbFile);

			// 读取临时数据库中的版本号
			DatabaseTempHelper dh = DatabaseTempHelper.getHelper(context);
			List<SystemConfig> timeUsers = null;
			try {
				timeUsers = dh.getDao(SystemConfig.class).queryForAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(timeUsers!=null && timeUsers.size()>0){
				SystemConfig sc=timeUsers.get(0);
				String dataBaseVersion = sc.getDataBaselocalVersion();
				// Only IOException is caught, so a version string that is not a number throws
				// NumberFormatException to the caller; the finally block still deletes the temp
				// file.
				float dbfloat=Float.parseFloat(dataBaseVersion);
				float locafloat=Float.parseFloat(localVersion);
				if(dbfloat>locafloat){
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(dbFile!=null){
				// This also runs after the return true above, so the temporary copy never outlives
				// the call.
				dbFile.delete();
			}
		}
		return b;
	}
	/***
	 * 将assets 中数据库版本读为新的版本到SD卡
	 */
	public boolean copyTaskDataFileToSd() {
		boolean isSuccess = false;
		AssetManager am = context.getAssets();
		File dbFile;
		try {
			File dbDir = new File(DATABASE_PATH);
			InputStream input = am.open(GDWY_DB_NAME);
			if (!dbDir.exists()) {
				dbDir.mkdir();
			}
			dbFile = new File(dbDir, GDWY_DB_NAME);

			// FileOutputStream truncates an existing file, so any older task database is
			// overwritten.
			isSuccess = DatabaseInitHelper.writeFile(input, dbFile);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	// 文件拷贝操作
	public static boolean writeFile(InputStream input, File outputFile) {

		if (input == null || null == outputFile) {
			// This returns without closing either argument.
			return false;
		}

		boolean isWriteSuccess = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outputFile);
			// Copies the file in 10 KB chunks until read returns -1.
			byte[] buf = new byte[1024 * 10];
			int size = -1;
			while ((size = input.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			// This is set only after the whole stream has been copied; any exception leaves it
			// false.
			isWriteSuccess = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
				if (null != out) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isWriteSuccess;
	}
}
