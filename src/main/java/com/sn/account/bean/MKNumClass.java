/*
 * Read-only record of class id, name and remaining count; nothing in the class assigns the fields.
 */
package com.sn.account.bean;

/**
 * 班级剩余模考次数
 */
public class MKNumClass {
	private String classid;
	private String classname;
	private int num;// -1 不显示

	public String getClassid() {
		return classid;
	}

	public String getClassname() {
		return classname;
	}

	public int getNum() {
		return num;
	}
}
