package com.baidu.shucheng91.bookread.pdf.view;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Keeps the page typed in the jump dialog within 1 and the page count.
 */
class ChapterUiHandler implements TextWatcher {
    final PdfViewActivity activity;

    ChapterUiHandler(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // An empty field is left alone, so the reader can clear it and type again.
        if (text.length() == 0) {
            return;
        }
        long page;
        try {
            page = Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Text that is not a number that fits a long counts as the page count and is replaced
            // by it.
            page = activity.getPageCount();
        }
        String fixed = null;
        if (page > activity.getPageCount()) {
            fixed = Integer.toString(activity.getPageCount());
        } else if (page < 1) {
            fixed = "1";
        }
        // The replace runs this watcher again on the new text; the equals check keeps an unchanged
        // value from being written.
        if (fixed != null && !fixed.equals(text)) {
            s.replace(0, s.length(), fixed);
            // Puts the cursor after the replaced text.
            Selection.setSelection(s, s.length());
        }
    }
}
