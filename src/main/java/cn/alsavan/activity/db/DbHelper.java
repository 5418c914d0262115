/*
 * Defines the SQLite schema of GDWYREPAIR.db (tables user, orders and photo_to_order) and migrates
 * it when the stored version is below VERSION. onCreate uses "if not exists", so it can run again
 * on an existing database. onUpgrade calls it to add any missing table, then rebuilds user and
 * photo_to_order: each is copied into a temporary backup table, dropped, recreated and refilled.
 * addColumnIfMissing adds the user columns an older file lacks before the copy reads them.
 */
package cn.alsavan.activity.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库升级
 * 
 * 
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases the next time
	 * they are opened.
	 */
	private static final int VERSION = 3;

	/**
	 * Shared instance built lazily by getHelper. The constructor stays public, so other code can
	 * still create separate helpers.
	 */
	private static DbHelper instace;

	public DbHelper(Context context) {
		super(context, "GDWYREPAIR.db", null, VERSION);
	}

	/**
	 * The first caller's context is used to build the helper. Contexts passed on later calls are
	 * ignored.
	 */
	public static DbHelper getHelper(Context context) {
		if (instace == null) {
			synchronized (DbHelper.class) {
				if (instace == null) {
					DbHelper temp = new DbHelper(context);
					instace = temp;
				}
			}
		}
		return instace;
	}

	/**
	 * SQLiteOpenHelper calls onCreate and onUpgrade inside a transaction. A failing statement
	 * therefore rolls back the whole step, and the stored version stays unchanged.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// 创建用户登录信息表
		String user = "create table if not exists user(" + "loginName text,"
				+ "userName text," + "password text," +"userId text,"
				+ "roleId text," + "roleName text,"
				+"projectId text,"
				+"type text"
				+",roleCodes text"
				+",status text"
				+")";

		// 创建工单表
		String orders = "create table if not exists orders(" + "id text,"
				+ "regionId text," + "regionName text," + "projectId text,"
				+ "projectName text," + "flowId text," + "description text,"
				+ "fcltId text," + "fcltName text," + "addr text,"
				+ "fftId text," + "fftName text," + "sendType text,"
				+ "mtcWkUserId text," + "mtcWkUserName text,"
				+ "cfmWorkHours text," + "dealType text," + "status text,"
				+ "orderType text," + "creatorId text," + "creatorName text,"
				+ "prjpbmId text," + "createDateStr text,"
				+ "actFinishDateStr text," + "sendTimeStr text,"
				+ "receiveTimeStr text," + "startWorkTimeStr text)";

		// 创建工单图片表
		String orderPhoto = "create table if not exists photo_to_order(order_id text,"
				+ "url text," + "type text," + "serial text" + ")";
		db.execSQL(user);
		db.execSQL(orders);
		db.execSQL(orderPhoto);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// onCreate runs first so that photo_to_order exists before updateTable selects from it.
		// Without it, upgrading a database that lacks the table would fail at that select.
		onCreate(db);
		updateTable(db);

	}

	/**
	 * 更新表
	 * 
	 * @param db
	 */
	private void updateTable(SQLiteDatabase db) {

		// 创建临时表
		String tempSQL = "CREATE TEMPORARY TABLE user_backup(" 
				+ "loginName text,"
				+ "userName text," + "password text," 
				+"userId text,"
				+ "roleId text," + "roleName text,"
				+"projectId text,"
				+"type text"
				+",roleCodes text"
				+",status text"
				+");";
		// A temporary table lives only for this connection and is dropped below once the copy is
		// done.
		db.execSQL(tempSQL);
		
		// 将原表数据注入到临时表中
		String inSQL = "INSERT INTO  user_backup(" +
				"loginName, " +
				"userName, " +
				"password," +
				"userId," +
				"roleId," +
				"roleName," +
				"projectId," +
				"type," +
				"roleCodes," +
				"status" +
				")" +
				"SELECT " +
				"loginName, " +
				"userName, " +
				"password," +
				"userId," +
				"roleId," +
				"roleName," +
				"projectId," +
				"type ," +
				"roleCodes," +
				"status" +
				" from user";
		// inSQL names type, roleCodes and status. A user table from an older schema without those
		// columns would make the select fail with "no such column", so they are added first as
		// null-filled text columns. These calls must come before the execSQL below.
		addColumnIfMissing(db, "user", "type");
		addColumnIfMissing(db, "user", "roleCodes");
		addColumnIfMissing(db, "user", "status");
		db.execSQL(inSQL);
		
		// 删除原表
		String deleteSQL = "DROP TABLE user";
		// Dropping and recreating gives the table exactly the column set in newTableSQL, whatever
		// order the ALTER statements above left.
		db.execSQL(deleteSQL);
		
		// 创建新表
		String newTableSQL = "create table if not exists user(" 
				+ "loginName text,"
				+ "userName text," 
				+ "password text,"
				+ "userId text," 
				+ "roleId text," 
				+ "roleName text," 
				+ "projectId text," 
				+ "type text"
				+ ",roleCodes text"
				+ ",status text"
				+ ")";
		// 创建新表
		db.execSQL(newTableSQL);
		
		// 将临时表的数据放入新创建的表中
		String backSQL = "INSERT INTO user SELECT loginName, userName, password,userId,roleId,roleName,projectId,type ,roleCodes,status from user_backup";
		// This insert has no column list, so it depends on the new table's column order matching
		// the select list one to one.
		db.execSQL(backSQL);
		
		// 删除临时表
		String deleteTempTable = "DROP TABLE user_backup";
		db.execSQL(deleteTempTable);
		
		/**
		 * 图片表，新建备份—>迁移数据->删除原表—>创建新表—>迁移数据->删除备份表
		 */
		String sql1 = "create temporary table photo_to_order_backup(order_id text,"
				+ "url text," + "type text," + "serial text" + ")";
		// The photo table goes through the same round trip. Its columns match onCreate, so rows
		// come back unchanged.
		db.execSQL(sql1);

		String sql2 = "insert into photo_to_order_backup(order_id,url,type,serial)SELECT order_id,url,type,serial from photo_to_order";
		db.execSQL(sql2);

		String sql7 = "DROP TABLE photo_to_order";
		db.execSQL(sql7);

		String sql6 = "create table if not exists photo_to_order(order_id text,"
				+ "url text," + "type text," + "serial text" + ")";
		db.execSQL(sql6);

		String sql3 = "insert into photo_to_order select order_id,url,type,serial from photo_to_order_backup";
		db.execSQL(sql3);

		String sql5 = "drop table photo_to_order_backup";
		db.execSQL(sql5);

	}

	private void addColumnIfMissing(SQLiteDatabase db, String table, String column) {
		// LIMIT 0 returns no rows, but the cursor still reports the table's column names, so the
		// schema is read without scanning data. table and column are concatenated into the SQL and
		// are only given literal names here.
		Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		try {
			// getColumnIndex returns -1 when the name is absent. Only then is the column added, so
			// repeated upgrades do not try to add it twice.
			if (c.getColumnIndex(column) == -1) {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " text");
			}
		} finally {
			c.close();
		}
	}

}
