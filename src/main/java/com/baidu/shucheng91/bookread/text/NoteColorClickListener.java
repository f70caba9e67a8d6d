/*
 * Opens the note colour picker from the edit-note popup. The popup is closed first, then a
 * single-choice dialog lists the colour labels with the current note preselected.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;

class NoteColorClickListener implements View.OnClickListener {
	final ViewerMessageHandler parent;

	NoteColorClickListener(ViewerMessageHandler parent) {
		this.parent = parent;
	}

	public void onClick(View v) {
		parent.activity.bookmarkPopup.dismiss();
		DialogBuilder builder = new DialogBuilder(parent.activity);
		builder.setTitle(R.string.note_color);
		// The preselected row is the index returned by getSize on the current note bean. Row
		// clicks go to NoteDialogClickListener and cancelling goes to NoteCancelListener.
		builder.setSingleChoiceItems(
				R.array.list_note_color_label,
				parent.activity.textDraw.getCurNoteBean().getSize(),
				new NoteDialogClickListener(this));
		builder.setOnCancelListener(new NoteCancelListener(this));
		builder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
		builder.create().show();
	}
}
