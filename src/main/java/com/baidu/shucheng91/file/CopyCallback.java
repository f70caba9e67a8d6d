/*
 * Receives notifications around a copy: start, named progress updates, finish.
 */
package com.baidu.shucheng91.file;

public interface CopyCallback {
    void onStart();

    void onProgress(String name, long progress);

    void onFinish();
}
