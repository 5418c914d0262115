/*
 * A plain holder of five lists: projects, professionals, types, type remarks and standard types.
 * The fields are public and also have getters and setters, so callers may change the lists either
 * way. Every list is null until assigned.
 */
package com.alsavan.DataCollect.UserInfo;

import java.util.List;

public class ProblemTypeInfo {
	public List<ProjectInfo> projectList;
	public List<String> qpiProfessionalList;
	public List<String> qpiTypeList;
	public List<String> qpiTypeRemarkList;
	public List<String> qpiStanderType;
	public List<ProjectInfo> getProjectList() {
		return projectList;
	}
	public void setProjectList(List<ProjectInfo> projectList) {
		this.projectList = projectList;
	}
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
	public List<String> getQpiTypeRemarkList() {
		return qpiTypeRemarkList;
	}
	public void setQpiTypeRemarkList(List<String> qpiTypeRemarkList) {
		this.qpiTypeRemarkList = qpiTypeRemarkList;
	}
	public List<String> getQpiStanderType() {
		return qpiStanderType;
	}
	public void setQpiStanderType(List<String> qpiStanderType) {
		this.qpiStanderType = qpiStanderType;
	}
	
	
}
