/*
 * Keeps, per position, an open flag and the ScrollView that shows a choice question's answer in
 * analysis mode.
 */
package com.sn.account.bean;

import android.widget.ScrollView;

/**
 * 单项选择题和多项选择题（解析功能中）显示我的答案或不显示我的答案实体类
 * 
 * 
 */
public class JieXiMyAnswerIsOpenBean
{

	private int position;// 用该数据做key（数值为当前位置）
	private int isopen = 0;//代表这个全局变量是否已经被赋值了  如果为0，则需要数据设置没有加载 否则直接返回这个值
	/**
	 * Holds a view reference, so keeping this bean alive also keeps that ScrollView alive.
	 */
	private ScrollView view;

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public int getIsopen()
	{
		return isopen;
	}

	public void setIsopen(int isopen)
	{
		this.isopen = isopen;
	}

	public ScrollView getView()
	{
		return view;
	}

	public void setView(ScrollView view)
	{
		this.view = view;
	}

}
