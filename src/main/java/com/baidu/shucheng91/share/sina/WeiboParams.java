package com.baidu.shucheng91.share.sina;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The form fields of one Weibo request, in the order they were added. "pic" names a picture file
 * to upload rather than a text field.
 */
public class WeiboParams {
	/**
	 * Insertion order is kept, so fields go out in the order added. Adding a key again replaces
	 * its value in place.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	/** A null value is left out. */
	public void add(String key, String value) {
		if (value != null) {
			values.put(key, value);
		}
	}

	public String get(String key) {
		return values.get(key);
	}

	public Set<String> keys() {
		return values.keySet();
	}
}
