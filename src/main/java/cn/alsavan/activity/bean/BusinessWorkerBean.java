/*
 * Serializable group of workers under one organisation name.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One organisation and its workers.
 */
public class BusinessWorkerBean implements Serializable {

    private String orgName;
    /**
     * Starts empty, so getList returns a list by default; setList stores the given list itself, so
     * null or a shared list passes straight through.
     */
    private List<WorkerBean> list = new ArrayList<WorkerBean>();

    public BusinessWorkerBean() {
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public List<WorkerBean> getList() {
        return list;
    }

    public void setList(List<WorkerBean> list) {
        this.list = list;
    }
}
