/*
 * Gson helpers. toJson uses one shared plain Gson, so it serializes by reflection. fromJson2
 * builds a new Gson with PatchAdatper on each call and returns null only when Gson throws
 * IncompatibleClassChangeError; other exceptions reach the caller.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.annotation.SuppressLint;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.bean.PatchAdatper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

@SuppressLint("SimpleDateFormat")
public class PatchJson {
	
	private static Gson gson = null;
	
	static {
		if (gson == null) {
			gson = new Gson();
		}
	}
	
	public static String toJson(Object obj) {
		if (gson != null) {
			return gson.toJson(obj);
		}
		return null;
	}

	public static Patch fromJson2(String json) {
		Patch t = null;
		try {
			Gson gson2 = new GsonBuilder().
					registerTypeHierarchyAdapter(Patch.class, new PatchAdatper()).create();
			t = gson2.fromJson(json, Patch.class);
		} catch (IncompatibleClassChangeError e) {
		}
		return t;
	}
	
}
