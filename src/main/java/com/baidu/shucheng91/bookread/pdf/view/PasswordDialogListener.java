/*
 * Handles the password dialog's confirm button. A wrong password, or no parser, shows the dialog
 * again with the same saved state. On success it loads the document, hands the bookmark layout to
 * the plugin manager if there is one, then calls the activity's onResume so it runs with the
 * document open.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

class PasswordDialogListener implements DialogInterface.OnClickListener {
    final PdfViewActivity activity;
    final Bundle savedState;

    PasswordDialogListener(PdfViewActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (activity.parser == null || !activity.parser.authenticatePassword(activity.passwordInput.getText().toString())) {
            activity.showPasswordDialog(savedState);
            return;
        }
        // The document must be loaded before the plugin views are set and onResume runs.
        activity.loadDocument(savedState);
        if (activity.pluginManager != null){
            activity.pluginManager.setViews(new View[]{activity.bookmarkLayout});
        }
        activity.onResume();
    }
}
