/*
 * Plain holder for one vehicle: id, phone, state, position text, plate, owner name, and the floats
 * la and lo. Only id has a getter; the other fields are only set here.
 */
package com.lorralio.logistics.model;

/**
 * 我的车辆信息
 */
public class CarInfo {
	private int id;
	private String carPhone;
	private String currentState;
	private String currentPosition;
	private String licenseplateNum;
	private String ownerName;
	private float la;
	private float lo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCarPhone(String carPhone) {
		this.carPhone = carPhone;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	public void setCurrentPosition(String currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void setLicenseplateNum(String licenseplateNum) {
		this.licenseplateNum = licenseplateNum;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setLa(float la) {
		this.la = la;
	}

	public void setLo(float lo) {
		this.lo = lo;
	}
}
