/*
 * A download listener that ignores the start, progress, per-chapter and error events. It forwards
 * purchase results to the activity's progressHandler as message 4302, after the superclass has
 * handled them. When a task finishes it toasts the message it was given, if that message is not
 * empty.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.zone.purchase.ChapterAdvancer;
import com.baidu.shucheng91.zone.purchase.DownloadListener2;

class ChapterZoneCallback extends DownloadListener2
{
    final TextViewerActivity activity;

    ChapterZoneCallback(TextViewerActivity i)
    {
        super();
        activity = i;
    }

    @Override
    public void onChapterDownloaded(int i, String s)
    {
    }

    @Override
    public void onError(String s)
    {
    }

    @Override
    public void onProgress(int i)
    {
    }

    @Override
    public void onPurchaseResult(ResultMessage resultmessage)
    {
        super.onPurchaseResult(resultmessage);
        // The superclass runs first. The message is skipped when the activity has no
        // progressHandler.
        if(activity.progressHandler != null)
            activity.progressHandler.sendMessage(activity.progressHandler.obtainMessage(4302, resultmessage));
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onTaskFinished(ChapterAdvancer chapteradvancer, boolean flag, String s)
    {
        // A null or empty message shows no toast.
        if(!TextUtils.isEmpty(s))
            Toaster.showShort(s);
    }
}
