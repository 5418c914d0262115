/*
 * Pairs a list of GdpmQpiProjectRecord with a list of Attachment. Both start null, and the setters
 * keep the passed list itself rather than a copy.
 */
package com.alsavan.DataCollect.UserInfo;

import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;

import java.util.List;

public class TaskSysInfo {
	private List<GdpmQpiProjectRecord> pList;
	private List<Attachment> aList;
	public List<GdpmQpiProjectRecord> getpList() {
		return pList;
	}
	public void setpList(List<GdpmQpiProjectRecord> pList) {
		this.pList = pList;
	}
	public List<Attachment> getaList() {
		return aList;
	}
	public void setaList(List<Attachment> aList) {
		this.aList = aList;
	}
	
	
}
