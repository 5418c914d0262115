/*
 * Serializable pair of a title and a boxed Integer value, both public and set by the constructor.
 */
package cn.alsavan.activity.statistics.bean;

import java.io.Serializable;

public class PeopleNumBean implements Serializable {
	public PeopleNumBean(String title, Integer value) {
		super();
		this.title = title;
		this.value = value;
	}
	public String title;
	public Integer value;

}
