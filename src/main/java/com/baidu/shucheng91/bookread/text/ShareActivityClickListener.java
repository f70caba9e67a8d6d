package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;

/**
 * Handles the note-share screen's buttons. The Sina button toggles its selection, saves it and
 * updates the tip counter. The left button closes the editor and the right button calls
 * setupWindow. Other ids are ignored.
 */
class ShareActivityClickListener implements View.OnClickListener {
    final NoteShareActivity activity;

    ShareActivityClickListener(NoteShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sina:
                boolean z;
                // The new state is the opposite of the current one, so each tap flips it.
                if (v.isSelected()) {
                    z = false;
                } else {
                    z = true;
                }
                v.setSelected(z);
                // Saved before the counter update, so updateTipCounter sees the new value.
                ShareSettings.setShareSinaEnabled(z);
                this.activity.updateTipCounter();
                return;
            case R.id.left_view:
                this.activity.closeEditor();
                return;
            case R.id.right_view:
                this.activity.setupWindow();
                return;
            default:
                return;
        }
    }
}
