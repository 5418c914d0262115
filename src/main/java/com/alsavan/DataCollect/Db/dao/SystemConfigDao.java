/*
 * Reads and writes the one system configuration row through an ORMLite DAO taken from the shared
 * DatabaseHelper. findSystemConfig returns the first stored row, or inserts and returns a default
 * row when the table is empty; the other methods build on it. findSysFlag reports whether all six
 * sync flags are "1", and reNewSysDatabase sets all six to "0" and saves the row. SQL errors are
 * printed and not rethrown.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import com.alsavan.DataCollect.Common.Utils;
import com.alsavan.DataCollect.Db.DatabaseHelper;
import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SystemConfigDao {
	private DatabaseHelper 	helper;
	private Dao<SystemConfig,Integer>systemConfigOpe;
	private Context context;
	public SystemConfigDao(Context context) {
		this.context = context;
		try {
			helper=DatabaseHelper.getHelper(context);
			systemConfigOpe=helper.getDao(SystemConfig.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public  boolean  findSysFlag(){
		SystemConfig sc = findSystemConfig();
		// All six flags must equal "1"; a single "0", as left by reNewSysDatabase, makes the
		// result false.
		if(sc.getAcRoleUserFlag().equals("1") && sc.getDbUserFlag().equals("1")
			&&	sc.getGdpmQpiRoleFlag().equals("1") &&  sc.getGdpmQpiStanderFlag().equals("1")
			&&  sc.getOmOrgFlag().equals("1")&& sc.getOmOrgUserFlag().equals("1")
			){
			return true;
		}else{
			return false;
		}
	}
	
	public void  reNewSysDatabase (){
		SystemConfig sc = findSystemConfig();
		sc.setAcRoleUserFlag("0");
		sc.setDbUserFlag("0");
		sc.setGdpmQpiRoleFlag("0");
		sc.setGdpmQpiStanderFlag("0");
		sc.setOmOrgFlag("0");
		sc.setOmOrgUserFlag("0");
		updateSystemConfig(sc);
	}
	
	public SystemConfig findSystemConfig (){
		SystemConfig sc = null;
		try {
			List<SystemConfig> list=systemConfigOpe.queryForAll();
			if(list.size()>0){
				sc = list.get(0);
			}else{
				// For an empty table the new row gets a GUID id, database version "0" and local
				// version "1.0", and is inserted so later calls find it as the first row.
				sc = new SystemConfig();
				sc.setId(Utils.GenerateGUID());
				sc.setDataBaseVersion("0");
				sc.setDataBaselocalVersion("1.0");
				systemConfigOpe.create(sc);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed query or insert gives null.
			sc = null;
		}
		return sc;
	}
	
	public void updateSystemConfig (SystemConfig sc){
		try {
			systemConfigOpe.update(sc);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	} 

}
