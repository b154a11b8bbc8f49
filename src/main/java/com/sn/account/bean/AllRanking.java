/*
 * Holds a ranking result: the list of ranking items plus three counts, each stored exactly as
 * given.
 */
package com.sn.account.bean;

import java.util.ArrayList;

public class AllRanking {
	private ArrayList<RankingListItemBean> alrlib;//实体类
	private int alltotal;//所有班级的学员做题数量
	private int total;//做题数量
	/**
	 * The three counts are independent ints; none is derived from alrlib or from the others here.
	 */
	private int righttotal;//做对了多少
	
	public ArrayList<RankingListItemBean> getAlrlib() {
		return alrlib;
	}
	public void setAlrlib(ArrayList<RankingListItemBean> alrlib) {
		this.alrlib = alrlib;
	}
	public int getAlltotal() {
		return alltotal;
	}
	public void setAlltotal(int alltotal) {
		this.alltotal = alltotal;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getRighttotal() {
		return righttotal;
	}
	public void setRighttotal(int righttotal) {
		this.righttotal = righttotal;
	}
	
}
