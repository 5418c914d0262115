/*
 * Stores and reads photo records tied to orders in the photo_to_order table, through one shared
 * instance that owns its own DbHelper. Each write opens the writable database, runs its statements
 * in a transaction, marks it successful only if nothing throws, then ends the transaction and
 * closes the database. Reads return the rows for one order id and type, sorted by serial. Every
 * public instance method is synchronized on the same object, so calls from different threads run
 * one at a time.
 */
package cn.alsavan.activity.datahelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.alsavan.activity.bean.PhotoToOrderBean;
import cn.alsavan.activity.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoToOrderDbDao {

	/**
	 * Set by both getInstance and the constructor. Once it is set, later getInstance calls return
	 * it and ignore the context they are given.
	 */
	private static PhotoToOrderDbDao instance;

	private final Context mContext;

	private final DbHelper mSQLiteHelper;

	private PhotoToOrderDbDao(Context context) {
		mContext = context;
		// The DAO builds its own DbHelper instead of calling DbHelper.getHelper, so it holds a
		// helper separate from that shared one.
		mSQLiteHelper = new DbHelper(mContext);
		instance = this;
	}

	/**
	 * 获取该实例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized PhotoToOrderDbDao getInstance(Context context) {
		// The method is static synchronized, so two threads racing here cannot create two
		// instances.
		if (instance == null) {
			instance = new PhotoToOrderDbDao(context);
		}
		return instance;
	}

	/**
	 * 加载单条数据
	 * 
	 * @param pto
	 */
	public synchronized void insert(PhotoToOrderBean pto) {

		// A null bean is ignored without opening the database.
		if (pto != null) {
			SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("order_id", pto.getOrderId());
				values.put("type", pto.getPhotoType());
				values.put("serial", pto.getPhotoSerial());
				values.put("url", pto.getPhotoUrl());
				// SQLiteDatabase.insert reports a constraint failure by returning -1 rather than
				// throwing. The returned row id is not read, so the transaction is still marked
				// successful.
				db.insert("photo_to_order", null, values);
				// If this mark is missing, endTransaction rolls the work back. An exception jumps
				// past it, which is how a failed insert gets undone.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				// The database is closed after every write, and the helper reopens it on the next
				// call.
				db.close();
			}
		}
	}

	/**
	 * 加载整表数据
	 * 
	 * @param ptoList
	 */
	public synchronized void insertList(List<PhotoToOrderBean> ptoList) {

		if (ptoList != null) {
			SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// All rows share one transaction. An exception on any element, such as a null
				// entry throwing on getOrderId, rolls back the rows already inserted. An empty
				// list commits nothing.
				for (PhotoToOrderBean pto : ptoList) {
					ContentValues values = new ContentValues();
					values.put("order_id", pto.getOrderId());
					values.put("type", pto.getPhotoType());
					values.put("serial", pto.getPhotoSerial());
					values.put("url", pto.getPhotoUrl());
					db.insert("photo_to_order", null, values);
				}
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
	 * 调对会工单照片
	 * 
	 * @param orderId
	 * @param type
	 */
	public synchronized List<PhotoToOrderBean> getPhotoToOrder(String orderId,String type) {

		// Reads use no transaction. Only the cursor is closed here, not the database.
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		List<PhotoToOrderBean> ptoList = new ArrayList<PhotoToOrderBean>();
		Cursor cs = null;
		try {
			// serial is a text column, so ordering is by string: "10" sorts before "2".
			String sql = "select * from photo_to_order where order_id = ? and type = ? order by serial";
			cs = db.rawQuery(sql, new String[] { orderId, type });
			while (cs.moveToNext()) {
				PhotoToOrderBean pto = new PhotoToOrderBean();
				pto.setOrderId(cs.getString(cs.getColumnIndex("order_id")));
				pto.setPhotoSerial(cs.getString(cs.getColumnIndex("serial")));
				pto.setPhotoType(cs.getString(cs.getColumnIndex("type")));
				pto.setPhotoUrl(cs.getString(cs.getColumnIndex("url")));
				ptoList.add(pto);
			}
		} catch (Exception e) {
			// Errors are swallowed. The caller gets the rows collected up to the failure, possibly
			// an empty list, never null.
			e.printStackTrace();
		} finally {
			if (cs != null) cs.close();
		}
		return ptoList;
	}

	/**
	 * 根据工单id和类型，删除对应工单的图片记录
	 * 
	 * @param orderId
	 * @param type
	 */
	public synchronized void deletePhotoToOrder( String orderId,String type){
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		db.beginTransaction();
		
		try{
			String where="order_id = ? and type = ?";
			// Removes every row matching both values. Zero matches is not an error.
			db.delete("photo_to_order", where, new String[] { orderId, type });
			db.setTransactionSuccessful();
			Log.i("删除照片路径成功", where);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	/**
	 * 根据工单id，删除对应工单的所有图片记录
	 * 
	 * @param orderId
	 */
	public synchronized boolean deletePhotoToOrder( String orderId){
		// Becomes true once the commit is marked, even if no row matched. It stays false only when
		// an exception is thrown.
		boolean flag=false;
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			String where="order_id = ?";
			db.delete("photo_to_order", where, new String[] { orderId });
			db.setTransactionSuccessful();
			flag=true;
			Log.i("删除照片路径成功", where);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		return flag;
	}

}
