/*
 * Closes the dialog it is attached to and does nothing else on click.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(BookNoteFragment manager) {
		this.manager = manager;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	final BookNoteFragment manager;
}
