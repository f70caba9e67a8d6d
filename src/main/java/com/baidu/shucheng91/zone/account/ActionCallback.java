/*
 * Callback for a gated action: subclasses must implement onAllowed, and onNoNetwork by default
 * shows a network-failure toast.
 */
package com.baidu.shucheng91.zone.account;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;

public abstract class ActionCallback {
    public abstract void onAllowed();

    public void onNoNetwork() {
        Toaster.showResourceWithGravity(R.string.current_net_suck, 17, 0);
    }
}
