/*
 * Click handler for the dialog's right button; it passes jumpUrl to openUrl.
 */
package com.baidu.shucheng.ui.install;

import android.view.View;

class OpenJumpListener implements View.OnClickListener {

    final InstallDialog dialog;

    OpenJumpListener(InstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.openUrl(dialog.jumpUrl);
    }

}
