/*
 * Authorization failure carrying a provider error code and error text beside the message; it
 * extends Throwable rather than Exception.
 */
package com.baidu.shucheng91.share.helper;

public class ShareAuthException extends Throwable { 
	private int errorCode;
	private String errorMessage;
	
	public ShareAuthException(String message, int errorCode, String errorMessage){
		super(message);
		this.errorCode = errorCode;
		this.errorMessage= errorMessage;
	}

}
