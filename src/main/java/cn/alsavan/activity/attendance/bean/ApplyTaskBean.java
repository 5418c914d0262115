/*
 * Serializable row of the "my applications" list, pairing a workflow id, a title and a business
 * name with the full ApprovalForm. MyApplyTaskActivity passes businessName and approvalForm on to
 * ApplyDetail as Intent extras.
 */
package cn.alsavan.activity.attendance.bean;

import java.io.Serializable;

/**
 * One of my applications: its flow and its form.
 */
public class ApplyTaskBean implements Serializable {

    private String workFlowId;
    private String title;
    private String businessName;
    /**
     * Nested form object; it can be sent as an Intent extra only because ApprovalForm is itself
     * Serializable.
     */
    private ApprovalForm approvalForm;

    public ApplyTaskBean() {
    }

    public String getWorkFlowId() {
        return workFlowId;
    }

    public void setWorkFlowId(String workFlowId) {
        this.workFlowId = workFlowId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public ApprovalForm getApprovalForm() {
        return approvalForm;
    }

    public void setApprovalForm(ApprovalForm approvalForm) {
        this.approvalForm = approvalForm;
    }
}
