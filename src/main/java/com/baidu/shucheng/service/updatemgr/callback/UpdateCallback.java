/*
 * Single sink through which the update listeners and threads report outcomes.
 */
package com.baidu.shucheng.service.updatemgr.callback;

public interface UpdateCallback {
    void report(int requestCode, int state, int resultCode, int versionCode);
}
