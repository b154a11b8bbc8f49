/*
 * Holds a directory node's id, name, parent id, sequence and type behind getters only; nothing in
 * the class assigns the fields.
 */
package com.sn.account.bean;

/**
 * 章节目录节点
 */
public class DirectoryBean {
	private String cpid;
	private String cpname;
	private String parentid;
	private int seq;
	private int type;

	public String getCpid() {
		return cpid;
	}

	public String getCpname() {
		return cpname;
	}

	public String getParentid() {
		return parentid;
	}

	public int getSeq() {
		return seq;
	}

	public int getType() {
		return type;
	}
}
