/*
 * Result of a task: a status code where 0 means success and 403 means no permission, the main
 * payload, and an extra slot for a request parameter.
 */
package com.lorralio.logistics.task;

public class TaskResult {

	/**
	 * Shared instance with status -1, so isOk reports false for it.
	 */
	public static final TaskResult EMPTY = new TaskResult(-1, new Object());

	public TaskResult(int st, Object d) {
		statusCode = st;
		data = d;
	}

	/**
	 * Leaves statusCode at its default of 0, so isOk is true until it is set.
	 */
	public TaskResult() {
	}

	public int statusCode;
	public Object data;
	/**
	 * 记录参数
	 */
	public Object data2;

	public boolean isOk() {
		return statusCode == 0;
	}

	public boolean is403() {
		return statusCode == 403;
	}

}
