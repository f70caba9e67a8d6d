/*
 * Static logging hooks take messages, tags and throwables and ignore them all, so calls produce no
 * output and never throw.
 */
package com.baidu.shucheng91.util;

/**
 * Logging hooks; every method is a no-op.
 */
public class LogUtils {

	public static void logInfo(String info) {
	}

	public static void logWarn(String warn) {
	}

	public static void logDebug(String tag, String msg) {
	}

	public static void logError(String errorInfo, String logInfo, Throwable ex) {
	}

	public static void logWarnWithThrowable(String warningInfo, String errorInfo, Throwable ex) {
	}

}
