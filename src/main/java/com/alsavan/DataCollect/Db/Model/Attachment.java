/*
 * Maps one attachment file to the attachment table in the task database through ORMLite. Each row
 * links to its owning problem or record only through the pkey string, and no foreign key is
 * declared, so attachment rows have to be found and removed by matching pkey.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.Date;

/**
 * 附件表（任务库）。pkey 为所属问题/记录的id，layerId 为 -1 时表示质检附件。
 * id 是服务器的附件id，可为空；本地行以自增的 localId 为主键，故本地新建的附件无需设 id 也可删除。
 */
@DatabaseTable(tableName = "attachment")
public class Attachment {
	/**
	 * Because this is an Integer, localId is null until ORMLite inserts the row and assigns the
	 * next value.
	 */
	@DatabaseField(generatedId = true, columnName = "localId")
	private Integer localId;	//本地自增主键
	@DatabaseField(columnName = "id")
	private String id;	//服务器附件id
	/**
	 * As a primitive long, this defaults to 0 when it is never set, so an attachment counts as a
	 * quality-check one only after setLayerId(-1) is called.
	 */
	@DatabaseField(columnName = "layerId")
	private long layerId;	//图层id，质检附件为-1
	@DatabaseField(columnName = "pkey")
	private String pkey;	//所属数据id
	@DatabaseField(columnName = "fileName")
	private String fileName;	//文件名
	/**
	 * One column holds either a device path or a server path, so a reader has to tell which kind
	 * it has before opening the file.
	 */
	@DatabaseField(columnName = "filePath")
	private String filePath;	//文件路径（本地路径或服务器路径）
	/**
	 * The size is stored as text, so comparing or summing sizes needs parsing first.
	 */
	@DatabaseField(columnName = "fileSize")
	private String fileSize;	//文件大小
	@DatabaseField(columnName = "fileType")
	private String fileType;	//文件类型
	@DatabaseField(columnName = "uploader")
	private String uploader;	//上传人
	@DatabaseField(columnName = "uploadDate")
	private Date uploadDate;	//上传时间
	@DatabaseField(columnName = "remark")
	private String remark;	//备注，如"整改"
	/**
	 * Free text: nothing in this class restricts it to image or audio.
	 */
	@DatabaseField(columnName = "attachmentType")
	private String attachmentType;	//附件类型：image/audio

	public Integer getLocalId() {
		return localId;
	}
	public void setLocalId(Integer localId) {
		this.localId = localId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getLayerId() {
		return layerId;
	}
	public void setLayerId(long layerId) {
		this.layerId = layerId;
	}
	public String getPkey() {
		return pkey;
	}
	public void setPkey(String pkey) {
		this.pkey = pkey;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getUploader() {
		return uploader;
	}
	public void setUploader(String uploader) {
		this.uploader = uploader;
	}
	public Date getUploadDate() {
		return uploadDate;
	}
	public void setUploadDate(Date uploadDate) {
		this.uploadDate = uploadDate;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAttachmentType() {
		return attachmentType;
	}
	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}
}
