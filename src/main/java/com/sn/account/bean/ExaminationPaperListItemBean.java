/*
 * Holds one paper row from the server list: name, id, a continue flag and remaining attempts, with
 * empty-string and zero defaults so the string fields start non-null.
 */
package com.sn.account.bean;

/**
 * 每条考卷的实体（服务器返回用） 和显示考卷列表
 * 
 */
public class ExaminationPaperListItemBean {
	private String sjname = "";// 考卷名称
	private String sjid = "";// 考卷标示符
	/**
	 * Only 1 and 0 carry meaning; any other value is stored unchanged.
	 */
	private int canstill = 0;// 是否可继续继续答题 1可以 0不可以
	private int cishu = 0;// 剩余次数

	public String getSjname() {
		return sjname;
	}

	public void setSjname(String sjname) {
		this.sjname = sjname;
	}

	public String getSjid() {
		return sjid;
	}

	public void setSjid(String sjid) {
		this.sjid = sjid;
	}

	public int getCanstill() {
		return canstill;
	}

	public void setCanstill(int canstill) {
		this.canstill = canstill;
	}

	public int getCishu() {
		return cishu;
	}

	public void setCishu(int cishu) {
		this.cishu = cishu;
	}

}
