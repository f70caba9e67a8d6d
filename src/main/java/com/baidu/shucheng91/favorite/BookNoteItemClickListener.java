/*
 * Handles a tap on a note row: it takes the BookRecord stored as the row view's tag and ignores
 * rows without one.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.favorite.model.BookRecord;

class BookNoteItemClickListener implements AdapterView.OnItemClickListener{
    final BookNoteFragment fragment;

    BookNoteItemClickListener(BookNoteFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof BookRecord) {
            BookRecord record = (BookRecord) tag;
            // In edit mode it opens the note editor (action 3); otherwise it opens the note's
            // book.
            if (fragment.editMode) {
                fragment.showActionDialog(3, record);
            } else {
                fragment.openRecord(record);
            }
        }
    }
}
