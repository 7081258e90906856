/*
 * Gson-filled province record holding its id, its name and the City list read from cities; it has
 * no setters.
 */
package com.lorralio.logistics.model;

import java.util.List;

/**
 * 省, 由 gson 从地区数据的 provinces 生成
 */
public class Province {
	private String id;
	private String name;
	private List<City> cities;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<City> getCities() {
		return cities;
	}
}
