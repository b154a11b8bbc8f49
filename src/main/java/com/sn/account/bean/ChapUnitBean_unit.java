/*
 * Immutable section name and id; ChapUnitActivity renames a section by replacing the instance,
 * since there are no setters.
 */
package com.sn.account.bean;

/**
 * 章节下的一节
 */
public class ChapUnitBean_unit {
	private String unit;// 节名
	private String unitid;// 节ID cpid

	public ChapUnitBean_unit(String unit, String unitid) {
		this.unit = unit;
		this.unitid = unitid;
	}

	public String getUnit() {
		return unit;
	}

	public String getUnitid() {
		return unitid;
	}
}
