/*
 * Acts as a note-save callback that, after saving, sends the owning fragment back through its
 * onBackPressed.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.shucheng91.favorite.ndview.NoteSaveCallback;

class RefreshListener implements NoteSaveCallback {
    final BookNoteFragment owner;

    RefreshListener(BookNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSaved() {
        owner.onBackPressed();
    }

}
