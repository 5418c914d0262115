/*
 * Login-screen service that gets its DAOs through setters and decides from the stored system
 * config and a given project whether work may go on. checkFirst returns the string "true" when
 * there is project data and it was downloaded no earlier than today, and otherwise returns a
 * prompt text. Of the DAOs, checkFirst reads only systemConfigDao, so setSystemConfigDao has to be
 * called before checkFirst.
 */
package com.alsavan.DataCollect.Service;

import android.app.Activity;

import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.GdpmProject;
import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.alsavan.DataCollect.Db.dao.AcRoleUserDao;
import com.alsavan.DataCollect.Db.dao.GdpmProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectProblemDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectRecordDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiRoleDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiStanderDao;
import com.alsavan.DataCollect.Db.dao.OmOrgDao;
import com.alsavan.DataCollect.Db.dao.OmOrgUserDao;
import com.alsavan.DataCollect.Db.dao.SystemConfigDao;
import com.alsavan.DataCollect.Db.dao.UserInfoDao;

import java.util.Date;

public class LoginActivitySevice extends BaseActivitySevice {

	/**
	 * Shadows the base class's public mContext; the constructor sets both fields to the same
	 * activity.
	 */
	private Activity mContext;
	
	public static final String SETTING_INFO="setting_infos";
	
	public static final String LOGINNAME="name";

	public LoginActivitySevice(Activity activity) {
		super(activity);
		this.mContext=activity;
	}
	
	private UserInfoDao dbUserDao;
	
	private GdpmProjectDao gdpmProjectDao;

	private GdpmQpiProjectDao gdpmQpiProjectDao;
	
	private GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao;

	private GdpmQpiProjectRecordDao gdpmQpiProjectRecordDao;

	private GdpmQpiStanderDao gdpmQpiStanderDao;
	
	private GdpmQpiRoleDao gdpmQpiRoleDao;

	private AcRoleUserDao acRoleUserDao;

	private OmOrgDao omOrgDao;

	private OmOrgUserDao omOrgUserDao;

	private SystemConfigDao systemConfigDao;

	public void setDbUserDao(UserInfoDao dbUserDao) {
		this.dbUserDao = dbUserDao;
	}
	
	public void setGdpmProjectDao(GdpmProjectDao gdpmProjectDao){
		this.gdpmProjectDao = gdpmProjectDao;
	}

	public void setGdpmQpiProjectDao(GdpmQpiProjectDao gdpmQpiProjectDao) {
		this.gdpmQpiProjectDao = gdpmQpiProjectDao;
	}
	
	public void setGdpmQpiProjectProblemDao(GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao){
		this.gdpmQpiProjectProblemDao=gdpmQpiProjectProblemDao;
	}

	public void setGdpmQpiStanderDao(GdpmQpiStanderDao gdpmQpiStanderDao) {
		this.gdpmQpiStanderDao = gdpmQpiStanderDao;
	}

	public void setGdpmQpiRoleDao(GdpmQpiRoleDao gdpmQpiRoleDao) {
		this.gdpmQpiRoleDao = gdpmQpiRoleDao;
	}

	public void setGdpmQpiProjectRecordDao(GdpmQpiProjectRecordDao gdpmQpiProjectRecordDao) {
		this.gdpmQpiProjectRecordDao = gdpmQpiProjectRecordDao;
	}

	public void setAcRoleUserDao(AcRoleUserDao acRoleUserDao) {
		this.acRoleUserDao = acRoleUserDao;
	}

	public void setOmOrgDao(OmOrgDao omOrgDao) {
		this.omOrgDao = omOrgDao;
	}

	public void setOmOrgUserDao(OmOrgUserDao omOrgUserDao) {
		this.omOrgUserDao = omOrgUserDao;
	}

	public void setSystemConfigDao(SystemConfigDao systemConfigDao) {
		this.systemConfigDao = systemConfigDao;
	}

	/**
	 * Checks run in a fixed order: a missing download time gives the first-use prompt, then an
	 * out-of-date download gives the download-today prompt, and only then is the project checked.
	 */
	public String checkFirst(GdpmProject gp){
		// A null config from findSystemConfig throws NullPointerException on the next line.
		SystemConfig sc=systemConfigDao.findSystemConfig();
		if(sc.getLastUpdateTime()==null)
		{
			//提示（该软件第一次使用，请先下载任务）
			return "第一次使用请先下载任务";
		}
		else
		{
			//比较日期,判断下载的数据是否为最新的
			Date now=new Date();
			Date lastUpdate=TimeUtils.string2Date(sc.getLastUpdateTime());
			// Now is turned into text and back with TimeUtils, so it keeps only the precision of
			// that format, the same format lastUpdate is parsed with; if that format holds only
			// the date, a download stamped yesterday is earlier and gets the prompt, while one
			// from today compares equal and passes.
			Date today=TimeUtils.string2Date(TimeUtils.date2String(now));
			if(lastUpdate.getTime()<today.getTime()){
				//提示（请先下载今天的任务）
				return "请先下载今天的任务";
			}
			else{
				// Reached only when the download is current; a null project still gets the
				// first-use prompt.
				if(gp==null){
					//单独判断一下GdpmProject有数据的
					//提示（该软件第一次使用，请先下载任务）
					return "第一次使用请先下载任务";
				}
				else{
					// The literal string "true" marks success and is distinct from every prompt
					// text.
					return "true";
				}
			}
		}
	}

}
