package com.baidu.netprotocol.netengine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Kind of the active network.
 */
public class NetChoose {

	/**
	 * True when the active network is a mobile one of the 3G generation or later; false for
	 * 2G, for Wi-Fi and other non-mobile networks, and with no network.
	 */
	public static boolean isFastMobileNetwork(Context context) {
		if (context == null) {
			return false;
		}
		// getSystemService can give null, which counts as no network.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		// Wi-Fi and other non-mobile types end here, whatever their speed.
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		// UNKNOWN counts as slow; any subtype not listed, newer ones included, counts as fast.
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return true;
		}
	}
}
