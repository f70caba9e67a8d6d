/*
 * Gson TypeAdapter that converts Patch to and from JSON by hand. read accepts a JSON null, which
 * gives null, or an object whose name-value pairs go one at a time to fillField. fillField matches
 * each name against the keys it knows and calls the matching setter with nextString, nextInt or
 * nextLong. write emits only eight keys (md5, url, version, cmd, size, versioncode, desc,
 * store_name), so the int and long flags that fillField reads are lost in a write-then-read round
 * trip.
 */
package com.baidu.shucheng.service.updatemgr.bean;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PatchAdatper extends TypeAdapter<Patch>{

	@Override
	public Patch read(JsonReader reader) throws IOException {
		Patch patch;
		// A JSON null must be consumed with nextNull so the reader moves past it; otherwise the
		// caller would meet the same null token again.
		if (reader.peek() != JsonToken.NULL) {
			reader.beginObject();
			patch = new Patch();
			// Loops while the next token is a name, which stops it at the closing brace. Each pass
			// must consume exactly one value, and the skipValue branch in fillField ensures this
			// for unknown keys.
			while (reader.peek() == JsonToken.NAME) {
				String fieldName = reader.nextName();
				fillField(reader, patch, fieldName);
			}
			reader.endObject();
		} else {
			patch = null;
			reader.nextNull();
		}
		return patch;
	}

	/**
	 * Unknown names have their values skipped, so an extra field does not break the read.
	 * store_name is never read back, though write emits it.
	 */
	private void fillField(JsonReader reader, Patch patch, String fieldName) throws IOException {
		// Logs every key, known or not, at error level.
		Log.e("fillField", fieldName+"....");
		// A JSON null under any known key makes nextString, nextInt or nextLong throw
		// IllegalStateException instead of leaving the default.
		if (fieldName.equals("url")) {
			patch.setUrl(reader.nextString());
		} else if (fieldName.equals("cmd")) {
			patch.setCmd(reader.nextString());
		}else if (fieldName.equals("desc")) {
			patch.setDesc(reader.nextString());
		} else if (fieldName.equals("version")) {
			patch.setVersion(reader.nextString());
		} else if (fieldName.equals("md5")) {
			patch.setMd5(reader.nextString());
		} else if (fieldName.equals("size")) {
			patch.setSize(reader.nextString());
		} else if (fieldName.equals("oldVersioncode")) {
			// nextInt also accepts a quoted whole number such as "12", but throws
			// NumberFormatException on a fraction like 1.5, which ends the whole read.
			patch.setOldVersioncode(reader.nextInt());
		} else if (fieldName.equals("updateTime")) {
			// The two time keys are read as long, so values beyond int range are kept.
			patch.setUpdateTime(reader.nextLong());
		} else if (fieldName.equals("checkTime")) {
			patch.setCheckTime(reader.nextLong());
		} else if (fieldName.equals("tag")) {
			patch.setTag(reader.nextInt());
		} else if (fieldName.equals("updateFlag")) {
			patch.setUpdateFlag(reader.nextInt());
		} else if (fieldName.equals("updateMethod")) {
			patch.setUpdateMethod(reader.nextInt());
		} else if (fieldName.equals("updateMode")) {
			patch.setUpdateMode(reader.nextInt());
		} else if (fieldName.equals("needUpdate")) {
			patch.setNeedUpdate(reader.nextInt());
		} else if (fieldName.equals("versioncode")) {
			patch.setVersioncode(reader.nextInt());
		} else {
			reader.skipValue();
		}
		
	}

	@Override
	public void write(JsonWriter writer, Patch value) throws IOException {
		Log.e("PatchAdatper", "write begin");
		writer.beginObject();
		writer.name("md5");writer.value(value.getMd5());
		writer.name("url");writer.value(value.getUrl());
		writer.name("version");writer.value(value.getVersion());
		writer.name("cmd");writer.value(value.getCmd());
		writer.name("size");writer.value(value.getSize());
		// versioncode goes out as a JSON number, and the other seven keys are written as strings.
		writer.name("versioncode");writer.value(value.getVersioncode());
		writer.name("desc");writer.value(value.getDesc());
		writer.name("store_name");writer.value(value.getStore_name());
		writer.endObject();
		Log.e("PatchAdatper", "write end");
	}

}
