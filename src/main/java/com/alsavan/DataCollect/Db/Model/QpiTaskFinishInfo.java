/*
 * Carries one task-completion entry and can travel as a Serializable. Its own fields serialize in
 * the normal way, while the values held by BaseTaskUploadForm are written as one Object array
 * after them. On reading, the array is copied back through the inherited setters.
 */
package com.alsavan.DataCollect.Db.Model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * 质检任务完成信息：任务上报表单、核查记录查询条件和完成记录详情共用。
 */
public class QpiTaskFinishInfo extends BaseTaskUploadForm implements Serializable {
	private String id;	//记录id
	private String userId;	//用户id
	private String sysFlag;	//同步标识
	private String frequency;	//巡检频率
	private String frequencyNum;	//频度
	private String finishTimeString;	//完成时间
	private Date startFinishTime;	//查询：完成时间起
	private Date endFinishTime;	//查询：完成时间止

	/**
	 * BaseTaskUploadForm/BaseInfo 不可序列化，其字段在 Intent 传递时会丢失，
	 * 故在此一并写出和读回（不重复声明字段，以免 Gson 解析时字段重名）。
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// defaultWriteObject must come first because readObject calls defaultReadObject first; the
		// stream is read back in the same order it was written.
		out.defaultWriteObject();
		// The array order is the format: index 0 is qpiProjectId and index 15 is audioMemos, and
		// readObject reads the same indexes. Adding or moving a value here needs the same change
		// there.
		out.writeObject(new Object[] { getQpiProjectId(), getQpiId(), getQpiTypeId(), getQpiProfessional(),
				getQpiType(), getQpiTypeRemark(), getContent(), getTaskState(), getPath(), getRecordPath(),
				getLocation(), getAddress(), getImageUrls(), getImageMemos(), getAudioUrls(), getAudioMemos() });
	}

	/**
	 * For a superclass that is not serializable, Java runs that superclass's no-arg constructor
	 * during deserialization, so its fields start fresh and the setters below refill them from the
	 * array.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// A stream written with a shorter array, or with another type at some index, throws
		// ArrayIndexOutOfBoundsException or ClassCastException below, and deserialization stops.
		Object[] v = (Object[]) in.readObject();
		setQpiProjectId((String) v[0]);
		setQpiId((String) v[1]);
		setQpiTypeId((String) v[2]);
		setQpiProfessional((String) v[3]);
		setQpiType((String) v[4]);
		setQpiTypeRemark((String) v[5]);
		setContent((String) v[6]);
		setTaskState((String) v[7]);
		setPath((String) v[8]);
		setRecordPath((String) v[9]);
		setLocation((String) v[10]);
		setAddress((String) v[11]);
		setImageUrls((String[]) v[12]);
		setImageMemos((String[]) v[13]);
		setAudioUrls((String[]) v[14]);
		setAudioMemos((String[]) v[15]);
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSysFlag() {
		return sysFlag;
	}
	public void setSysFlag(String sysFlag) {
		this.sysFlag = sysFlag;
	}
	public String getFrequency() {
		return frequency;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public String getFrequencyNum() {
		return frequencyNum;
	}
	public void setFrequencyNum(String frequencyNum) {
		this.frequencyNum = frequencyNum;
	}
	public String getFinishTimeString() {
		return finishTimeString;
	}
	public void setFinishTimeString(String finishTimeString) {
		this.finishTimeString = finishTimeString;
	}
	public Date getStartFinishTime() {
		return startFinishTime;
	}
	public void setStartFinishTime(Date startFinishTime) {
		this.startFinishTime = startFinishTime;
	}
	public Date getEndFinishTime() {
		return endFinishTime;
	}
	public void setEndFinishTime(Date endFinishTime) {
		this.endFinishTime = endFinishTime;
	}
}
