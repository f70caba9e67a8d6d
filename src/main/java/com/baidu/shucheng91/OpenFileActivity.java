package com.baidu.shucheng91;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;

/**
 * Opens the book named by the "key_primeval_url" extra (an ndaction link, for example from a
 * chapter update notification) and steps aside: the screens it starts get its other extras (such
 * as "need_to_jump_next"), and it closes once they cover it. Dialogs shown while the book opens
 * close it themselves.
 */
public class OpenFileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("key_primeval_url");
        // An empty link, or one that starts nothing, leaves nothing to step aside for, so the
        // screen closes at once.
        if (TextUtils.isEmpty(url) || !NdActionLauncher.obtain(this).launchUrl(url, true)) {
            finish();
        }
    }

    /** Hands this screen's extras on to the screen it starts, keeping the ones that one sets. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        Bundle extras = getIntent().getExtras();
        if (intent != null && extras != null) {
            // Starts from this screen's extras. putAll then overwrites them with the intent's own,
            // so the started screen's values win on a clash.
            Bundle merged = new Bundle(extras);
            if (intent.getExtras() != null) {
                merged.putAll(intent.getExtras());
            }
            intent.replaceExtras(merged);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also comes when the user leaves the app, which closes this screen as well.
        finish();
    }
}
