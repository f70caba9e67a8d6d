package com.baidu.shucheng91.common;

import android.os.Bundle;

/**
 * Called back with the result of an action that finished elsewhere (a sent SMS, a closed screen).
 */
public interface BundleCallback {

    /**
     * Only CallbackRegistry.invokeCallback(action, data) passes this value back; the form that
     * runs every callback drops it.
     */
    Object onResult(Bundle data);
}
