/*
 * A checked exception offering the four usual constructors: empty, message, message with cause,
 * and cause alone.
 */
package com.dalvevo.nfctaskediter.utils;

/**
 * 设置时间异常
 * 
 */
public class TimeRException extends Exception {
	private static final long serialVersionUID = 1L;

	public TimeRException() {
	}

	public TimeRException(String message) {
		super(message);
	}

	public TimeRException(String message, Throwable cause) {
		super(message, cause);
	}

	public TimeRException(Throwable cause) {
		super(cause);
	}
}
