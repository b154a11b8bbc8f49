/*
 * Binds a chapter or section string to its list of ChapUnitBean_unit entries; the constructor
 * requires both, and the setters can later replace either one.
 */
package com.sn.account.bean;

import java.util.ArrayList;

/**
 * 章或节的类
 * 此集合可用于章节排序功能
 */
public class ChapUnitBean_chap {
	private String chap;// 章或节的数据
	private ArrayList<ChapUnitBean_unit> unit;// 包含的节的集合

	public ChapUnitBean_chap(String chap, ArrayList<ChapUnitBean_unit> unit) {
		this.chap = chap;
		this.unit = unit;
	}

	public String getChap() {
		return chap;
	}

	public void setChap(String chap) {
		this.chap = chap;
	}

	public ArrayList<ChapUnitBean_unit> getUnit() {
		return unit;
	}

	public void setUnit(ArrayList<ChapUnitBean_unit> unit) {
		this.unit = unit;
	}

}
