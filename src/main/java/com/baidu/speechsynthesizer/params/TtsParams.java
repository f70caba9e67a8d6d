/*
 * Stores text-to-speech parameters as string key/value pairs. A value is accepted only when its
 * key is in the fixed set built by the constructor and the value is one or two characters long.
 * getValues returns the live map, which already holds tts_thread_priority set to 5.
 */
package com.baidu.speechsynthesizer.params;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tts Param
 */
public class TtsParams {
    private HashMap<String, String> values;
    Set<String> validKeys;

    public TtsParams() {
        values = new HashMap<String, String>();
        validKeys = new HashSet<String>();
        validKeys.add("lan");
        validKeys.add("spd");
        validKeys.add("pit");
        validKeys.add("vol");
        validKeys.add("aue");
        validKeys.add("rate");
        validKeys.add("per");
        validKeys.add("num");
        validKeys.add("en");
        validKeys.add("sty");
        validKeys.add("bcg");
        validKeys.add("ter");
        validKeys.add("puc");
        validKeys.add("tts_thread_priority");
        validKeys.add("tts_vocoder_optimization");
        // This default is put straight into the map, so it does not go through the setParam
        // checks.
        values.put("tts_thread_priority","5");
    }

    /**
     * 设置参数
     * @param key 参数名，必须是已知的参数名
     * @param value 参数值，长度为1到2个字符
     * @return 返回0 参数加入成功
     *        返回1 key不合法
     *        返回2 value不合法
     */
    public int setParam(String key, String value) {
        // The key is checked before the value, so a bad key with a bad value returns 1. A null key
        // is simply not found in the set, so it also returns 1.
        if (!isValidKey(key)) {
            return 1;
        } else if (!isValidValue(value)) {
            return 2;
        }
        values.put(key, value);
        return 0;
    }

    public Map<String, String> getValues() {
        return values;
    }

    private boolean isValidKey(String key) {
        return validKeys.contains(key);
    }

    private boolean isValidValue(String value) {
        // For example, "5" and "10" pass, while "" and "100" return 2. A null value with a valid
        // key throws NullPointerException here.
        if (value.length() > 0 && value.length() <= 2) {
            return true;
        }
        return false;
    }


}
