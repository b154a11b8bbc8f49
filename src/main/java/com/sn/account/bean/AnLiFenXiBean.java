/*
 * Pairs a parent position with a parent adapter and a child adapter, so a case-analysis question
 * can be looked up by position; only references are held.
 */
package com.sn.account.bean;

import com.sn.account.adapter.ExamAdapter1;
import com.sn.account.adapter.TestAdapter1;

/**
 * 案例分析切换作答和解析功能 返回此集合，里面存，父级 position与当前做到第几问用作key,这里面通过获取当前问处于解析状态还是作答状态
 * 
 */
public class AnLiFenXiBean
{
	/**
	 * Defaults to 0 when setPosition is never called.
	 */
	private int position;// 父级位置
	private ExamAdapter1 ea1;// 父级适配器
	private TestAdapter1 ta1;// 子级适配器

	public TestAdapter1 getTa1() {
		return ta1;
	}

	public void setTa1(TestAdapter1 ta1) {
		this.ta1 = ta1;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ExamAdapter1 getEa1() {
		return ea1;
	}

	public void setEa1(ExamAdapter1 ea1) {
		this.ea1 = ea1;
	}

}
