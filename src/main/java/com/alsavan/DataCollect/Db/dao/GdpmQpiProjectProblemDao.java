/*
 * Keeps the local ORMLite table of project problems in step with the server and answers the app's
 * queries on it. Queries filter by the user id from the saved user config, matched against userId
 * or blUserId, and by sysFlag, where "1" marks rows that came from the server and "0" rows that
 * exist only locally. sysGdpmQpiProjectProblem posts the user id to the server. When a reply
 * parses, it replaces the user's synced rows and their attachments with the server list and
 * reports 1 through CallBack; otherwise it reports 0. Attachments are stored apart from problems
 * and are keyed by the problem id, so deletes remove both.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Db.DatabaseTaskHelper;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.UserInfo.ProblemSysInfo;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GdpmQpiProjectProblemDao {
	private Context context;
	private DatabaseTaskHelper helper;
	/**
	 * ORMLite DAO for the problem table, keyed by Integer; obtained from the shared
	 * DatabaseTaskHelper in the constructor.
	 */
	private Dao<GdpmQpiProjectProblem, Integer> gdpmQpiProjectProblemDaoOpe;
	private AttachmentDao attachmentDao;
	/**
	 * Keeps the last sync result across calls. onException resets it to 0 before reporting it.
	 */
	private int flag = 0;
	/**
	 * Receives the sync result on every outcome of sysGdpmQpiProjectProblem, so it is called
	 * unconditionally there and must be set.
	 */
	CallBack callBack;
	/**
	 * An SQLException while opening the helper or DAO is only printed, leaving the DAO fields
	 * unset.
	 */
	public GdpmQpiProjectProblemDao(Context context,CallBack callBack){
		this.context = context;
		this.callBack = callBack;
		try {
			helper = DatabaseTaskHelper.getHelper(context);
			gdpmQpiProjectProblemDaoOpe = helper.getDao(GdpmQpiProjectProblem.class);
			attachmentDao = new AttachmentDao(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	// 增加
	public void createData(GdpmQpiProjectProblem gqpp) {
		try {
			gdpmQpiProjectProblemDaoOpe.create(gqpp);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 修改
	public void updateData(GdpmQpiProjectProblem gqpp) {
		try {
			// createOrUpdate inserts when no row has this id and updates otherwise, unlike the
			// record DAO's updateData, which only updates an existing row.
			gdpmQpiProjectProblemDaoOpe.createOrUpdate(gqpp);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// 查询服务器
	public int sysGdpmQpiProjectProblem() {
		DefaultRequestListener requestListener = new DefaultRequestListener(
				context, "正在同步用户问题信息，请稍候...") {
			@Override
			public void onExecute(String... msg) {

			}

			@Override
			public void doWhenComplete(Object result) {
				String json= (String) result;
				System.out.println(json);
				Type type = new TypeToken<ContentInfo<ProblemSysInfo>> (){}.getType();
				ContentInfo<ProblemSysInfo> info = (ContentInfo<ProblemSysInfo>) NetCommon.Json2Object(json,type);
				if(info!=null){
					// An empty server list leaves local rows untouched, yet the reply still counts
					// as success and flag becomes 1.
					if(info.getObject()!=null&&info.getObject().getpList().size()>0){
						updateGdpmQpiProjectProblem(info.getObject());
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
		// The saved user id is the only parameter posted to the server.
		searchMap.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		String url = NetCommon.getURL(context)+ MyApplication.getmAppContext().getSysQpiProjectProblemUrl();
		HttpTask.doPost(url, searchMap, requestListener);
		// Returns flag as it stands when doPost returns; the outcome of this request is delivered
		// through callBack.callback.
		return flag;
	}

	// 查询
	public List<GdpmQpiProjectProblem> findGdpmQpiProjectProblemByProjectId(
			String projectId) {
		List<GdpmQpiProjectProblem> list = new ArrayList<GdpmQpiProjectProblem>();
		try {
			list = gdpmQpiProjectProblemDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).and()
					.eq("projectId", projectId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}
	@SuppressWarnings("unchecked")
	// 通过map查询
	public List<GdpmQpiProjectProblem> findGdpmQpiProjectProblemBySearchMap(Map searchMap) {
		Set<String> s = searchMap.keySet();
		List<GdpmQpiProjectProblem> returnList = new ArrayList<GdpmQpiProjectProblem>();
		try {
			int i = 0;
			// orderBy sorts by time ascending in SQL; the sort after the query then puts the list
			// in descending order.
			Where<GdpmQpiProjectProblem,Integer> w = gdpmQpiProjectProblemDaoOpe.queryBuilder().orderBy("time", true).where();
			Iterator it = s.iterator();
			while (it.hasNext()) {
				String str = (String) it.next();
				// Keys whose value is null or the text "null" add no condition. The first key kept
				// opens the clause with eq, and each later one is joined with and(), so all
				// conditions must hold. Example: {projectId=P1, state=null} queries projectId = P1
				// only.
				if(searchMap.get(str)!=null && !searchMap.get(str).equals("null")){
					if (i == 0) {
						w.eq(str, searchMap.get(str));
					} else {
						w.and().eq(str, searchMap.get(str));
					}
					i++;
				}
			}
			
			returnList = w.query();
			/*根据时间排序*/
			Collections.sort(returnList, new Comparator<GdpmQpiProjectProblem>() {  
	            public int compare(GdpmQpiProjectProblem arg0,GdpmQpiProjectProblem arg1) {  
	            	// Compares arg1 to arg0, so the result is newest first: times 100 and 200 come
	            	// out as 200, 100.
	            	return new Long(   
	            			arg1.getTime().getTime()).compareTo(new Long(arg0.getTime().getTime()));  
	            }  
	        });  
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return returnList;
	}

	// 查询BL
	public List<GdpmQpiProjectProblem> findGdpmQpiProjectBlProblemByProjectId(
			String projectId) {
		List<GdpmQpiProjectProblem> list = new ArrayList<GdpmQpiProjectProblem>();
		try {
			// Same as the userId lookup, but it matches the current user as blUserId.
			list = gdpmQpiProjectProblemDaoOpe.queryBuilder().where().eq("blUserId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).and()
					.eq("projectId", projectId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	// 根据用户查询所有的总工字段
	public List<GdpmQpiProjectProblem> findGdpmQpiProjectProblem() {
		List<GdpmQpiProjectProblem> list = new ArrayList<GdpmQpiProjectProblem>();
		try {
			list = gdpmQpiProjectProblemDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).
					query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 根据用户查询所有的是由同步到服务器中的总工字段
	public List<GdpmQpiProjectProblem> findGdpmQpiProjectProblemIsSys() {
		List<GdpmQpiProjectProblem> list = new ArrayList<GdpmQpiProjectProblem>();
		try {
			// sysFlag "1" selects rows written by a server sync.
			list = gdpmQpiProjectProblemDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId())
					.and().eq("sysFlag", "1").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//根据用户查询所有的是由同步到服务器中的作业字段
	public List<GdpmQpiProjectProblem> findGdpmQpiProjectBlProblemIsSys() {
		List<GdpmQpiProjectProblem> list = new ArrayList<GdpmQpiProjectProblem>();
		try {
			list = gdpmQpiProjectProblemDaoOpe.queryBuilder().where().eq("blUserId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId())
					.and().eq("sysFlag", "1").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 根据用户查询所有的不是由同步到服务器中的总工字段
	public List<GdpmQpiProjectProblem> findGdpmQpiProjectProblemNotSys() {
		List<GdpmQpiProjectProblem> list = new ArrayList<GdpmQpiProjectProblem>();
		try {
			// sysFlag "0" selects rows created locally and not yet replaced by a sync.
			list = gdpmQpiProjectProblemDaoOpe.queryBuilder().where().eq("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId())
					.and().eq("sysFlag", "0").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 根据用户查询所有的不是由同步到服务器中的作业字段
	public List<GdpmQpiProjectProblem> findGdpmQpiProjectBlProblemNotSys() {
		List<GdpmQpiProjectProblem> list = new ArrayList<GdpmQpiProjectProblem>();
		try {
			list = gdpmQpiProjectProblemDaoOpe.queryBuilder().where().eq("blUserId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId())
					.and().eq("sysFlag", "0").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 根据主键查询
	public GdpmQpiProjectProblem findGdpmQpiProjectProblemById(String problemId) {
		GdpmQpiProjectProblem p= null;
		try {
			// An id with no row returns null, as does an SQLException.
			p = gdpmQpiProjectProblemDaoOpe.queryBuilder().where()
					.eq("id", problemId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return p;
	}

	// 根据主键更新是同步标志
	public void updateGdpmQpiProjectProblemIsSys(String problemId) {
		// An id with no stored row is ignored.
		GdpmQpiProjectProblem p = findGdpmQpiProjectProblemById(problemId);
		if (p == null) {
			return;
		}
		// The change is written back with update, so only the row with this id is affected.
		p.setSysFlag("1");
		try {
			gdpmQpiProjectProblemDaoOpe.update(p);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 从服务器同步记录信息(覆盖更新)
	private void updateGdpmQpiProjectProblem(ProblemSysInfo psi) {
		try {
			//删除已同步的记录
			List<GdpmQpiProjectProblem> oldList = findGdpmQpiProjectProblemIsSys();
			oldList.addAll(findGdpmQpiProjectBlProblemIsSys());
			for (Iterator iterator2 = oldList.iterator(); iterator2.hasNext();) {
				GdpmQpiProjectProblem gp = (GdpmQpiProjectProblem) iterator2
						.next();
				// The attachments of each old row are deleted by its id before the row itself.
				attachmentDao.deleteAttachmentByPkey(gp.getId());
				gdpmQpiProjectProblemDaoOpe.delete(gp);
			}
			// m holds ids already inserted from this reply, so an id repeated in the server list
			// is inserted once and the first occurrence wins. createData prints errors instead of
			// throwing, so one failed insert does not stop the loop.
			Map m = new HashMap();
			for (GdpmQpiProjectProblem gdpmQpiProjectProblemInfo : psi.getpList()) {
				if (!m.containsKey(gdpmQpiProjectProblemInfo.getId())) {
					gdpmQpiProjectProblemInfo.setSysFlag("1");
					//重新插入(主键重复不能insert)
					createData(gdpmQpiProjectProblemInfo);
					m.put(gdpmQpiProjectProblemInfo.getId(), "1");
				}
			}
			// Server attachments are saved after all problem rows. An SQLException from a delete
			// above skips both the inserts and this loop.
			for (Attachment att : psi.getaList()) {
				attachmentDao.saveAttachment(att);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// 删除表中记录
	public void deleteRecordById(String id) {
		// Attachments are deleted before the lookup, so they are removed even when no row has this
		// id. In that case no problem row is deleted.
		attachmentDao.deleteAttachmentByPkey(id);
		try {
			List<GdpmQpiProjectProblem> list = gdpmQpiProjectProblemDaoOpe
					.queryBuilder().where().eq("id", id).query();
			if (!list.isEmpty()) {
				gdpmQpiProjectProblemDaoOpe.delete(list.get(0));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	// 清除表
	void clearT(){
		try {
			// Empties the whole table, for every user and sysFlag. Attachments are not cleared
			// here.
			TableUtils.clearTable(gdpmQpiProjectProblemDaoOpe.getConnectionSource(),GdpmQpiProjectProblem.class);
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
