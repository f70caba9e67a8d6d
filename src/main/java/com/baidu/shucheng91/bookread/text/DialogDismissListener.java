/*
 * Negative-button handler for the note colour dialog that only closes the dialog; it keeps a
 * reference to the listener that opened it.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final NoteColorClickListener parent;

	DialogDismissListener(NoteColorClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
