/*
 * Opens the book's chapter list or table of contents when clicked. Books from the chapter activity
 * open the chapter list only when key_primeval_url names online reading or listening. Other online
 * books open it too. Files ending in .ndz, .ndb, .umd, .chm or .epub show contents; any other book
 * calls DebugLog.log(36, 0) and then openChapterIdentify(true, 0).
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.common.log.DebugLog;

class StartReadClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    StartReadClickListener(TextViewerActivity txtBook) {
        this.activity = txtBook;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // ignore repeated clicks within two seconds
        if (System.currentTimeMillis() - this.activity.lastEventTime >= 2000) {
            this.activity.lastEventTime = System.currentTimeMillis();
            if (this.activity.fromSource != null && this.activity.fromSource.equals("chapteractivity")) {
                String netPath = this.activity.getIntent().getStringExtra("key_primeval_url");
                // The url checks here are case-sensitive, unlike ReadProgressCallback.getReadType,
                // which lowercases first; from the chapter activity with any other url, nothing
                // happens.
                if (netPath != null && (netPath.contains("ndaction:readonline") || netPath.contains("ndaction:listenonline"))) {
                    this.activity.openChapterList();
                }
            } else if ((this.activity.fromSource != null && this.activity.fromSource.equals("online")) || (this.activity.getIntent().getExtras().getString("key_primeval_url") != null && (this.activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || this.activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))) {
                this.activity.openChapterList();
            } else if (this.activity.hasFileExt(".ndz")) {
                this.activity.showContents();
            } else if (this.activity.hasFileExt(".ndb")) {
                this.activity.showContents();
            } else if (this.activity.hasFileExt(".umd")) {
                this.activity.showContents();
            } else if (this.activity.hasFileExt(".chm")) {
                this.activity.showContents();
            } else if (this.activity.hasFileExt(".epub")) {
                this.activity.showContents();
            } else {
                DebugLog.log(36, 0);
                this.activity.openChapterIdentify(true, 0);
            }
        }
    }
}
