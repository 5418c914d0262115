/*
 * Pairs a list of GdpmQpiProjectProblem with a list of Attachment. Both start null, and the
 * setters store the given list itself rather than a copy.
 */
package com.alsavan.DataCollect.UserInfo;

import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;

import java.util.List;

public class ProblemSysInfo {
	private List<GdpmQpiProjectProblem> pList;
	private List<Attachment> aList;
	
	public List<GdpmQpiProjectProblem> getpList() {
		return pList;
	}
	public void setpList(List<GdpmQpiProjectProblem> pList) {
		this.pList = pList;
	}
	public List<Attachment> getaList() {
		return aList;
	}
	public void setaList(List<Attachment> aList) {
		this.aList = aList;
	}

}
