/*
 * Stores task completion records in a local ORMLite table and refreshes them from the server.
 * Records from the server carry sysFlag "1", and local ones carry "0". sysGdpmQpiProjectRecord
 * posts the saved user id. When a reply parses, it deletes the user's synced records and their
 * attachments, inserts the server records once per id, saves the server attachments and reports 1
 * through CallBack; it reports 0 on a null parse or a failed request. The other methods create,
 * update, look up and delete records by id, project, current user or an arbitrary column map.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;
import android.util.Log;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.DatabaseTaskHelper;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.UserInfo.TaskSysInfo;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 任务记录表
 */
public class GdpmQpiProjectRecordDao {
	private Context context;
	private DatabaseTaskHelper helper;
	private Dao<GdpmQpiProjectRecord, Integer> gdpmQpiProjectRecordDaoOpe;
	private AttachmentDao attachmentDao;
	/**
	 * Keeps the last sync result across calls. onException resets it to 0 before reporting it.
	 */
	private int flag = 0;
	/**
	 * Receives 1 or 0 from every outcome of sysGdpmQpiProjectRecord, so it is called
	 * unconditionally there and must be set.
	 */
	CallBack callBack;
	public GdpmQpiProjectRecordDao(Context context,CallBack callBack){
		this.context = context;
		this.callBack = callBack;
		try {
			helper = DatabaseTaskHelper.getHelper(context);
			gdpmQpiProjectRecordDaoOpe = helper
					.getDao(GdpmQpiProjectRecord.class);
			attachmentDao = new AttachmentDao(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	/**
	 * A recordId with no stored row is ignored.
	 */
	public void updateGdpmQpiProjectRecordIsSys(String recordId) {
		GdpmQpiProjectRecord p = findGdpmQpiProjectRecordById(recordId);
		if (p == null) {
			return;
		}
		// The record is marked as synced and written back by id.
		p.setSysFlag("1");
		try {
			gdpmQpiProjectRecordDaoOpe.update(p);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	// 查询服务器
	public int sysGdpmQpiProjectRecord() {
		DefaultRequestListener requestListener = new DefaultRequestListener(
				context, "正在同步用户任务完成信息，请稍候...") {
			@Override
			public void onExecute(String... msg) {
			}

			@Override
			public void doWhenComplete(Object result) {
				String json= (String) result;
				Type type = new TypeToken<ContentInfo<TaskSysInfo>>() {
				}.getType();
				ContentInfo<TaskSysInfo> info = (ContentInfo<TaskSysInfo>) NetCommon
						.Json2Object(json, type);
				if(info!=null){
					// An empty server list leaves local records untouched but still yields flag 1.
					if(info.getObject()!=null&&info.getObject().getpList().size()>0){
						TaskSysInfo tsi=info.getObject();
						updateGdpmQpiProjectRecord(tsi);
					}
					flag = 1;
					callBack.callback(flag);
				}else{
					flag = 0;
					callBack.callback(flag);
				}
			}
			@Override
			public Object doInBackgrand() {
				return null;
			}
			@Override
			public void onException(Exception e) {
				flag = 0;
				callBack.callback(flag);
				super.onException(e);
			}
		};
		Map<String, String> searchMap = new HashMap<String, String>();
		searchMap.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		String url = NetCommon.getURL(context)
				+ MyApplication.getmAppContext().getSysQpiProjectRecordUrl();
		HttpTask.doPost(url, searchMap, requestListener);
		// Returns flag as it stands when doPost returns; this request's result is reported through
		// callBack.callback.
		return flag;
	}

	public List<GdpmQpiProjectRecord> findGdpmQpiProjectRecord(String qpiProjectId) {
		List<GdpmQpiProjectRecord> list = new ArrayList<GdpmQpiProjectRecord>();
		try {
			// Filters only by qpiProjectId, not by the current user as the sync lookups do.
			list = gdpmQpiProjectRecordDaoOpe.queryBuilder().where().eq("qpiProjectId", qpiProjectId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<GdpmQpiProjectRecord> findGdpmQpiProjectRecordIsSys() {
		List<GdpmQpiProjectRecord> list = new ArrayList<GdpmQpiProjectRecord>();
		try {
			// Returns the current user's server-synced records, matched by userId and sysFlag "1".
			list = gdpmQpiProjectRecordDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId())
					.and().eq("sysFlag", "1").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<GdpmQpiProjectRecord> findGdpmQpiProjectRecordNotSys() {
		List<GdpmQpiProjectRecord> list = new ArrayList<GdpmQpiProjectRecord>();
		try {
			list = gdpmQpiProjectRecordDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId())
					.and().eq("sysFlag", "0").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void updateGdpmQpiProjectRecord(TaskSysInfo tsi) {
		try {
			// Only the user's synced records are removed before reinsertion; records with sysFlag
			// "0" stay.
			List<GdpmQpiProjectRecord> oldList = findGdpmQpiProjectRecordIsSys();
			for (Iterator iterator2 = oldList.iterator(); iterator2.hasNext();) {
				GdpmQpiProjectRecord gp = (GdpmQpiProjectRecord) iterator2.next();
				attachmentDao.deleteAttachmentByPkey(gp.getId());
				gdpmQpiProjectRecordDaoOpe.delete(gp);
			}
			// m keeps ids inserted from this reply, so a repeated id is inserted once. create
			// throws here, unlike createData, so one failed insert jumps to the catch and leaves
			// the remaining records and all attachments unsaved.
			Map m = new HashMap();
			for (GdpmQpiProjectRecord gdpmQpiProjectRecord : tsi.getpList()) {
				if (!m.containsKey(gdpmQpiProjectRecord.getId())) {
					gdpmQpiProjectRecord.setSysFlag("1");
					gdpmQpiProjectRecordDaoOpe.create(gdpmQpiProjectRecord);
					m.put(gdpmQpiProjectRecord.getId(), "1");
				}
			}
			
			for (Attachment att : tsi.getaList()) {
				attachmentDao.saveAttachment(att);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// 增加
		public void createData(GdpmQpiProjectRecord gqpp) {
			try {
				gdpmQpiProjectRecordDaoOpe.create(gqpp);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// 修改
		public void updateData(GdpmQpiProjectRecord gqpp) {

			try {
				// update changes an existing row by id; a record that is not yet stored is not
				// inserted.
				gdpmQpiProjectRecordDaoOpe.update(gqpp);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		public GdpmQpiProjectRecord findGdpmQpiProjectRecordById(String recordId) {
			List<GdpmQpiProjectRecord> list = new ArrayList<GdpmQpiProjectRecord>();
			try {
				list = gdpmQpiProjectRecordDaoOpe.queryBuilder().where().eq("id", recordId).query();
				// Each match's content is written to the error log before the first match is
				// returned.
				for(int i=0;i<list.size();i++){
					String content = list.get(i).getContent();
					Log.e("任务上传============", content);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// No match returns null, as does an SQLException.
			return list.isEmpty() ? null : list.get(0);
		}

		@SuppressWarnings("unchecked")
		public List<GdpmQpiProjectRecord> findBySearchMap(Map searchMap) {
			List<GdpmQpiProjectRecord> list;
			try {
				Set<String> s = searchMap.keySet();
				int i = 0;
				QueryBuilder<GdpmQpiProjectRecord, Integer> qb = gdpmQpiProjectRecordDaoOpe.queryBuilder();
				Where<GdpmQpiProjectRecord, Integer> w = qb.where();
				Iterator it = s.iterator();
				// Every key adds a condition, including keys with null values, and conditions are
				// joined with and(). Unlike the problem lookup, no ordering is applied.
				while (it.hasNext()) {
					String str = (String) it.next();
					if (i == 0) {
						w.eq(str, searchMap.get(str));
					} else {
						w.and().eq(str, searchMap.get(str));
					}
					i++;
				}
				list = w.query();
			} catch (SQLException e) {
				e.printStackTrace();
				// Any SQLException returns an empty list rather than null.
				list = new ArrayList<GdpmQpiProjectRecord>();
			}
			return list;
		}

		// 删除表中记录
		public void deleteRecordById(String recordId) {
			// Attachments are deleted before the lookup, so they are removed even when no record
			// has this id.
			attachmentDao.deleteAttachmentByPkey(recordId);
			try {
				List<GdpmQpiProjectRecord> list = gdpmQpiProjectRecordDaoOpe
						.queryBuilder().where().eq("id", recordId).query();
				if (list.size() >= 1) {
					gdpmQpiProjectRecordDaoOpe.delete(list.get(0));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
        /**
         * Gets 1 when the server reply parsed, and 0 when it did not parse or the request failed.
         */
        public interface CallBack{
        	public void callback(int i);
        }

}
