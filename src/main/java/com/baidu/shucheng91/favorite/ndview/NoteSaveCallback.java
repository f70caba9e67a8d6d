/*
 * Called after the note dialog's confirm handler has run its save attempt.
 */
package com.baidu.shucheng91.favorite.ndview;

public interface NoteSaveCallback {
	public void onSaved();
}
