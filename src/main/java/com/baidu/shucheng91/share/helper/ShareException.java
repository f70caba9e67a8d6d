/*
 * Share failure that may wrap a cause or carry a numeric code; the code stays -1 unless the
 * message-and-code constructor is used.
 */
package com.baidu.shucheng91.share.helper;

public class ShareException extends Exception {
	private int errorCode = -1;

	public ShareException() {
	}

	public ShareException(String message) {
		super(message);
	}

	public ShareException(Exception e) {
		super(e);
	}

	public ShareException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
}
