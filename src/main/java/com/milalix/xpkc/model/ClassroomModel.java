/*
 * Pairs a class id with its name, both strings that parseCourseList reads from the "classID" and
 * "className" keys of each classMsg entry and groups under a CourseModel.
 */
package com.milalix.xpkc.model;

/**
 * 一个班级的信息
 *
 */
public class ClassroomModel {

	private String classId;
	private String className;
	
	
	public String getClassId() {
		return classId;
	}
	
	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String ClassName) {
		this.className = ClassName;
	}
	
	
	@Override
	public String toString() {
		return "ClassroomModel [classId=" + classId + ", ClassName="
				+ className + "]";
	}
}
