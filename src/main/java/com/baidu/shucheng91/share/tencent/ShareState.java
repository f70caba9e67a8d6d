/*
 * Holds static sharing state: a registration flag, a ShareClient and an eagerly created
 * AuthReceiver.
 */
package com.baidu.shucheng91.share.tencent;

import com.baidu.shucheng91.share.common.ShareClient;

public final class ShareState {
    private static boolean registered = false;
    protected static ShareClient client;
    private static AuthReceiver authReceiver = new AuthReceiver();
}
