/*
 * Bundles the lists passed when adding or editing a plan range, plus a validity string; all three
 * lists start empty, so getters return non-null unless a setter passes null.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 用来携带添加范围或修改范围用到的所有数据
 */
public class NewPlanSetNeedBean {
	private ArrayList<DirectoryBean> aldb = new ArrayList<DirectoryBean>();// 知识点集合
	private ArrayList<VideoListItemBean> alvlib = new ArrayList<VideoListItemBean>();// 选中的视频集合，用来在传入修改是否时勾选状态
	/**
	 * The two DirectoryBean lists are distinct objects at construction, so editing one does not
	 * change the other unless a setter makes them share a list.
	 */
	private ArrayList<DirectoryBean> realaldb = new ArrayList<DirectoryBean>();// aldb的真实集合，传过来，过来再返出去
	private String yxq;// 有效期，方便计算
	

	public String getYxq() {
		return yxq;
	}

	public void setYxq(String yxq) {
		this.yxq = yxq;
	}

	public ArrayList<DirectoryBean> getAldb() {
		return aldb;
	}

	public void setAldb(ArrayList<DirectoryBean> aldb) {
		this.aldb = aldb;
	}

	public ArrayList<VideoListItemBean> getAlvlib() {
		return alvlib;
	}

	public void setAlvlib(ArrayList<VideoListItemBean> alvlib) {
		this.alvlib = alvlib;
	}



	public ArrayList<DirectoryBean> getRealaldb() {
		return realaldb;
	}

	public void setRealaldb(ArrayList<DirectoryBean> realaldb) {
		this.realaldb = realaldb;
	}

}
