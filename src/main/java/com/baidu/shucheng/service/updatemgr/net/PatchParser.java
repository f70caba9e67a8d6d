/*
 * Stateless JSON parser, shared through one eagerly built instance, that reads a flag or a Patch
 * out of the server's response text.
 */
package com.baidu.shucheng.service.updatemgr.net;

import com.baidu.shucheng.service.updatemgr.bean.Patch;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchParser {
    private static final PatchParser instance = new PatchParser();

    public static PatchParser getInstance() {
        return instance;
    }

    public int parseFlag(String jsonString) throws JSONException {
        if (jsonString == null || "".equals(jsonString)) {
            throw new JSONException("net error");
        }
        return new JSONObject(jsonString).getInt("flag");
    }

    /**
     * Null or empty text throws a JSONException with the message net error. Each field lookup is
     * strict, so one missing or mistyped key among the seven aborts the whole parse.
     */
    public Patch parsePatch(String jsonString) throws JSONException {
        Patch patch = new Patch();
        if (jsonString == null || "".equals(jsonString)) {
            throw new JSONException("net error");
        }
        // Each two-character backslash-n sequence becomes a real newline before parsing, and the
        // fields are read from the nested patch object.
        JSONObject json = new JSONObject(jsonString.replace("\\n", "\n")).getJSONObject("patch");
        patch.setMd5(json.getString("md5"));
        patch.setUrl(json.getString("url"));
        patch.setVersion(json.getString("version"));
        patch.setCmd(json.getString("cmd"));
        patch.setSize(json.getString("size"));
        patch.setVersioncode(json.getInt("versioncode"));
        patch.setDesc(json.getString("desc"));
        return patch;
    }
}
