/*
 * Shows a waiting screen and starts a WaitThread for it, with static state shared by every launch.
 * skipNextWait clears sEnabled; the next Wait created then resets it and finishes at once instead
 * of waiting, and onDestroy resets it as well. waitFor pairs launching this screen with running a
 * task on its own RunnableThread.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.browser.filebrowser.FileBrowser;
import com.baidu.shucheng91.file.FileUtils;

/**
 * 等待页
 *
 */
public class Wait extends Activity {
    static boolean sEnabled = true;

    /**
     * Default 500; a nonzero param_interval extra overwrites it, and being static the new value
     * stays for later launches.
     */
    static int sInterval = 500;

    static Handler sHandler = new WaitHandler();
    boolean isOneTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_layout);
        setProgressBarVisibility(true);
        isOneTime = getIntent().getBooleanExtra("isOneTime", false);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getInt("param_interval") != 0)
                sInterval = getIntent().getExtras().getInt("param_interval");
        }
        if (sEnabled) {
            new WaitThread(this).start();
        } else {
            sEnabled = true;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On back, a file search running while FileBrowser or MainActivity is at the top
                // of ActivityStack is stopped; every other case skips the next Wait.
                if (ActivityStack.getInstance().getTopActivity() instanceof FileBrowser
                        || ActivityStack.getInstance().getTopActivity() instanceof MainActivity) {
                    if (FileUtils.isSearching()) {
                        FileUtils.stopSearching();
                    } else {
                        skipNextWait();
                    }
                } else {
                    skipNextWait();
                }
                break;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onPause();
        sEnabled = true;
    }

    public static void waitFor(Context context, Runnable runnable) {
        launch(context, null, false);
        new RunnableThread(runnable).start();
    }

    public static void launch(Context context, Bundle bundle, boolean isOneTime) {
        if (context != null) {
            Intent intent = new Intent(context, Wait.class);
            // An empty bundle is not attached; isOneTime is always added, so intents built here
            // carry extras.
            if (bundle != null && !bundle.isEmpty()) {
                intent.putExtras(bundle);
            }
            intent.putExtra("isOneTime", isOneTime);
            // Required because the context may not be an Activity, such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void skipNextWait() {
        sEnabled = false;
    }
}
