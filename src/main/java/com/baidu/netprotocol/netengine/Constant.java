/*
 * Integer result codes. Zero means success, negative values name a kind of failure, and the
 * file-exists case uses positive 1.
 */
package com.baidu.netprotocol.netengine;

public class Constant {
	/**
	 * Protected, so only this package and subclasses can read it.
	 */
	protected static final String Version = "1.03";
	public static final int CORRECT = 0;
	public static final int ERROR = -1;
	
	public static final int PARM_ERROR = -2;// 参数错误
	public static final int MEMORY_ERROR = -3;
	public static final int FILE_ERROR = -4;// 文件错误
	public static final int CONNECT_ERROR = -5;
	public static final int INTERNAL_ERROR = -100;
	public static final int EXIST_FILE =  1;//文件已存在
	public static final int READ_ERROR= -6;//文件读取失败
	public static final int SPACE_INSUFFICIENT = -7;//空间不足

}
