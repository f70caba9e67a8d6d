/*
 * Delete button handler of the confirmation dialog: it dismisses the dialog, shows a cancelable
 * waiting indicator, then runs BookshelfBatchTask.
 */
package com.baidu.shucheng.ui.shelf.cover;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommDialog;

import java.util.ArrayList;

class DeleteClickListener
        implements View.OnClickListener {
    final BookShelfEditor editor;
    final CommDialog dialog;
    /**
     * Raw list of the selected BookItems collected by showDeleteDialog.
     */
    final ArrayList selected;

    DeleteClickListener(BookShelfEditor
                                bookShelfEditor,
                        CommDialog commDialog,
                        ArrayList arrayList) {
        this.editor = bookShelfEditor;
        this.dialog = commDialog;
        this.selected = arrayList;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        this.editor.activity.showWaitingCancelable(R.string.filedeleteprogresslabel, true);
        new BookshelfBatchTask(this).execute(new Void[0]);
    }
}
