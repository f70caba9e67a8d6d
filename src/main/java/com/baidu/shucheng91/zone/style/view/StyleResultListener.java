/*
 * Callback that receives a result as a Bundle.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Bundle;

public interface StyleResultListener {
    void onResult(Bundle bundle);
}
