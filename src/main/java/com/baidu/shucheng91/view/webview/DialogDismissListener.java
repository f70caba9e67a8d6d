/*
 * Dismisses the dialog and clears LogonDialogHelper's builder, so the next showLogonDialog call
 * can build and show a new dialog.
 */
package com.baidu.shucheng91.view.webview;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LogonDialogHelper.dialogBuilder = null;
    }
}
