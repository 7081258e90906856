/*
 * Gson-filled city record holding its id, its name and the Town list read from counties; it has no
 * setters.
 */
package com.lorralio.logistics.model;

import java.util.List;

/**
 * 市, 由 gson 从地区数据的 cities 生成
 */
public class City {
	private String id;
	private String name;
	private List<Town> counties;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Town> getCounties() {
		return counties;
	}
}
