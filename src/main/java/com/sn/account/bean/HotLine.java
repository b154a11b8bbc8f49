/*
 * Holds two parallel string lists, titles in als1 and phone numbers in als2; nothing here keeps
 * their lengths equal.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 热线返回对象
 *
 */
public class HotLine {
	private ArrayList<String> als1;//老师标题集合
	private ArrayList<String> als2;//老师电话集合
	
	public ArrayList<String> getAls1() {
		return als1;
	}
	public void setAls1(ArrayList<String> als1) {
		this.als1 = als1;
	}
	public ArrayList<String> getAls2() {
		return als2;
	}
	public void setAls2(ArrayList<String> als2) {
		this.als2 = als2;
	}
	
	
}
