package com.lorralio.logistics.model;

/**
 * 区县, 由 gson 从地区数据的 counties 生成
 */
public class Town {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
