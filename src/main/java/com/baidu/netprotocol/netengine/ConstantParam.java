/*
 * Connection and read timeouts, both 30000, kept in mutable protected static fields.
 */
package com.baidu.netprotocol.netengine;

public class ConstantParam {
	protected static int connectTimeout = 30000;
	
	protected static int readTimeout = 30000;
	
}
