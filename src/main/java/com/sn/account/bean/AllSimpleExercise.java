/*
 * Holds one class's exercises in two list forms plus batch strings and a download time; alse and
 * alme start as empty lists, so their getters return non-null unless a setter passes null.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 某个章节下的所有题目
 */
public class AllSimpleExercise {
	private String classid;//班级标示符
	private String classname;//班级名字
	private String downloadtime;//最后一次下载试题的时间，用于请求值传给服务器
	
	/**
	 * The setters assign the passed list reference directly, so alse and alme share the caller's
	 * list rather than a copy.
	 */
	private ArrayList<SimpleExercise> alse = new ArrayList<SimpleExercise>();//这个集合用于按照移动端显示所需要的方式来定义，数据是从alme生成的
	
	private ArrayList<MyExercise> alme = new ArrayList<MyExercise>();//这个集合用于储存服务器返回的数据
	
	/**
	 * Unlike alse and alme, pcals has no initializer and stays null until setPcals is called.
	 */
	private ArrayList<String> pcals;//批次数组
	
	public ArrayList<String> getPcals() {
		return pcals;
	}
	public void setPcals(ArrayList<String> pcals) {
		this.pcals = pcals;
	}
	public String getDownloadtime() {
		return downloadtime;
	}
	public void setDownloadtime(String downloadtime) {
		this.downloadtime = downloadtime;
	}
	public ArrayList<MyExercise> getAlme() {
		return alme;
	}
	public void setAlme(ArrayList<MyExercise> alme) {
		this.alme = alme;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public ArrayList<SimpleExercise> getAlse() {
		return alse;
	}
	public void setAlse(ArrayList<SimpleExercise> alse) {
		this.alse = alse;
	}
	
	
}
