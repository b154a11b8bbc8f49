/*
 * Carries one video list item as a plain bean of eleven String fields, each with a getter and
 * setter that store and return the value unchanged. No field has a default, so each reads as null
 * until its setter runs.
 */
package com.sn.account.bean;

public class VideoListItemBean {
	private String jyid;
	public String getJyid() {
		return jyid;
	}
	public void setJyid(String jyid) {
		this.jyid = jyid;
	}

	private String video_unique;
	private String zsdguid;
	private String video_man;
	/**
	 * video_time is kept as text; no parsing or format check happens here, so any string a caller
	 * passes comes back exactly as given.
	 */
	private String video_time;
	private String video_userid;
	public String getVideo_unique() {
		return video_unique;
	}
	public void setVideo_unique(String video_unique) {
		this.video_unique = video_unique;
	}
	public String getZsdguid() {
		return zsdguid;
	}
	public void setZsdguid(String zsdguid) {
		this.zsdguid = zsdguid;
	}
	public String getVideo_man() {
		return video_man;
	}
	public void setVideo_man(String video_man) {
		this.video_man = video_man;
	}
	public String getVideo_time() {
		return video_time;
	}
	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}
	public String getVideo_userid() {
		return video_userid;
	}
	public void setVideo_userid(String video_userid) {
		this.video_userid = video_userid;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}

	private String classname;
	private String title;
	private String classid;
	private String pcbh;
	public String getPcbh() {
		return pcbh;
	}
	public void setPcbh(String pcbh) {
		this.pcbh = pcbh;
	}
	/**
	 * yxduration is also a String rather than a number, so callers doing arithmetic on it must
	 * parse it themselves, and an unset value is null rather than zero.
	 */
	private String yxduration;
	public String getYxduration() {
		return yxduration;
	}
	public void setYxduration(String yxduration) {
		this.yxduration = yxduration;
	}

	
}
