/*
 * Pairs a paper batch with its last download time; both default to empty strings, so a new bean
 * never returns null.
 */
package com.sn.account.bean;

/**
 * 批次和本地存储的批次下载时间实体
 */
public class PcbhTimeBean {
	private String pcbh = "";// 试卷批次
	private String downloadtime = "";// 此批次最后一次下载时间

	public String getPcbh() {
		return pcbh;
	}

	public void setPcbh(String pcbh) {
		this.pcbh = pcbh;
	}

	public String getDownloadtime() {
		return downloadtime;
	}

	public void setDownloadtime(String downloadtime) {
		this.downloadtime = downloadtime;
	}

}
