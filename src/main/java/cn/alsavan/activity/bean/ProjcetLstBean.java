/*
 * Groups an organisation name with a list of ProjcetLstItemBean entries. The list starts empty, so
 * getList returns a non-null list until setList(null) is called.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One organisation and its projects.
 */
public class ProjcetLstBean implements Serializable {

    private String orgName;
    private List<ProjcetLstItemBean> list = new ArrayList<ProjcetLstItemBean>();

    public ProjcetLstBean() {
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Returns the field itself, not a copy, so adding to or clearing the result changes this
     * bean's list.
     */
    public List<ProjcetLstItemBean> getList() {
        return list;
    }

    public void setList(List<ProjcetLstItemBean> list) {
        this.list = list;
    }
}
