/*
 * Reads, adds and deletes attachment rows through an ORMLite DAO from the task database helper.
 * Lookups by pkey only consider rows whose layerId is -1, and read failures yield an empty list or
 * null rather than an exception.
 */
package com.alsavan.DataCollect.Db.dao;

import android.content.Context;

import com.alsavan.DataCollect.Db.DatabaseTaskHelper;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentDao{

	private Context context;
	private DatabaseTaskHelper helper;
	
	private Dao<Attachment, Integer> attachmentDaoOpe;
	
	public AttachmentDao(Context context){
		this.context = context;
		try {
			helper = DatabaseTaskHelper.getHelper(context);
			attachmentDaoOpe = helper.getDao(Attachment.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<Attachment> getAttachmentByPkey(String keyId){
		List<Attachment> list;
		try {
			// Both conditions must hold, so attachments stored under any other layerId are not
			// returned for a pkey.
			list = attachmentDaoOpe.queryBuilder().where().eq("layerId", -1).and().eq("pkey", keyId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<Attachment>();
		}
		return list;
	}
	
	/**
	 * Fetches the same rows as getAttachmentByPkey and deletes them one at a time; a failure stops
	 * partway and leaves the remaining rows.
	 */
	public void deleteAttachmentByPkey(String keyId){
		try {
			List<Attachment> list = attachmentDaoOpe.queryBuilder().where().eq("layerId", -1).and().eq("pkey", keyId).query();
			for(Attachment att : list){
				attachmentDaoOpe.delete(att);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void saveAttachment(Attachment attachment){
		try {
			attachmentDaoOpe.create(attachment);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first row whose id matches, or null when none match or the query fails.
	 */
	public Attachment getById(String attId){
		Attachment attachment;
		try {
			List<Attachment> list = attachmentDaoOpe.queryBuilder().where().eq("id", attId).query();
			if(list.size()>0){
				attachment = list.get(0);
			}else{
				attachment = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			attachment = null;
		}
		return attachment;
	}
	
}
