/*
 * Load outcome: on success, index names the chapter to jump to.
 */
package com.baidu.shucheng91.zone.novelzone;

public class LoadStatus {
    public boolean success;

    public int index;

    public LoadStatus(boolean success, int index) {
        this.success = success;
        this.index = index;
    }
}
