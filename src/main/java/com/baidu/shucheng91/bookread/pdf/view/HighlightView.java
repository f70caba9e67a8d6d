/*
 * Draws translucent overlays for search hits and, when enabled, links over a page, using
 * rectangles stored on the owning PageView in page coordinates. The view keeps no state of its
 * own: each draw reads the PageView's zoom, page size, rectangles and hide flags, and reuses the
 * PageView's shared Paint.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.baidu.shucheng91.bookread.pdf.LinkInfo;

class HighlightView extends View {

    final PageView pageView;

    HighlightView(PageView pageView, Context context) {
        super(context);
        this.pageView = pageView;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Maps page coordinates to view pixels; e.g. zoom 1, view width 1080 and page width 540
        // give scale 2, so a rectangle left of 100 is drawn at 200.
        final float scale = pageView.zoom * getWidth() / pageView.pageSize.width;
        // The Paint is created lazily on the PageView and shared, so only its color is changed per
        // layer.
        if (pageView.overlayPaint == null) pageView.overlayPaint = new Paint();
        if (!pageView.overlaysHidden && pageView.searchRects != null) {
            // Alpha 0x80 makes the fill half transparent so page text stays readable; search hits
            // are drawn before links, so links paint over them.
            pageView.overlayPaint.setColor(0x805555FF);
            for (RectF r : pageView.searchRects) {
                canvas.drawRect(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale,
                        pageView.overlayPaint);
            }
        }
        if (!pageView.overlaysHidden && pageView.links != null && pageView.showLinks) {
            pageView.overlayPaint.setColor(0x80FFCC88);
            for (RectF r : pageView.links) {
                canvas.drawRect(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale,
                        pageView.overlayPaint);
            }
        }
    }
}
