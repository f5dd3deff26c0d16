/*
 * Groups a course name with the list of its classes; parseCourseList fills that list with
 * ClassroomModel objects.
 */
package com.milalix.xpkc.model;

import java.util.List;

public class CourseModel {

	private String courseName;
	/**
	 * Raw List, so readers must cast each element to ClassroomModel; the setter stores the
	 * caller's list itself, not a copy.
	 */
	private List classrooms;
	
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	

	public void setClassrooms(List classroomList) {
		this.classrooms = classroomList;
	}
	
	public List getClassrooms() {
		return classrooms;
	}

	@Override
	public String toString() {
		return "CourseModel [courseName=" + courseName + ", classrooms="
				+ classrooms + "]";
	}
	
	
}
