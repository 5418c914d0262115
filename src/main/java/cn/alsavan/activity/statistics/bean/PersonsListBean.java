/*
 * Serializable named group of ProjectPersonBean entries; the no-argument constructor keeps emps as
 * an empty list, while the other replaces it with the given one.
 */
package cn.alsavan.activity.statistics.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonsListBean implements Serializable {
	public List<ProjectPersonBean> emps=new ArrayList<ProjectPersonBean>();
	public String title;
	public PersonsListBean(List<ProjectPersonBean> emps, String title) {
		super();
		this.emps = emps;
		this.title = title;
	}
	public PersonsListBean() {
		super();
	}

}
