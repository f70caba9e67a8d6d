package com.baidu.shucheng91;

import com.nd.android.pandareaderlib.d.b.StoragePaths;

/**
 * The switches of this build of the reader: which features the build offers and how it labels
 * them. The values are those of the standard build.
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    /** Full user experience: the first-run guide, the tips after a reset, in-app SMS sharing. */
    private boolean loggedIn = true;
    /** Chapter-update push notifications are off. */
    private boolean pushDisabled = false;
    /** File and folder names typed by the user are capped at 255 characters. */
    private boolean inputLimitEnabled = true;
    /** Search keywords are capped at 100 characters. */
    private boolean wordLimitEnabled = true;
    /** Wireless transfer is labelled "WLAN" instead of "WiFi". */
    private boolean wlanNames = false;
    /** Sharing to WeChat is not offered. */
    private boolean restricted = false;
    /** Theme changes go through the power-tip check first. */
    private boolean ready = false;
    /** Store URLs carry the version as the mobile-store version. */
    private boolean mobileStoreVersion = false;
    /** App advertising is shown in the store. */
    private boolean appAdEnabled = true;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /** The reader's folder, relative to the external storage that CachePaths puts it under. */
    public static String getRootDir() {
        return StoragePaths.getRelativeDirPath();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isPushDisabled() {
        return pushDisabled;
    }

    public boolean isInputLimitEnabled() {
        return inputLimitEnabled;
    }

    public boolean isWordLimitEnabled() {
        return wordLimitEnabled;
    }

    public boolean useWlanLabel() {
        return wlanNames;
    }

    public boolean useWlanName() {
        return wlanNames;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isMobileStoreVersion() {
        return mobileStoreVersion;
    }

    public boolean isAppAdEnabled() {
        return appAdEnabled;
    }
}
