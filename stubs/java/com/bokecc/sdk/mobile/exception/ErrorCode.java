/*
 * Stand-in for the video cloud SDK's error codes (com.bokecc.sdk.mobile), which no registry serves.
 */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
	NETWORK_ERROR(101), PROCESS_FAIL(102), INVALID_REQUEST(103);

	private final int value;

	ErrorCode(int value) {
		this.value = value;
	}

	public int Value() {
		return value;
	}
}
