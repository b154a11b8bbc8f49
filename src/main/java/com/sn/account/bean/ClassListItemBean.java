/*
 * Describes one class entry in a class listing: identity, counts, validity, price and type, all
 * stored as set with no validation.
 */
package com.sn.account.bean;

/**
 * 课堂列表子集实体
 * 
 */
public class ClassListItemBean {
	private String area;// 区域名
	private String classguid;// 班级唯一标示符
	private String classname;// 班级名字
	private int lxnum;// 练习数量
	private int videonum;// 视频数量
	private String yxq;// 有效期
	/**
	 * Price is kept as a String, so any numeric parsing or formatting happens outside this class.
	 */
	private String price;// 价格
	/**
	 * Only the values 1 and 2 are given a meaning; other ints are stored without complaint.
	 */
	private int type;// 课堂类型 1面授，2网授
	/**
	 * Defaults to 0 when unset; nothing here checks that it is filled when type is 1.
	 */
	private int typedata;// 面授课堂必须的数据

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTypedata() {
		return typedata;
	}

	public void setTypedata(int typedata) {
		this.typedata = typedata;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getClassguid() {
		return classguid;
	}

	public void setClassguid(String classguid) {
		this.classguid = classguid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public int getLxnum() {
		return lxnum;
	}

	public void setLxnum(int lxnum) {
		this.lxnum = lxnum;
	}

	public int getVideonum() {
		return videonum;
	}

	public void setVideonum(int videonum) {
		this.videonum = videonum;
	}

	public String getYxq() {
		return yxq;
	}

	public void setYxq(String yxq) {
		this.yxq = yxq;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
