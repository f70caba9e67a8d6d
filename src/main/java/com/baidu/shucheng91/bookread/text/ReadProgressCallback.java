/*
 * Connects the text panel's touch and progress requests to TextViewerActivity: chapter turns,
 * jumps by percent, selection marks, and book facts such as name, id, chapter index and read type.
 * startMark and endMark hold a selection's two ends; reset clears them together with the
 * highlight, the jump and touch flags and select mode. Progress comes back on two scales:
 * getReadPercent gives 0 to 100 with two decimals, while the mark jumps give a 0 to 1 fraction or
 * -1.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback;
import com.baidu.shucheng91.setting.ReadSettings;

import java.io.IOException;
import java.util.Locale;

class ReadProgressCallback implements PanelTouchCallback {
    public OffsetInfo endMark;
    public boolean fromTouch;
    public boolean jumpPending;
    private float lastProgress;
    final TextViewerActivity mBook;
    public OffsetInfo startMark;

    ReadProgressCallback(TextViewerActivity txtBook) {
        this.mBook = txtBook;
        this.jumpPending = false;
        this.fromTouch = false;
        this.lastProgress = -1.0f;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public void reset() {
        if (this.mBook.textDraw != null) {
            this.mBook.textDraw.resetHighlight();
        }
        this.startMark = null;
        this.endMark = null;
        this.jumpPending = false;
        this.fromTouch = false;
        ReadSettings.getInstance().setSelectMode(false);
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public boolean jumpToPercent(float percent) {
        // A jump is skipped only when lastProgress is above 0 and within 0.001 of the request;
        // from its start value of -1 every request is passed on.
        if (!(this.lastProgress > 0.0f) || !(Math.abs(percent - this.lastProgress) < 0.001)) {
            this.mBook.jumpToPercent(percent);
        }
        return true;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public boolean nextChapter() {
        this.mBook.nextChapter(false, false, 0, false, true);
        return true;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public boolean prevChapter() {
        this.mBook.prevChapter(false, false, false, true);
        return true;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public float getReadPercent() {
        float f = 0.0f;
        if (!(this.mBook.textDraw == null || this.mBook.chapterSource == null)) {
            try {
                // Example: offset 1000 in a chapter of length 3000 gives 33.333..., which the next
                // line rounds to two decimals, round(3333.33) / 100 = 33.33. Any exception leaves
                // the result at 0.
                f = (((float) this.mBook.textDraw.getActualOffset()) / ((float) this.mBook.chapterSource.getLength())) * 100.0f;
                f = ((float) Math.round(100.0f * f)) / 100.0f;
            } catch (Exception e) {
            }
        }
        return f;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public float jumpToStartMark() {
        return progressOf(this.startMark);
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public float jumpToEndMark() {
        return progressOf(this.endMark);
    }

    /**
     * Shared by both mark jumps. For a non-null mark it posts message 114 carrying the mark to
     * uiHandler 500 ms later and returns the mark's offset as a fraction of the chapter length;
     * for example, 500 of 2000 gives 0.25. A null mark, or any exception from the length lookup
     * (including a null chapterSource), gives -1.
     */
    private float progressOf(OffsetInfo mark) {
        if (mark != null) {
            if (this.mBook.uiHandler != null) {
                this.mBook.uiHandler.sendMessageDelayed(this.mBook.uiHandler.obtainMessage(114, mark), 500);
            }
            float offset = (float) mark.getActualOffset();
            try {
                return offset / ((float) this.mBook.chapterSource.getLength());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1.0f;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public void showBlackLayer() {
        // The listen menu's black mode: the screen goes dark until the black layer is tapped.
        this.mBook.showBlackLayer();
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public String getBookName() {
        return this.mBook.getBookName();
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public int getReadType() {
        // Maps the intent's key_primeval_url, lowercased with the default locale, to a type by the
        // first match in this order: ndaction:readonline or listenonline 0, readcomic 1, readbook
        // or listenbook 2, readmag 3; a missing url or no match gives -1.
        int index = -1;
        String netPath = this.mBook.getIntent().getStringExtra("key_primeval_url");
        if (!TextUtils.isEmpty(netPath)) {
            String url = netPath.toLowerCase(Locale.getDefault());
            if (url.contains("ndaction:readonline") || url.contains("ndaction:listenonline")) {
                index = 0;
            } else if (url.contains("ndaction:readcomic")) {
                index = 1;
            } else if (url.contains("ndaction:readbook") || url.contains("ndaction:listenbook")) {
                index = 2;
            } else if (url.contains("ndaction:readmag")) {
                index = 3;
            }
        }
        return index;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public String getBookId() {
        return this.mBook.bookId;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public int getChapterIndex() {
        return this.mBook.chapterIndex;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback
    public boolean isNotOnline() {
        return !this.mBook.isOnlineMode();
    }
}
