/*
 * Shows the text-selection magnifier popup for the owning SelectionMagnifier, reading and writing
 * that object's fields. When pendingUpdate is set, it picks a frame bitmap placed above the touch
 * point, or below it when there is no room above. It crops one text line around the touch from the
 * parent view's drawing cache, scales it to the frame and hands both bitmaps to zoomView. The
 * popup is then shown at popupPosition relative to the panel view. Errors in the bitmap work are
 * logged and the popup is still shown; any other throwable is logged.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.baidu.shucheng91.common.PageCurlHelper;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

class MagnifierShowTask implements Runnable {

    final SelectionMagnifier owner;

    MagnifierShowTask(SelectionMagnifier owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // The panel is refreshed before capture so the drawing cache reflects the current
            // page.
            owner.panel.refresh();
            if (owner.pendingUpdate) {
                // The flag is cleared first, so the crop is rebuilt once per request; runs without
                // it only re-show the popup with the bitmaps already set.
                owner.pendingUpdate = false;
                try {
                    owner.zoomBitmap = owner.getMagnifierDown().getBitmap();
                    owner.zoomView.setZoomBitmap(owner.zoomBitmap);
                    owner.magnifierDown = true;

                    float magnifierY0 = owner.startY;
                    int lineOffset = (int) owner.getPageOffset(magnifierY0);
                    // nextLineOffset, the page offset at startY plus the top offset, becomes the
                    // crop's top edge.
                    int nextLineOffset = lineOffset + owner.getTopOffset();


                    // The frame goes above the touch by its own height plus magnifierGap. If that
                    // top falls above 0, it switches to the up-facing bitmap placed
                    // magnifierOffsetBelow under the touch.
                    int nextY = (int) (owner.startY - owner.zoomBitmap.getHeight() - SelectionMagnifier.magnifierGap);
                    if (nextY < 0) {
                        nextY = (int) (owner.startY + SelectionMagnifier.magnifierOffsetBelow);
                        owner.zoomBitmap = owner.getMagnifierUp().getBitmap();
                        owner.zoomView.setZoomBitmap(owner.zoomBitmap);
                        owner.magnifierDown = false;
                    }

                    owner.zoomView.setMagnifierDown(owner.magnifierDown);
                    // The popup is centred horizontally on startX.
                    owner.popupPosition.set((int) owner.startX - owner.zoomBitmap.getWidth() / 2, nextY);
                    View view = owner.panel.getView();
                    ((View) view.getParent()).setDrawingCacheEnabled(true);
                    ((View) view.getParent()).buildDrawingCache(true);
                    Bitmap bitmap = ((View) view.getParent()).getDrawingCache(true);
                    // If the cache comes back null, the owner's bitmap cache is disabled and the
                    // cache is built a second time.
                    if (bitmap == null) {
                        owner.disableBitmapCache();
                        ((View) view.getParent()).buildDrawingCache(true);
                        bitmap = ((View) view.getParent()).getDrawingCache(true);
                    }
                    if (bitmap != null) {
                        int textSize = owner.panel.getTextSize();
                        int lineSpacing = owner.panel.getLineSpacing();
                        int letterSpacing = owner.panel.getLetterSpacing();
                        int y = nextLineOffset < 0 ? 0 : nextLineOffset;
                        // Moves the crop up by half the line spacing, so the line sits in the
                        // middle of its spacing band.
                        y -= lineSpacing / 2;
                        // The crop spans one line plus twice the line spacing. scale maps that
                        // height into the frame minus 25dp, and width is the frame width minus
                        // 10dp, divided by scale.
                        int currentLineHeight = textSize + 2 * lineSpacing;
                        float scale = (float) (owner.zoomBitmap.getHeight() - AppUtils.dipToPx(25)) / currentLineHeight;
                        int width = (int) ((owner.zoomBitmap.getWidth() - AppUtils.dipToPx(10)) / scale);
                        int wordPerLine = width / (textSize + letterSpacing);
                        // Glyphs are treated as fixed cells of textSize+letterSpacing. This
                        // finds the touched cell, then shifts left by half the cells that fit so
                        // the touch sits centred.
                        int startWordIndex = ((int) owner.startX - TextDraw.paddingLeftPx) / (textSize + letterSpacing);
                        // With the handle on the left, the centre cell moves one cell further
                        // left.
                        if (owner.handleSide == -1) {
                            startWordIndex -= 1;
                        }
                        int x = TextDraw.paddingLeftPx + startWordIndex * (textSize + letterSpacing);
                        // Example: with 7 cells per crop, x moves left by 3 cells.
                        x -= (textSize + letterSpacing) * ((wordPerLine - 1) / 2);
                        x = x < 0 ? 0 : x;
                        // In layout mode 1 the crop is shifted right by the page-curl box's left
                        // bound.
                        if (owner.settings.getLayoutMode() == 1) {
                            x += PageCurlHelper.getBoxBounds().left;
                        }
                        // x is stepped left until the crop's right edge fits inside the cache
                        // bitmap.
                        while (x + width > bitmap.getWidth()) {
                            x -= 1;
                        }
                        // The bottom is clamped to the cache height first, then the top is clamped
                        // at 0.
                        if (y + currentLineHeight > bitmap.getHeight()) {
                            y = bitmap.getHeight() - currentLineHeight;
                        }
                        y = y < 0 ? 0 : y;
                        // The region is cut out, then scaled by scale on both axes with filtering,
                        // so it roughly fills the frame's inner area.
                        owner.contentBitmap = Bitmap.createBitmap(bitmap, x, y, width, currentLineHeight);
                        owner.scaleMatrix.reset();
                        owner.scaleMatrix.postScale(scale, scale);
                        owner.contentBitmap = Bitmap.createBitmap(owner.contentBitmap, 0, 0, width, currentLineHeight,
                                owner.scaleMatrix, true);
                        owner.zoomView.setContentBitmap(owner.contentBitmap);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            // The flag is set before showAtLocation. Screen coordinates are the panel view's left
            // and top plus popupPosition.
            owner.magnifierVisible = true;
            owner.magnifierPopup.showAtLocation(owner.panel.getView(), Gravity.NO_GRAVITY, owner.panel.getView().getLeft() + owner.popupPosition.x,
                    owner.panel.getView().getTop() + owner.popupPosition.y);
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }
}
