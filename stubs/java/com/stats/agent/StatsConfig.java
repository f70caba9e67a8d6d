/*
 * Stand-in for the configuration of the usage-statistics agent (com.stats.agent); it only holds
 * the values it is given.
 */
package com.stats.agent;

public class StatsConfig {

    private static String appKey;
    private static String channel;
    private static boolean enabled;

    private StatsConfig() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setChannel(String channelId) {
        channel = channelId;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
