/*
 * Activity that handles a push click and closes at once: each incoming intent, from creation or
 * onNewIntent, has its push_custom_content extra parsed as JSON and the link in aps_args acted on.
 * finish is called whether or not anything was dispatched. Other ndaction: links go to
 * NdActionLauncher, and any remaining link opens in CommWebViewActivity.
 */
package com.baidu.shucheng91.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.zone.ndaction.NdActionHandler;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.nd.android.pandareaderlib.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDispatchActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.error("push:onCreate PushDispatchActivity");
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
    
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String strCustom = intent.getStringExtra("push_custom_content");
            dispatchPushAction(strCustom);
        }
        finish();
    }
    
    public NdActionHandler getNdActionHandler() {
        // Returns null, so the launcher is given no handler.
        return null;
    }
    
    /**
     * Opens the link carried in the "aps_args" field of the push payload.
     */
    public void dispatchPushAction(String strCustom) {
        if (TextUtils.isEmpty(strCustom)) {
            return;
        }
        String strLink = null;
        // Malformed JSON is logged and leaves strLink null, so nothing is opened.
        try {
            JSONObject json = new JSONObject(strCustom);
            if (! (json.isNull("aps_args"))) {
                strLink = json.getString("aps_args");
            }
        } catch (JSONException e1) {
            LogUtils.error(e1);
        }
        LogUtils.error("Push custom onclick url = " + strLink);
        if (strLink != null && !strLink.equals("")) {
            // The ndaction:readbyte prefix must be tested before the general ndaction: prefix,
            // which it also matches.
            if (strLink.indexOf("ndaction:readbyte")  == 0) {
                Bundle params = new Bundle();
                params.putString("code_visit_url", strLink);
            } else if (strLink.indexOf("ndaction:") == 0) {
                NdActionHandler handler = getNdActionHandler();
                NdActionLauncher.obtain(this).handleUrl(null, strLink, null, handler, true);
            } else {
                CommWebViewActivity.openUrl(this, strLink);
            }
        }
    }

}
