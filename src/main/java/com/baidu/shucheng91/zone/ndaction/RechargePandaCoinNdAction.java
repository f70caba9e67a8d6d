/*
 * Starts a panda coin recharge from the parsed "rechargepandacoin_pid". For an empty pid or pid
 * "1", message 4010 is posted to a RechargeHandler bound to this action. showPayDialog routes the
 * payment dialog through ActionGate with a RechargePandaCoinCallback.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.shucheng91.zone.account.ActionGate;

public class RechargePandaCoinNdAction extends NdActionBase {
    /**
     * Holds the last parsed data so that the handler and callbacks can read it after handle
     * returns.
     */
    NdActionData2 params;
    private Handler handler = new RechargeHandler(this);
    /**
     * A cancel listener tied to this action, for use by payment dialogs.
     */
    DialogInterface.OnClickListener clickListener = new RechargePandaCoinCancelListener(this);

    @Override
    protected int handle(WebView webView, NdActionData2 ndData, NdActionHandler handler) {
        super.handle(webView, ndData, handler);
        handle(ndData, null, false);
        return 0;
    }

    @Override
    protected int handle(NdActionData2 ndData, NdActionHandler handler, boolean asAction) {
        super.handle(ndData, handler, asAction);
        this.params = ndData;
        String payName = ndData.getParam("rechargepandacoin_pid");
        // Both an empty pid and pid "1" post 4010. Pid "2" and any other value post nothing.
        if (TextUtils.isEmpty(payName)) {
            if (this.handler != null) {
                this.handler.sendEmptyMessage(4010);
            }
        } else if ("1".equals(payName)) {
            if (this.handler != null) {
                this.handler.sendEmptyMessage(4010);
            }
        } else if ("2".equals(payName)) {
        }
        return 0;
    }

    @Override
    public String getActionName() {
        return "paypandacoin";
    }

    final void showPayDialog() {
        ActionGate.getInstance().performAction(getActivity(), new RechargePandaCoinCallback(this));
    }

    public static void init() {
    }
}
