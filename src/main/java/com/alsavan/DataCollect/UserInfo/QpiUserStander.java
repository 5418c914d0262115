/*
 * Holds the lists QpiTaskService reads. Professionals and frequencies become options directly,
 * while each qpiTypeList entry is split on "_" into a professional and a type. All lists start
 * null.
 */
package com.alsavan.DataCollect.UserInfo;

import java.util.List;

public class QpiUserStander {
	public List<String> qpiProfessionalList;
	public List<String> qpiTypeList;
	public List<String> frequencyList;
	public List<String> getQpiProfessionalList() {
		return qpiProfessionalList;
	}
	public void setQpiProfessionalList(List<String> qpiProfessionalList) {
		this.qpiProfessionalList = qpiProfessionalList;
	}
	public List<String> getQpiTypeList() {
		return qpiTypeList;
	}
	public void setQpiTypeList(List<String> qpiTypeList) {
		this.qpiTypeList = qpiTypeList;
	}
	public List<String> getFrequencyList() {
		return frequencyList;
	}
	public void setFrequencyList(List<String> frequencyList) {
		this.frequencyList = frequencyList;
	}
	

}
