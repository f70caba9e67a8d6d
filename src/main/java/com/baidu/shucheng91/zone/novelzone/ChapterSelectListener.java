/*
 * Callback for picking a chapter from a view, given as a string.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.view.View;

public interface ChapterSelectListener {
    void onChapterSelected(View view, String str);
}
