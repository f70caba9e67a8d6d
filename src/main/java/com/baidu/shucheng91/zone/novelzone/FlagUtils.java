/*
 * True only when every bit of flag is set in flags; flag 0 always passes.
 */
package com.baidu.shucheng91.zone.novelzone;

/**
 * flag 工具类
 */
public class FlagUtils {
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
