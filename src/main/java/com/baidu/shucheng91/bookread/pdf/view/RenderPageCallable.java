/*
 * Renders one region of a page into a bitmap on a worker thread, then posts a RenderDoneRunnable
 * to the PageView so the result is shown on the UI thread. cropRect selects the part of the page
 * drawn at pageSize, and targetRect and result carry where the tile goes and what request it
 * answers. The callable returns its RenderRequest so the submitter can match it.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.shucheng91.common.ScreenSize;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.concurrent.Callable;

class RenderPageCallable implements Callable {
    final PageView pageView;
    final Rect cropRect;
    final Bitmap bitmap;
    final ScreenSize pageSize;
    final PageImageView imageView;
    final Rect targetRect;
    final RenderRequest result;

    RenderPageCallable(PageView pageView, Rect cropRect, Bitmap newBitmap, ScreenSize newPageSize,
                              PageImageView imageView, Rect targetRect, RenderRequest result) {
        this.pageView = pageView;
        this.cropRect = cropRect;
        bitmap = newBitmap;
        pageSize = newPageSize;
        this.imageView = imageView;
        this.targetRect = targetRect;
        this.result = result;
    }

    @Override
    public Object call() {
        return render();
    }

    public RenderRequest render() {
        // Drawing locks on this callable, so the bitmap is not drawn into concurrently through the
        // same instance.
        synchronized (this) {
            try {
                // No crop region or a recycled bitmap skips drawing, but completion is still
                // posted below.
                if (null != cropRect && bitmap != null && !bitmap.isRecycled()) {
                    pageView.drawPageBitmap(bitmap, pageSize.width, pageSize.height, cropRect.left, cropRect.top, cropRect.width(),
                            cropRect.height());
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, so the UI update always runs even if drawing
                // failed.
                Logger.e(e);
            }
        }
        pageView.post(new RenderDoneRunnable(this));
        return result;
    }

}
