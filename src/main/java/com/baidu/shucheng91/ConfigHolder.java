package com.baidu.shucheng91;

/**
 * Holds the app's build configuration: the values that differ between builds of the reader (keys of
 * the share services, whether the legacy "/91PandaReader" folder on external storage is used).
 */
public class ConfigHolder {

    /**
     * One build's configuration values.
     */
    public static class Config {
        /** Restores backed-up data from the legacy "/91PandaReader" folder when no backup is found. */
        public boolean enabled = true;
        /** Uses the legacy "/91PandaReader" folder on external storage for the shelf. */
        public boolean externalStorageEnabled = true;
        /**
         * The share service keys used by this build.
         */
        public long tencentClientId = 0L;
        public String tencentAppSecret = "";
        /** Must start with the host WeiboWebViewClient watches for. */
        public String tencentRedirectUrl = "http://callback.example";
        /**
         * Holds 0 unless a build sets it.
         */
        public int defaultValue = 0;
    }

    private static Config config;

    /**
     * One Config is shared by the whole process. The method is synchronized so that concurrent
     * first calls get the same object.
     */
    public static synchronized Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }
}
