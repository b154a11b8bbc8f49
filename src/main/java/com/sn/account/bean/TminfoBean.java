/*
 * Holds the string fields of one tminfo record as a mutable bean, with one getter and one setter
 * per field. Nothing here validates or converts values, so every field stays null until set,
 * except fz.
 */
package com.sn.account.bean;

public class TminfoBean {
	private String txname; 
	public String getTxname() {
		return txname;
	}
	public void setTxname(String txname) {
		this.txname = txname;
	}
	public String getBbtxt() {
		return bbtxt;
	}
	public void setBbtxt(String bbtxt) {
		this.bbtxt = bbtxt;
	}
	public String getJxtxt() {
		return jxtxt;
	}
	public void setJxtxt(String jxtxt) {
		this.jxtxt = jxtxt;
	}
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	private String bbtxt;
	private String jxtxt;
	private String txt;
	/**
	 * fz starts as the string "0" rather than null, so a reader that never calls setFz gets "0";
	 * setFz can still store null afterwards.
	 */
	private String fz="0";
	public String getFz() {
		return fz;
	}
	public void setFz(String fz) {
		this.fz = fz;
	}
	public String getBd() {
		return bd;
	}
	public void setBd(String bd) {
		this.bd = bd;
	}


	private String bd;
	private String txid;
	private String tmid;
	private String sxh;
	public String getTxid() {
		return txid;
	}
	public void setTxid(String txid) {
		this.txid = txid;
	}
	public String getTmid() {
		return tmid;
	}
	public void setTmid(String tmid) {
		this.tmid = tmid;
	}
	public String getSxh() {
		return sxh;
	}
	public void setSxh(String sxh) {
		this.sxh = sxh;
	}

	
}
