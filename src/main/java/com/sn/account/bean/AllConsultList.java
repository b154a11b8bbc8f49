/*
 * Carries one consult-list response: a menu of strings, the list of consult items and a time
 * string, each set and read through plain accessors with no checks.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 答疑列表对象
 */
public class AllConsultList {
	private ArrayList<String> als;//考试菜单
	private ArrayList<ConsultListItemBean> alclib;//答疑列表
	private String time;//答疑下载服务器时间
	
	public ArrayList<String> getAls() {
		return als;
	}
	public void setAls(ArrayList<String> als) {
		this.als = als;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public ArrayList<ConsultListItemBean> getAlclib() {
		return alclib;
	}
	public void setAlclib(ArrayList<ConsultListItemBean> alclib) {
		this.alclib = alclib;
	}
	
}
