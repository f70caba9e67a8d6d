/*
 * Background job that Wait.waitFor runs when a day or night label is clicked while schemeDirty is
 * set. It rewrites the default schemes, reloads them into the panel and applies the active mode's
 * scheme. Then it posts message 0, carrying the clicked view id, so the handler finishes the theme
 * switch.
 */
package com.baidu.shucheng91.setting;

import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;

class ApplyThemeTask implements Runnable {
    final LabelClickListener listener;
    final View view;

    ApplyThemeTask(LabelClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        // The defaults are written first so that loadSchemes reads the freshly saved set instead
        // of an empty or stale folder.
        listener.panel.resetSchemes();
        listener.panel.dayItems = listener.panel.loadSchemes();
        try {
            FileUtils.applyScheme(ReadSettings.getInstance().isDayModeSelected() ? ReadSettings.getInstance().getDaySchemeName() : ReadSettings.getInstance().getNightSchemeName(), false);
        } catch (Exception ex) {
            Logger.e(ex);
        }
        Message extraMessage = new Message();
        extraMessage.what = 0;

        // This is cleared before posting, so the next label click takes the direct message path
        // instead of rebuilding again.
        listener.panel.schemeDirty = false;

        extraMessage.obj = view.getId();
        listener.panel.handler.sendMessage(extraMessage);
    }
}
