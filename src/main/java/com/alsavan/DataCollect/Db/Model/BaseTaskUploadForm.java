/*
 * Carries one reported issue for upload: the inspection ids and classification text, the written
 * content, state, file paths and place, plus the image and audio arrays inherited from BaseInfo.
 * It has no ORMLite annotations, so it is a plain transfer object rather than a table row. Every
 * field stays null until its setter is called.
 */
package com.alsavan.DataCollect.Db.Model;

public class BaseTaskUploadForm extends BaseInfo {
	/**
	 * qpiProjectId uses the same name as GdpmQpiProjectProblem.qpiProjectId, so the value can be
	 * copied across by name; like the other qpi ids, it is compared as a string, not as a number.
	 */
	private String qpiProjectId;			//1、	qpiProjectId    质检项目id

	private String qpiId;					//2、	qpiId           质检标准id

	private String qpiTypeId;				//3、	qpiTypeId       问题分类id

	private String qpiProfessional;			//4、	qpiProfessional 专业

    private String qpiType;					//5、	qpiType         分类

    private String qpiTypeRemark;			//6、	qpiTypeRemark   分类备注

    private String content;					//7、	content         文字内容

    private String taskState;				//8、	taskState       问题状态

    private String path;					//9、	path

    private String recordPath;				//10、	recordPath      录音地址

    /**
     * location is a single string, whereas GdpmQpiProjectProblem keeps lon and lat as separate
     * columns; nothing in this class splits or parses it.
     */
    private String location;
    private String address;

    public String getQpiProjectId() {
		return qpiProjectId;
	}
	public void setQpiProjectId(String qpiProjectId) {
		this.qpiProjectId = qpiProjectId;
	}
	public String getQpiId() {
		return qpiId;
	}
	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}
	public String getQpiTypeId() {
		return qpiTypeId;
	}
	public void setQpiTypeId(String qpiTypeId) {
		this.qpiTypeId = qpiTypeId;
	}
	public String getQpiProfessional() {
		return qpiProfessional;
	}
	public void setQpiProfessional(String qpiProfessional) {
		this.qpiProfessional = qpiProfessional;
	}
	public String getQpiType() {
		return qpiType;
	}
	public void setQpiType(String qpiType) {
		this.qpiType = qpiType;
	}
	public String getQpiTypeRemark() {
		return qpiTypeRemark;
	}
	public void setQpiTypeRemark(String qpiTypeRemark) {
		this.qpiTypeRemark = qpiTypeRemark;
	}
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getRecordPath() {
		return recordPath;
	}
	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
}
