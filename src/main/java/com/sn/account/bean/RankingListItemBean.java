/*
 * Holds one learner's row in a ranking: name, question count, correct count, rate text and a self
 * flag.
 */
package com.sn.account.bean;

public class RankingListItemBean {
	private String std_name;//学员名
	private int total;//做题数
	private int righttotal;//正确数
	/**
	 * The rate is stored as text and is not computed from total and righttotal here.
	 */
	private String rate;//正确率
	private int isself;//这个item是不是自己，1是，0不是
	
	public String getStd_name() {
		return std_name;
	}
	public void setStd_name(String std_name) {
		this.std_name = std_name;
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
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public int getIsself() {
		return isself;
	}
	public void setIsself(int isself) {
		this.isself = isself;
	}
	
}
