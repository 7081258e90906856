/*
 * Holds seven String values, each with a getter and a setter and no other logic. Nothing is
 * validated, and every value stays null until it is set.
 */
package com.lorralio.logistics.model;

public class History {
	/**
	 * The fields keep capitalised names, so most setters assign without "this.". Only setTime
	 * needs "this." because its parameter has the same name as the field.
	 */
	private String SelectedType;
	private String StartId;
	private String EndingId;
	private String time;
	private String Ending;
	private String KeyWord;
	private String Starting;

	public String getSelectedType() {
		return SelectedType;
	}

	public void setSelectedType(String selectedType) {
		SelectedType = selectedType;
	}

	public String getStartId() {
		return StartId;
	}

	public void setStartId(String startId) {
		StartId = startId;
	}

	public String getEndingId() {
		return EndingId;
	}

	public void setEndingId(String endingId) {
		EndingId = endingId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEnding() {
		return Ending;
	}

	public void setEnding(String ending) {
		Ending = ending;
	}

	public String getKeyWord() {
		return KeyWord;
	}

	public void setKeyWord(String keyWord) {
		KeyWord = keyWord;
	}

	public String getStarting() {
		return Starting;
	}

	public void setStarting(String starting) {
		Starting = starting;
	}

}
