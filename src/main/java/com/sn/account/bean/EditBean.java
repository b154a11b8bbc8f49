/*
 * Wraps one String field, read with getS and replaced with setS.
 */
package com.sn.account.bean;

/**
 * 切换显示和编辑的方式
 * 
 */
public class EditBean
{
	String s;

	public String getS()
	{
		return s;
	}

	public void setS(String s)
	{
		this.s = s;
	}

}
