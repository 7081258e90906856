package com.lorralio.logistics.task;

public class TaskResult2 {

	/**
	 * Shared instance with status -1. Its fields are public, so changing them affects every user
	 * of EMPTY.
	 */
	public static final TaskResult2 EMPTY = new TaskResult2(-1, new Object());

	public TaskResult2(int st, Object d) {
		statusCode = st;
		data = d;
	}

	public TaskResult2() {
	}

	public int statusCode;
	public Object data;
	/**
	 * 记录参数
	 */
	public Object data2;

	/**
	 * Only 0 counts as success.
	 */
	public boolean isOk() {
		return statusCode == 0;
	}

	public boolean is403() {
		return statusCode == 403;
	}

}
