/*
 * Serializable container that pairs one InviteHistory with its list of InviteHistoryDetail
 * entries.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteBean implements Serializable {

    /**
     * Both fields start non-null, as an empty ArrayList and a fresh InviteHistory, so a new
     * instance can be read at once. The setters store whatever they receive, including null.
     */
    private List<InviteHistoryDetail> inviteHistoryDetail = new ArrayList<>();
    private InviteHistory inviteHistory = new InviteHistory();

    public List<InviteHistoryDetail> getInviteHistoryDetail() {
        return inviteHistoryDetail;
    }

    public void setInviteHistoryDetail(List<InviteHistoryDetail> inviteHistoryDetail) {
        this.inviteHistoryDetail = inviteHistoryDetail;
    }

    public InviteHistory getInviteHistory() {
        return inviteHistory;
    }

    public void setInviteHistory(InviteHistory inviteHistory) {
        this.inviteHistory = inviteHistory;
    }
}
