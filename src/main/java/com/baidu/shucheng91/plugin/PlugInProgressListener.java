/*
 * Download listener that only reacts to integer progress updates, turning them into the detail
 * activity's install progress bar; every other callback does nothing. An update counts only when
 * its data id is 14 and its name is the plugin label, an underscore and the current plugin's name,
 * so progress from other downloads is ignored.
 */
package com.baidu.shucheng91.plugin;

import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.skin.SkinColorFilter;

class PlugInProgressListener implements com.baidu.shucheng91.download.DownloadListener2 {

    final PlugInDetailActivity activity;

    PlugInProgressListener(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        // No binder is exposed.
        return null;
    }

    @Override
    public void onFailed(int dataId, String name) {
    }

    @Override
    public void onCompleted(int dataId, String name) {
    }

    @Override
    public void onProgressByInt(int dataId, String name, int percent) {
        // pluginData is checked first, so the name comparison never reads a missing plugin.
        if (activity.pluginData != null
                && dataId == 14
                && name.equals(activity.getString(R.string.label_plugin) + "_"
                        + activity.pluginData.getName())) {
            // Shows the progress panel, hides both buttons, then sets the bar to the incoming
            // value divided by 10 and truncated (455 gives 45) before tinting it with the current
            // skin.
            activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
            ((ProgressBar) activity.findViewById(R.id.pgb_installing))
                    .setProgress((int) (percent / 10.0f));
            SkinColorFilter.getInstance().applyToProgressAndSeekBar(
                    activity.findViewById(R.id.pgb_installing), false);
        }
    }

    @Override
    public void onProgressByBytes(int dataId, String name, long downloadSize, long totalSize) {
    }

    @Override
    public void onProgressByLong(int dataId, String name, long percent) {
    }

    @Override
    public void onPaused(int dataId, String name) {
    }

    @Override
    public void onCancelled(int dataId, String name) {
        // A cancel is handled like a pause, which does nothing here.
        onPaused(dataId, name);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onStarted(int dataId, String name) {
    }
}
