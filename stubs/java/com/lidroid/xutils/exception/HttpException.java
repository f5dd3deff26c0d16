/*
 * Stand-in for xUtils' HttpException (com.lidroid.xutils), which no registry serves.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}
}
