/*
 * Two fixed switches: isEnabled always returns true, isDisabled always returns false.
 */
package com.baidu.shucheng91;

public class FeatureFlags {
    public static boolean isEnabled(){
        return true;
    }
    public static boolean isDisabled(){
        return false;
    }
}
