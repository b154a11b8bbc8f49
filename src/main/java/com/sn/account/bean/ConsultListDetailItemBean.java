package com.sn.account.bean;

/**
 * 问答详情子级实体
 * 
 */
public class ConsultListDetailItemBean {
	private String messageguid;
	private String message;// 具体内容
	private String messagetime;// 具体时间
	private int messageman;// 此条信息是不是老师，1是，0不是
	/**
	 * name is only expected when messageman is 1; otherwise it may be null.
	 */
	private String name;// 如果是老师返回老师名
	/**
	 * raty only applies to teacher messages; otherwise it stays at the default 0, which is neither
	 * type.
	 */
	private int raty;//老师类型，1班主任，2科目老师

	public int getRaty() {
		return raty;
	}

	public void setRaty(int raty) {
		this.raty = raty;
	}

	public String getMessageguid() {
		return messageguid;
	}

	public void setMessageguid(String messageguid) {
		this.messageguid = messageguid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessagetime() {
		return messagetime;
	}

	public void setMessagetime(String messagetime) {
		this.messagetime = messagetime;
	}

	public int getMessageman() {
		return messageman;
	}

	public void setMessageman(int messageman) {
		this.messageman = messageman;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
