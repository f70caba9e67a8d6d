/*
 * Worker-thread job started by importSchemeAsync. It writes the current scheme under the given
 * name, then sets the imported flag that refresh() checks to drop cached items and drawables.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;

class SchemeImportTask implements Runnable {
    final SchemeSettings panel;
    final String schemePath;

    SchemeImportTask(SchemeSettings panel, String schemePath) {
        this.panel = panel;
        this.schemePath = schemePath;
    }

    @Override
    public void run() {
        try {
            FileUtils.writeCurrentScheme(schemePath);
            ReadSettings.getInstance().setSchemeImported(true);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }
}
