/*
 * Holds one entry of the wrong-question simulation list: an id, a display name and its child Unit
 * list.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 错题模拟实体类 此类会有两个，前台展示红色和灰色两个条目
 */
public class Chap {
	private String chapid;// 模拟错题ID
	private String chapname;// 显示名字 已过滤空格
	/**
	 * There is no initializer, so this stays null until setList is called.
	 */
	private ArrayList<Unit> list;// 该目录下子级目录的集合

	public String getChapname() {
		return chapname;
	}

	public void setChapname(String chapname) {
		this.chapname = chapname;
	}

	public String getChapid() {
		return chapid;
	}

	public void setChapid(String chapid) {
		this.chapid = chapid;
	}

	public ArrayList<Unit> getList() {
		return list;
	}

	public void setList(ArrayList<Unit> list) {
		this.list = list;
	}

}
