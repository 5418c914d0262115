/*
 * Holds one facility record: its type, its text, the creator's name, the creation date and a list
 * of FacImgBean attachments, all set and read through plain accessors.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A repair or check record of a facility; recordType is FAC_REPAIR_REC or FAC_CHECK_REC.
 */
public class RepairRecordBean implements Serializable {

    /**
     * Kept as plain text; any value is accepted, including ones other than the two named above.
     */
    private String recordType;
    private String record;
    private String creatorName;
    private String createDate;
    /**
     * Starts as an empty list, so a record with no attachments still yields a non-null list unless
     * setAttachments(null) is called.
     */
    private ArrayList<FacImgBean> attachments = new ArrayList<FacImgBean>();

    public RepairRecordBean() {
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes show up in this record.
     */
    public ArrayList<FacImgBean> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<FacImgBean> attachments) {
        this.attachments = attachments;
    }
}
