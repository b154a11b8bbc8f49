package com.sn.account.bean;

/**
 * 目录下的子级目录
 */
public class Unit {
}
