/*
 * Message payload pairing a load's status with whether the list should scroll to a row.
 */
package com.baidu.shucheng91.zone.novelzone;

public class LoadResult {
    public LoadStatus status;
    public boolean scroll;

    public LoadResult(LoadStatus status, boolean scroll) {
        this.status = status;
        this.scroll = scroll;
    }
}
