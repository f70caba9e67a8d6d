/*
 * Starts or continues an in-text search from the search panel's keyword box. A click is ignored
 * while a page turn is running. Otherwise the results of a finished search are cleared and the
 * keyword is checked. Then either a new search is set up from the current paragraph or the same
 * search carries on. The state lives in TextViewerActivity fields shared with its search code.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.util.InputUtils;
import com.nd.android.pandareaderlib.io.ChapterPosition;

import java.io.IOException;

public class SearchClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    public SearchClickListener(TextViewerActivity txtBook) {
        this.activity = txtBook;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (!this.activity.textDraw.isPageTurning()) {
            // After a completed search, the old keyword, highlights and hit count are cleared, so
            // the check below treats this click as a new search.
            if (this.activity.searchCompleted) {
                this.activity.searchKeyword = null;
                this.activity.textDraw.clearKeywords();
                this.activity.textDraw.refreshMarks();
                this.activity.textDraw.invalidate();
                this.activity.searchHitCount = 0;
            }
            InputUtils.hideSoftInput(this.activity.searchPanel.getKeywordText());
            String searchText = this.activity.searchPanel.getKeywordText().getText().toString();
            if (isValidKeyword(searchText)) {
                // A new search is set up when the last one was cancelled, when there is no
                // keyword, or when the text differs; the same keyword without a cancel just calls
                // beginSearch again to go on.
                if (this.activity.searchCancelled || this.activity.searchKeyword == null || (!this.activity.searchKeyword.equals(searchText))) {
                    this.activity.searchCancelled = false;
                    this.activity.searchCompleted = false;
                    if (this.activity.searchHitCount != 0) {
                        this.activity.clearSearch();
                        this.activity.searchHitCount = 0;
                    }
                    this.activity.searchKeyword = searchText.trim();
                    this.activity.searchStartOffset = this.activity.textDraw.getCurrentParagraphOffset();
                    // searchStartIndex is set only while it is 0, so it keeps the page index of
                    // the first search across later ones.
                    if (this.activity.searchStartIndex == 0) {
                        this.activity.searchStartIndex = this.activity.textDraw.getIndex();
                    }
                    // The position reader is built on the first search from realPath and the start
                    // offset, then loaded; later searches reuse it and seek to the new offset. An
                    // IOException is only printed, and the search still begins.
                    if (this.activity.searchPosition == null) {
                        this.activity.searchPosition = new ChapterPosition(this.activity.realPath, this.activity.searchStartOffset);
                        try {
                            this.activity.searchPosition.load();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            this.activity.searchPosition.seek(this.activity.searchStartOffset, true);
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (!this.activity.searchKeyword.equals("")) {
                        this.activity.searching = true;
                        this.activity.beginSearch();
                    }
                } else {
                    this.activity.searching = true;
                    this.activity.beginSearch();
                }
                this.activity.hideSearchKeyboard();
            }
        }
    }

    /**
     * Accepts 1 to 10 characters, each an ASCII digit or letter or any char code of 128 or above;
     * a too-long keyword or a bad character shows its own toast. Example: "abc" passes, "a-b"
     * fails at '-' with keywordError, and 11 letters fail with keywordLone before the loop runs.
     * An empty or null string returns false with no toast.
     */
    private boolean isValidKeyword(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        if (str.length() > 10) {
            Toaster.showShort(this.activity.getString(R.string.keywordLone));
            return false;
        }
        int m = str.length();
        boolean i = false;
        for (int i2 = 0; i2 < m; i2++) {
            char ch2 = str.charAt(i2);
            if ((ch2 >= '0' && ch2 <= '9') || ((ch2 >= 'a' && ch2 <= 'z') || ((ch2 >= 'A' && ch2 <= 'Z') || ch2 >= 128))) {
                i = true;
            } else {
                Toaster.showShort(this.activity.getString(R.string.keywordError));
                return false;
            }
        }
        return i;
    }
}
