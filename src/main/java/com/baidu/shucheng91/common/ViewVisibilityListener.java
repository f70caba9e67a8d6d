/*
 * Told by JumpTopController about each view it shows or hides.
 */
package com.baidu.shucheng91.common;

import android.view.View;

public interface ViewVisibilityListener {
    void onViewHidden(View view);

    void onViewShown(View view);
}
