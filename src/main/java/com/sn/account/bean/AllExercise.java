/*
 * Groups a directory list, per-class exercise sets and local answer records with a download time
 * string; the fields are only held and returned, with nothing built or checked here.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 试题结构对象
 */
public class AllExercise {
	private ArrayList<DirectoryBean> list1;//目录结构
	private ArrayList<AllSimpleExercise> list2;//科目下的所有题目
	private String downloadtime;//最后一次下载试题的时间，用于请求值传给服务器
	
	private ArrayList<MyExercise> alme;//题目在本地的答题情况
	
	public ArrayList<DirectoryBean> getList1() {
		return list1;
	}
	public void setList1(ArrayList<DirectoryBean> list1) {
		this.list1 = list1;
	}
	public String getDownloadtime() {
		return downloadtime;
	}
	public void setDownloadtime(String downloadtime) {
		this.downloadtime = downloadtime;
	}
	public ArrayList<AllSimpleExercise> getList2() {
		return list2;
	}
	public void setList2(ArrayList<AllSimpleExercise> list2) {
		this.list2 = list2;
	}
	/**
	 * The accessors for alme are named getList3 and setList3, so callers reach the local answer
	 * list through those names.
	 */
	public ArrayList<MyExercise> getList3() {
		return alme;
	}
	public void setList3(ArrayList<MyExercise> alme) {
		this.alme = alme;
	}
	
}
