/*
 * Click handler for the dialog's left button; it reads installUrl at click time and passes it to
 * openUrl.
 */
package com.baidu.shucheng.ui.install;

import android.view.View;

class OpenInstallListener implements View.OnClickListener {

    final InstallDialog dialog;

    OpenInstallListener(InstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.openUrl(dialog.installUrl);
    }

}
