/*
 * Click handler that closes the BookNoteEditListActivity it was built with by calling finish on
 * it.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

class NoteEditCloseListener implements View.OnClickListener {

    private final BookNoteEditListActivity activity;

    NoteEditCloseListener(BookNoteEditListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
