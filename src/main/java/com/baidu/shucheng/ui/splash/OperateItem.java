/*
 * Holds one splash or scheme entry; parseJson fills it from a server JSON object, and isActive
 * checks its time window against the clock.
 */
package com.baidu.shucheng.ui.splash;

import com.baidu.shucheng91.util.AppUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class OperateItem {
    public String url;
    public String name;
    public String link;
    public int linkType;
    public int showingTime;
    public long startTime;
    public long endTime;

    /**
     * Both ends are exclusive, so with the default 0 times the item is never active.
     */
    public boolean isActive() {

        long time = System.currentTimeMillis();
        return time > startTime && time < endTime;
    }

    public void parseJson(JSONObject json) {

        if (json == null) {
            return;
        }

        url = json.optString("img_url");
        name = AppUtils.getStringConfig(url);
        link = json.optString("link_url");
        linkType = json.optInt("link_type");
        showingTime = json.optInt("showing_time");

        // Parses time.
        SimpleDateFormat format =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Times are read in the device's default time zone. A missing or malformed value is logged
        // and leaves the field unchanged: for a new item, a failed start stays 0 and sets no lower
        // bound, while a failed end stays 0 and makes the item inactive.
        try {
            startTime = format.parse(json.optString("time_start"))
                .getTime();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            endTime = format.parse(json.optString("time_end")).getTime();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
