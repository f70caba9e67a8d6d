/*
 * Callback for an outcome: a value on success or codes on error, each with LoadOptions.
 */
package com.baidu.shucheng91.common.imagecache;

public interface ResultCallback<T> {
    void onError(int i, int i2, LoadOptions loadOptions);

    void onSuccess(int i, T t, LoadOptions loadOptions);
}
