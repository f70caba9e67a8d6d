/*
 * On a long press, reads the BookRecord stored as the row view's tag and asks the fragment for
 * action dialog 4. Rows without such a tag do nothing.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.favorite.model.BookRecord;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookNoteFragment owner;

    ItemLongClickListener(BookNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                   int i, long l) {
        Object object = view.getTag();
        if (object != null && object instanceof BookRecord) {
            BookRecord bookRecord = (BookRecord) object;
            owner.showActionDialog(4, bookRecord);
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
