package com.baidu.shucheng91.share.sina;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads the parameters that the Weibo sign-in page hands back in its redirect address.
 */
public final class SinaParser {

	private SinaParser() {
	}

	/**
	 * The decoded parameters of the query and of the fragment of url ("...#access_token=..&expires_in=..");
	 * a name found in both keeps the fragment's value.
	 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		// Null gives an empty Bundle rather than an exception.
		if (url == null) {
			return values;
		}
		int query = url.indexOf('?');
		int fragment = url.indexOf('#');
		// The query runs up to the '#', or to the end. A '?' after the '#' belongs to the
		// fragment.
		if (query >= 0 && (fragment < 0 || query < fragment)) {
			parseParams(values, url.substring(query + 1, fragment < 0 ? url.length() : fragment));
		}
		// The fragment is parsed second, so its values overwrite the query's.
		if (fragment >= 0) {
			parseParams(values, url.substring(fragment + 1));
		}
		return values;
	}

	private static void parseParams(Bundle values, String params) {
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			// Skips pairs with no '=' or an empty name, such as "flag" or "=x".
			if (eq > 0) {
				values.putString(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// A malformed escape such as "%zz" keeps the raw text instead of failing the whole
			// parse.
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
