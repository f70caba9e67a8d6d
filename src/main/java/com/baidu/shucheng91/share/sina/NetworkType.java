package com.baidu.shucheng91.share.sina;

public enum NetworkType {
	/**
	 * Declaration order fixes ordinal(): Mobile 0, WIFI 1, NOWAY 2.
	 */
	Mobile,/*手机*/WIFI,/*WiFi*/NOWAY/*无网络*/;
}
