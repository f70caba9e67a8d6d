/*
 * Handles text selection on the reading panel. A selection is kept as two screen points
 * (startX/startY and endX/endY) and as the character range of the shared current favorite in
 * ApplicationInit, which is recomputed from those points through getTextOffsetAt and
 * getOffsetAtLimited. startSelection seeds the range, builds the popup magnifier and arms a 500 ms
 * LongPressTask. On ACTION_DOWN, handleMagnifierTouch picks the handle being touched (handleSide:
 * -1 start, 1 end, 0 none), and handleHandleDrag reads that choice to move one point, rewrite the
 * range and refresh a scaled crop of the page inside the magnifier. Most coordinate helpers branch
 * on the layout mode: mode 0 maps a screen y through the panel's draw offset into a page of a ring
 * buffer, and mode 1 reads the page in slot 2 directly.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.text.readfile.PageLayout;
import com.baidu.shucheng91.bookread.text.textpanel.page.PagePosition;
import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.common.PageCurlHelper;
import com.baidu.shucheng91.favorite.model.ChapterPosition;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;

public class SelectionMagnifier {
    /**
     * Raw screen x of the selection start and end points. getOffsetX and getEndOffsetX snap them
     * to character edges whenever they are drawn or hit-tested.
     */
    float startX = 0.0F;
    float endX = 0.0F;

    /**
     * Created once by startSelection together with zoomView. It is dismissed by
     * setSelecting(false), endSelection and ACTION_UP, and dropped by releaseBitmaps.
     */
    PopupWindow magnifierPopup;
    /**
     * Top-left of the magnifier relative to the panel view. The view's left and top are added when
     * the popup is updated.
     */
    Point popupPosition;
    /**
     * Frame bitmap of the magnifier, either the down or the up variant. Its width and height fix
     * the crop scale and the popup placement.
     */
    Bitmap zoomBitmap;
    /**
     * Scaled crop of the page's drawing cache shown inside the magnifier. It is replaced on every
     * crop and recycled by releaseBitmaps.
     */
    Bitmap contentBitmap;
    /**
     * Which handle is being dragged: -1 start, 1 end, 0 none. It is chosen on ACTION_DOWN in
     * handleMagnifierTouch and reset to 0 on ACTION_UP.
     */
    int handleSide;
    /**
     * Hit-test results for the two handles taken on ACTION_DOWN. resetSelection clears them.
     */
    private boolean onStartHandle;
    private boolean onEndHandle;
    /**
     * Set to true when a touch-down lands outside the current selection, and otherwise only
     * changed through the setter.
     */
    private boolean selectionDisabled;
    /**
     * While true, startSelection does nothing. setSelecting(false) also tears down the popup, the
     * timer and the current favorite.
     */
    boolean selecting;

    /**
     * Pending long-press timer. It is non-null only between startSelection and the next cancel,
     * which is what isTimerStopped reports.
     */
    private Timer timer;
    /**
     * The event that started the selection, stored by startSelection for later readers through
     * getLastEvent.
     */
    MotionEvent lastEvent;

    /**
     * Gap in pixels between the finger and the bottom of the magnifier when the magnifier sits
     * above the finger.
     */
    public static int magnifierGap = AppUtils.dipToPx(50.0F);
    /**
     * Distance in pixels from the finger to the top of the magnifier when there is no room above
     * and it is placed below.
     */
    public static int magnifierOffsetBelow = AppUtils.dipToPx(110.0F);
    /**
     * Frame drawables loaded lazily by getMagnifierDown and getMagnifierUp and kept until
     * releaseBitmaps.
     */
    private BitmapDrawable magnifierDownDrawable = null;
    private BitmapDrawable magnifierUpDrawable = null;

    /**
     * Raw screen y of the selection start and end. getPageOffset turns each into the top of its
     * text line.
     */
    float startY = 0.0F;
    float endY = 0.0F;
    TextPanelView panel;
    /**
     * ReadSettings singleton, which supplies the layout mode, the line spacing and the highlight
     * color index.
     */
    ReadSettings settings;
    /**
     * True when the magnifier sits above the finger and uses the down frame. It is passed to
     * zoomView so the frame and content match.
     */
    boolean magnifierDown;
    boolean pendingUpdate;
    /**
     * Reused for every crop. It is reset before each postScale so scales do not compound.
     */
    Matrix scaleMatrix;
    /**
     * MagnifierShowTask posted 200 ms after a touch-down. Every dismissal cancels it first through
     * panel.cancelTask.
     */
    Runnable showMagnifierRunnable;
    ZoomView zoomView;
    /**
     * Cleared on every dismissal here. While it is true and the popup is not showing, the drag
     * path runs the show task at once instead of waiting for the delay.
     */
    boolean magnifierVisible;

    /**
     * Starts with no handle, no timer and the down frame. The show task is bound to this instance,
     * and settings comes from the shared singleton.
     */
    public SelectionMagnifier(TextPanelView panel) {
        handleSide = 0;
        onStartHandle = false;
        onEndHandle = false;
        selectionDisabled = false;
        selecting = false;
        lastEvent = null;
        timer = null;
        magnifierDown = true;
        pendingUpdate = false;
        scaleMatrix = new Matrix();
        showMagnifierRunnable = new MagnifierShowTask(this);
        this.panel = panel;
        settings = ReadSettings.getInstance();
    }

    public MotionEvent getLastEvent() {
        return lastEvent;
    }

    public void setSelectionDisabled(boolean disabled) {
        selectionDisabled = disabled;
    }

    public boolean getSelectionDisabled() {
        return selectionDisabled;
    }

    /**
     * Cancels only a pending long-press. It also makes the panel untouchable, which the cancels in
     * setSelecting and endSelection do not do.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            panel.setTouchable(false);
        }
    }

    public boolean isTimerStopped() {
        return timer == null;
    }

    /**
     * Recycles the content crop, detaches both frame drawables and drops the popup and the zoom
     * view. Because zoomView becomes null, the next startSelection builds a new popup and view.
     */
    public void releaseBitmaps() {
        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            contentBitmap.recycle();
        }
        if (magnifierDownDrawable != null) {
            magnifierDownDrawable.setCallback(null);
            magnifierDownDrawable = null;
        }
        if (magnifierUpDrawable != null) {
            magnifierUpDrawable.setCallback(null);
            magnifierUpDrawable = null;
        }
        zoomView = null;
        magnifierPopup = null;
    }

    /**
     * Turning selection off dismisses the magnifier, cancels the long-press timer and clears the
     * shared current favorite. Turning it on only sets the flag.
     */
    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
        if (!selecting) {
            if (magnifierPopup != null) {
                // A pending show of the magnifier is dropped before dismissing, so it cannot bring
                // the popup back.
                panel.cancelTask(showMagnifierRunnable);
                magnifierVisible = false;
                magnifierPopup.dismiss();
            }

            // The timer is cancelled without changing the panel's touchable state, unlike
            // stopTimer.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // Sets the shared current favorite to null and hides both note markers.
            clearSelection();
        }
    }

    public final boolean getSelecting() {
        return selecting;
    }

    /**
     * Dismisses the magnifier and cancels the timer. When a current favorite exists, it also
     * switches selecting off, optionally invalidates the view and refreshes the panel. The note
     * markers are hidden in every case.
     */
    public void endSelection(boolean redraw) {
        if (magnifierPopup != null) {
            panel.cancelTask(showMagnifierRunnable);
            magnifierVisible = false;
            magnifierPopup.dismiss();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // With no current favorite there is no highlight to remove, so the panel is not refreshed.
        if (ApplicationInit.getCurrentFavorite() != null) {
            setSelecting(false);
            clearSelection();
            if (redraw) {
                panel.invalidateView();
            }
            panel.refresh();
        }

        hideNoteMarkers();
    }

    /**
     * With keepStart true the earlier start point is kept, so a new touch does not move the start
     * of an existing selection.
     */
    protected void recordStartPoint(MotionEvent event, boolean keepStart) {
        if (!keepStart) {
            startX = event.getX();
            startY = event.getY();
        }
    }

    /**
     * Forgets which handles were hit and cancels any pending long-press, which also makes the
     * panel untouchable.
     */
    protected void resetSelection() {
        onStartHandle = false;
        onEndHandle = false;
        stopTimer();
    }

    /**
     * Finds the character offset under the point and walks the saved favorite list. The walk stops
     * at the first note that meets one of three conditions: there is no current favorite and the
     * offset is in [start, end); the offset is strictly inside (start, end); or the note is empty
     * and sits exactly at the offset. That note is handed to the panel and true is returned. For
     * example, with note 100..200 and offset 100, the note matches only while no current favorite
     * exists.
     */
    protected boolean selectNoteAt(float x, float y) {
        long offset = getTextOffsetAt(x, x, y, y);
        // A null or empty favorite list means no saved note can be hit.
        if (ApplicationInit.getFavoriteList() != null && ApplicationInit.getFavoriteList().size() > 0) {
            Iterator iterator = ApplicationInit.getFavoriteList().iterator();

            ChapterPosition note;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                note = (ChapterPosition) iterator.next();
            } while ((ApplicationInit.getCurrentFavorite() != null
                    || note.getOffset() > offset
                    || note.getEndOffset() <= offset)
                    && (note.getOffset() >= offset || note.getEndOffset() <= offset)
                    && (note.getOffset() != offset || note.getEndOffset() != offset));
            this.panel.setFavorite(note);
            return true;
        }
        return false;
    }

    /**
     * Only ACTION_DOWN does real work. It hit-tests the handles, clears the selection when the
     * touch is outside it, chooses handleSide, prepares the magnifier crop and posts the show
     * task. ACTION_UP resets handleSide and dismisses the popup. It returns true when the
     * touch-down cleared the selection or hit a saved note, and false otherwise.
     */
    protected boolean handleMagnifierTouch(MotionEvent event) {
        // Masking with 255 drops the pointer-index bits of the action. Code 0 is ACTION_DOWN and 1
        // is ACTION_UP.
        int eventType = event.getAction() & 255;
        float x = event.getX();
        float y = event.getY();
        // y is clamped to the text area between the top offset and the top offset plus the text
        // area height.
        if (y < (float) getTopOffset()) {
            y = getTopOffset();
        }
        int textAreaHeight = this.panel.getTextAreaHeight();
        if (y > (float) (getTopOffset() + textAreaHeight)) {
            y = getTopOffset() + textAreaHeight;
        }

        try {
            long offset;
            // Every other action leaves offset at -1, so nothing is cropped or posted for it.
            if (eventType == 0) {
                ChapterPosition note = ApplicationInit.getCurrentFavorite();
                if (note != null) {
                    // This offset is taken at the raw touch point, before any handle shift, so the
                    // outside-selection test uses where the finger actually is.
                    long tempOffset = getOffsetAtLimited(x, x, y, y, false);
                    onStartHandle = isInStartHandle(x, y);
                    onEndHandle = isInEndHandle(x, y);
                    // A touch counts as outside when it hits neither handle and its offset lies
                    // outside the range, or its y is above the start line or below the end line.
                    // In that case the selection is cleared, tool message 108 is sent and the
                    // event is consumed.
                    if (!onStartHandle && !onEndHandle && (tempOffset < note.getOffset() || tempOffset > note.getEndOffset()
                            || y < getPageOffset(startY)
                            || y > getPageOffset(endY))) {
                        this.setSelecting(false);
                        clearSelection();
                        this.panel.refresh();
                        selectionDisabled = true;
                        panel.sendToolMessage(108);
                        return true;
                    }

                    // startLow is one line (text size plus line spacing). The start circle is
                    // drawn above the start line and the end circle below the end line, so a
                    // finger on a circle is shifted by the circle height onto the text line it
                    // belongs to.
                    float startLow = (float) (this.panel.getTextSize() + this.panel.getLineSpacing());
                    if (onStartHandle && y > startLow) {
                        y += (float) PageLayout.getStartCircle().getHeight();
                    } else if (y < (float) (this.panel.getViewHeight() - TextDraw.barHeight) - startLow
                            && onEndHandle) {
                        y -= (float) (PageLayout.getEndCircle().getHeight());
                    }
                    // The offset is recomputed at the shifted point, and this value drives the
                    // handle choice and the crop.
                    offset = getOffsetAtLimited(x, x, y, y, false);
                    // A touch on a saved note selects that note. A touch whose range would cross a
                    // saved note is consumed without changing anything.
                    if (selectNoteAt(x, y)) {
                        return true;
                    } else if (isInNote(x, y)) {
                        return true;
                    } else {
                        // An offset at or before the range start, or a touch on the start handle,
                        // picks -1. An offset at or after the end picks 1. Inside the range the
                        // nearer end wins, and a tie goes to the end handle. For example, with
                        // range 100..200 and offset 140, the distances are 40 and 60, so the
                        // choice is -1.
                        if (offset != -1L) {
                            if (offset <= note.getOffset() || onStartHandle) {
                                handleSide = -1;
                            } else {
                                if (offset >= note.getEndOffset()) {
                                    handleSide = 1;
                                } else if (offset > note.getOffset() && offset < note.getEndOffset()) {
                                    long dist1 = Math.abs(offset - note.getOffset());
                                    long dist2 = Math.abs(offset - note.getEndOffset());
                                    if (dist1 < dist2) {
                                        handleSide = -1;
                                    } else {
                                        handleSide = 1;
                                    }
                                }
                            }
                        }

                        // When both handle boxes contain the touch, as with a short selection, the
                        // handle whose snapped x is horizontally closer wins. An exact tie is
                        // settled by comparing y with half the text area height.
                        if (onStartHandle && onEndHandle) {
                            float startDist = getOffsetX(startX, startY);
                            float endDist = getEndOffsetX(endX, endY);
                            startDist = Math.abs(x - startDist);
                            endDist = Math.abs(x - endDist);
                            if (startDist < endDist) {
                                handleSide = -1;
                            } else if (startDist > endDist) {
                                handleSide = 1;
                            } else {
                                if (y > textAreaHeight / 2) {
                                    handleSide = -1;
                                } else {
                                    handleSide = 1;
                                }
                            }
                        } else if (onStartHandle) {
                            handleSide = -1;
                        }
                    }
                } else {
                    offset = -1L;
                }

                // The magnifier is centred on the stored x of the dragged handle rather than on
                // the finger, and on the finger only when no handle is chosen.
                int magnifierX = (int) event.getX();
                switch (this.handleSide) {
                    case -1:
                        magnifierX = (int) startX;
                        break;
                    case 1:
                        magnifierX = (int) endX;
                        break;
                    default:
                        break;
                }

                View pageView = this.panel.getView();
                // The crop is built only for a valid offset that is not on either end of the
                // range, lies at or before the end for the start handle, and at or after the start
                // for the end handle. note is null only when offset is -1, which short-circuits
                // before note is read.
                if (offset != -1L && offset != note.getOffset() && offset != note.getEndOffset() && (this.handleSide != -1 || offset <= note.getEndOffset()
                        && offset != note.getOffset()) && (this.handleSide != 1 || offset >= note.getOffset()
                        && offset != note.getEndOffset())) {
                    // The magnifier goes above the finger with the down frame by default. If its
                    // top would be above the view (popupY < 0), it moves below the finger and
                    // switches to the up frame.
                    this.zoomBitmap = this.getMagnifierDown().getBitmap();
                    this.zoomView.setZoomBitmap(this.zoomBitmap);
                    this.magnifierDown = true;
                    // The crop follows the line of the dragged handle, not the finger's y.
                    int handleOffset = (int) getPageOffset(this.handleSide == -1 ? startY : endY);
                    int cropTop = getTopOffset() + handleOffset;
                    int popupY = (int) ((float) event.getY() - this.zoomBitmap.getHeight() - (float) magnifierGap);
                    if (popupY < 0) {
                        popupY = (int) ((float) event.getY() + (float) magnifierOffsetBelow);
                        this.zoomBitmap = this.getMagnifierUp().getBitmap();
                        this.zoomView.setZoomBitmap(this.zoomBitmap);
                        this.magnifierDown = false;
                    }

                    this.zoomView.setMagnifierDown(this.magnifierDown);
                    this.popupPosition.set(
                            magnifierX - this.zoomBitmap.getWidth() / 2,
                            popupY);
                    ((View) pageView.getParent()).setDrawingCacheEnabled(true);
                    ((View) pageView.getParent()).buildDrawingCache(true);
                    Bitmap pageBitmap = ((View) pageView.getParent()).getDrawingCache(true);
                    // When no cache bitmap comes back, the 32-bit cache is switched off and the
                    // cache is rebuilt once. A second failure leaves the previous content in the
                    // magnifier.
                    if (pageBitmap == null) {
                        this.disableBitmapCache();
                        ((View) pageView.getParent()).buildDrawingCache(true);
                        pageBitmap = ((View) pageView.getParent()).getDrawingCache(true);
                    }

                    if (pageBitmap != null) {
                        int letterSpacing = this.panel.getLetterSpacing();
                        int textSize = this.panel.getTextSize();
                        int lineSpacing = this.panel.getLineSpacing();
                        // The crop starts half a line spacing above the handle's line and spans one
                        // line plus two line spacings.
                        int top = (cropTop < 0 ? 0 : cropTop) - lineSpacing / 2;
                        // For example, with text size 40 and line spacing 20 the crop is 80 px
                        // tall. With cropTop 300 it starts at 290.
                        int height = textSize + lineSpacing * 2;
                        // The scale fits the crop into the frame minus 25 dp. With a frame 160 px
                        // tall and 25 dp equal to 50 px, the scale is (160 - 50) / 80 = 1.375.
                        float scale = (float) (this.zoomBitmap.getHeight() - AppUtils.dipToPx(25.0F)) / height;
                        // width is the source width whose scaled size fills the frame minus 10 dp.
                        // A 300 px frame with 10 dp equal to 20 px gives 280 / 1.375, which is
                        // about 203 px.
                        int width = (int) ((this.zoomBitmap.getWidth() - AppUtils.dipToPx(10.0F)) / scale);
                        // columns counts the character cells that fit in the crop, and col is the
                        // handle's cell index from the left padding. With cells of 45 px, 203 px
                        // holds 4 cells.
                        int columns = width / (textSize + letterSpacing);
                        int col = (magnifierX - TextDraw.paddingLeftPx) / (textSize + letterSpacing);
                        // Columns are text size plus letter spacing wide. The crop is centred on
                        // the handle's column, and for the start handle it is moved one column
                        // left.
                        int colOffset = (this.handleSide == -1 ? col - 1 : col) * (textSize + letterSpacing) + TextDraw.paddingLeftPx
                                - (columns - 1) / 2 * (letterSpacing + textSize);
                        if (colOffset < 0) {
                            colOffset = 0;
                        }

                        // The crop is moved left one pixel at a time until it fits the page
                        // bitmap, because Bitmap.createBitmap throws for a rectangle outside the
                        // source.
                        if (colOffset + width > pageBitmap.getWidth()) {
                            while (colOffset + width > pageBitmap.getWidth()) {
                                --colOffset;
                            }
                        }

                        // The crop is pulled up so its bottom stays inside the bitmap. A resulting
                        // negative top is clamped to 0 when cropping.
                        if (top + height > pageBitmap.getHeight()) {
                            top = pageBitmap.getHeight() - height;
                        }

                        // The first call cuts the crop out of the page. The second scales it by
                        // the same factor on both axes with filtering, giving content about the
                        // size of the frame's inner area.
                        this.contentBitmap = Bitmap.createBitmap(pageBitmap, colOffset, top < 0 ? 0 : top, width, height);
                        this.scaleMatrix.reset();
                        this.scaleMatrix.postScale(scale, scale);
                        this.contentBitmap = Bitmap.createBitmap(this.contentBitmap, 0, 0, width, height, this.scaleMatrix, true);
                        this.zoomView.setContentBitmap(this.contentBitmap);
                    }
                }
            } else {
                offset = -1L;
            }

            // A valid offset exists only on the touch-down path. Any earlier pending show is
            // cancelled, so exactly one show is queued, 200 ms later.
            if (offset != -1L) {
                if (eventType == 0) {
                    this.panel.cancelTask(this.showMagnifierRunnable);
                    this.panel.getView().postDelayed(this.showMagnifierRunnable, 200L);
                } else {
                    if (this.magnifierVisible && !this.magnifierPopup.isShowing()) {
                        this.showMagnifierRunnable.run();
                    }

                    this.magnifierPopup.update(this.panel.getView().getLeft() + this.popupPosition.x,
                            this.panel.getView().getTop() + this.popupPosition.y, -1, -1);
                }

                // The zoom view is redrawn only while the popup is on screen, so the new crop
                // appears at once.
                if (this.magnifierPopup.isShowing()) {
                    this.zoomView.invalidate();
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        // ACTION_UP ends the drag. This relies on startSelection having created magnifierPopup.
        if (eventType == 1) {
            this.handleSide = 0;
            this.panel.cancelTask(this.showMagnifierRunnable);
            this.magnifierVisible = false;
            this.magnifierPopup.dismiss();
        }

        return false;
    }

    /**
     * Seeds a selection at the touch point when none is active and the point is on text. It sets
     * the current favorite's range, builds or resets the magnifier frame and position, restarts
     * the long-press timer and makes the panel touchable.
     */
    protected void startSelection(MotionEvent event) {
        float y = event.getY();
        // getTextOffsetAt gives the character under the finger, and getOffsetAtLimited gives the
        // limit one index further along the line.
        long offset = getTextOffsetAt(event.getX(), event.getX(), y, y);
        long offsetLimited = getOffsetAtLimited(event.getX(), event.getX(), y, y, false);
        // If both lookups return the same offset, the limit lookup is retried with unsure set,
        // which steps one more index so the range is not empty.
        if (offsetLimited == offset) {
            offsetLimited = getOffsetAtLimited(event.getX(), event.getX(), y, y, true);
        }

        if (!this.selecting && offset != -1L) {
            // An existing current favorite is reused, so a new touch rewrites its range instead of
            // starting a second note.
            ChapterPosition note = ApplicationInit.getCurrentFavorite();
            if (note == null) {
                note = new ChapterPosition();
            }

            // The range is written only when start < end. Otherwise the note keeps its previous
            // range, or its defaults when it is new.
            if (offsetLimited != -1L && offset != -1L && offset < offsetLimited) {
                note.setOffset(offset);
                note.setEndOffset(offsetLimited);
            }

            // The note's size field receives the current highlight color index before it is
            // published as the shared current favorite.
            note.setSize(this.settings.getColorIndex());
            ApplicationInit.setCurrentFavorite(note);
            this.zoomBitmap = this.getMagnifierDown().getBitmap();
            // The zoom view and popup are built only once, sized to the down frame, and reused
            // until releaseBitmaps drops them.
            if (this.zoomView == null) {
                this.zoomView = new ZoomView(this.panel.getContext());
                this.zoomView.setZoomBitmap(this.zoomBitmap);
                this.magnifierPopup = new PopupWindow(this.zoomView, this.zoomBitmap.getWidth(), this.zoomBitmap.getHeight());
                this.magnifierPopup.setAnimationStyle(R.style.PopupAnimation);
                this.popupPosition = new Point(0, 0);
            }

            this.zoomView.setZoomBitmap(this.zoomBitmap);
            // Clearing the content keeps the crop from an earlier selection from showing before a
            // new crop is made.
            this.zoomView.setContentBitmap(null);
            this.magnifierDown = true;
            // The placement rule is the one in handleMagnifierTouch: above the finger if it fits,
            // otherwise below it with the up frame.
            int magnifierY = (int) ((float) event.getY() - this.zoomBitmap.getHeight() - (float) magnifierGap);
            if (magnifierY < 0) {
                magnifierY = (int) ((float) event.getY() + (float) magnifierOffsetBelow);
                this.zoomBitmap = this.getMagnifierUp().getBitmap();
                this.zoomView.setZoomBitmap(this.zoomBitmap);
                this.magnifierDown = false;
            }

            this.zoomView.setMagnifierDown(this.magnifierDown);
            this.popupPosition.set((int) event.getX() - this.zoomBitmap.getWidth() / 2, magnifierY);
            this.lastEvent = event;
            // Any earlier timer is cancelled so only one LongPressTask is pending.
            if (this.timer != null) {
                this.timer.cancel();
            }

            this.timer = new Timer();
            // The note bitmaps (handle circles and lines) are loaded with the panel's paint before
            // the long-press fires. The handle hit-tests need them to be non-null.
            PageLayout.loadNoteBitmaps(this.panel.getPaint());
            this.timer.schedule(new LongPressTask(this), 500L);
            this.panel.setTouchable(true);
        }
    }

    public void setEndY(float y) {
        endY = y;
    }

    /**
     * Moves the dragged handle's screen point to the finger, unless that would make it meet or
     * cross the other handle, land inside a saved note or cross one. It then rewrites the current
     * favorite's range from both points, refreshes the panel and updates the magnifier crop and
     * position. It returns true on every path.
     */
    protected boolean handleHandleDrag(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (y < (float) getTopOffset()) {
            y = getTopOffset();
        }

        int textAreaHeight = this.panel.getTextAreaHeight();
        if (y > (float) (getTopOffset() + textAreaHeight)) {
            y = getTopOffset() + textAreaHeight;
        }

        // This uses the same circle shift as handleMagnifierTouch, so the finger on a circle maps
        // to its text line.
        if (onStartHandle && y > (float) (this.panel.getTextSize() + this.panel.getLineSpacing())) {
            // Handle circle offset, as in handleMagnifierTouch. The end-handle threshold here also
            // subtracts the line height and the bottom padding.
            y += (float) PageLayout.getStartCircle().getHeight();
        } else if (y < (float) (this.panel.getViewHeight() - TextDraw.barHeight - this.panel.getLineHeight() - TextDraw.paddingBottomPx) && onEndHandle) {
            y -= (float) (PageLayout.getEndCircle().getHeight());
        }
        // Touches on a saved note, or touches that would stretch the range across one, leave the
        // selection unchanged.
        if (!selectNoteAt(x, y) && !isInNote(x, y)) {
            long offset;
            // The start handle takes the character under the finger, while the end handle and the
            // no-handle case take the limit position one index further.
            switch (this.handleSide) {
                case -1:
                    offset = getTextOffsetAt(x, x, y, y);
                    break;
                case 1:
                    offset = getOffsetAtLimited(x, x, y, y, false);
                    break;
                default:
                    offset = getOffsetAtLimited(x, x, y, y, false);
            }

            // isInSelection rejects offsets that fall inside a saved note: start positions in
            // [start, end) and end positions in (start, end].
            if (!isInSelection(offset, this.handleSide)) {
                int letterSpacing = this.panel.getLetterSpacing();
                ChapterPosition note = ApplicationInit.getCurrentFavorite();
                if (note != null) {
                    if (offset != -1L) {
                        // The start handle moves to an offset before the range end. The move is
                        // blocked when the finger snaps to the end handle's x on the end handle's
                        // line, or when the character lookup and the limit lookup agree at the
                        // finger.
                        if (offset < note.getEndOffset() && this.handleSide == -1 && offset != note.getOffset() && offset != note.getEndOffset()) {
                            boolean blocked = false;
                            if (this.settings.getLayoutMode() == 0) {
                                if (this.getEndOffsetX(endX, endY) == this.getOffsetX(x, y) && this.getPageOffset(y) == this.getPageOffset(endY)) {
                                    blocked = true;
                                }
                            } else if (this.getEndOffsetX(endX, endY) + PageCurlHelper.getBoxBounds().left - letterSpacing == this.getOffsetX(x, y) + PageCurlHelper.getBoxBounds().left - letterSpacing
                                    && this.getPageOffset(y) == this.getPageOffset(endY)) {
                                blocked = true;
                            }

                            if (offset == this.getOffsetAtLimited(x, x, y, y, false)) {
                                blocked = true;
                            }

                            if (!blocked) {
                                this.startX = x;
                                this.startY = y;
                            }
                        } else if (offset > note.getOffset() && this.handleSide == 1 && offset != note.getOffset() && offset != note.getEndOffset()) {
                            boolean blocked = false;
                            if (this.settings.getLayoutMode() == 0) {
                                float handleX = this.getEndOffsetX(x, y);
                                float otherX = this.getOffsetX(startX, startY);
                                float otherLine = this.getPageOffset(startY);
                                float line = this.getPageOffset(y);
                                if (handleX == otherX && line == otherLine || line < otherLine) {
                                    blocked = true;
                                }
                            } else {
                                float handleX = this.getEndOffsetX(x, y) + PageCurlHelper.getBoxBounds().left - letterSpacing;
                                float otherX = this.getOffsetX(startX, startY) + PageCurlHelper.getBoxBounds().left - letterSpacing;
                                float otherLine = this.getPageOffset(startY);
                                float line = this.getPageOffset(y);
                                if (handleX == otherX && line == otherLine || line < otherLine) {
                                    blocked = true;
                                }
                            }

                            if (!blocked) {
                                this.endX = x;
                                this.endY = y;
                            }
                        } else if (offset > note.getOffset() && offset < note.getEndOffset()) {
                            switch (this.handleSide) {
                                case -1:
                                    if (offset < note.getEndOffset() && offset != note.getEndOffset()) {
                                        boolean blocked = false;
                                        if (this.settings.getLayoutMode() == 0) {
                                            if (this.getEndOffsetX(endX, endY) == this.getOffsetX(x, y) && this.getPageOffset(y) == this.getPageOffset(endY)) {
                                                blocked = true;
                                            }
                                        } else if (this.getEndOffsetX(endX, endY) + PageCurlHelper.getBoxBounds().left - letterSpacing == this.getOffsetX(x, y) + PageCurlHelper.getBoxBounds().left - letterSpacing
                                                && this.getPageOffset(y) == this.getPageOffset(endY)) {
                                            blocked = true;
                                        }

                                        if (!blocked) {
                                            this.startX = x;
                                            this.startY = y;
                                        }
                                    }
                                    break;
                                case 1:
                                    if (offset > note.getOffset() && offset != note.getOffset()) {
                                        this.endX = x;
                                        this.endY = y;
                                    }
                                    break;
                                default:
                                    // With no handle chosen, the nearer end moves, and only if the
                                    // points keep reading order. For example, with range 100..200
                                    // and offset 180, the distances are 80 and 20, so the end
                                    // moves if y is below startY, or on the same y and right of
                                    // startX.
                                    long dist1 = Math.abs(offset - note.getOffset());
                                    long dist2 = Math.abs(offset - note.getEndOffset());
                                    if (dist1 < dist2) {
                                        if (y < this.endY || y == this.endY && x < this.endX) {
                                            this.startX = x;
                                            this.startY = y;
                                        }
                                    } else if (y > this.startY || y == this.startY && x > this.startX) {
                                        this.endX = x;
                                        this.endY = y;
                                    }
                            }
                        } else if (offset == note.getEndOffset()) {
                            if (this.handleSide == -1) {
                                boolean blocked = false;
                                if (this.settings.getLayoutMode() == 0) {
                                    float otherX = this.getEndOffsetX(endX, endY);
                                    float handleX = this.getOffsetX(x, y);
                                    float otherLine = this.getPageOffset(endY);
                                    float line = this.getPageOffset(y);
                                    if (otherX == handleX && line == otherLine || line > otherLine) {
                                        blocked = true;
                                    }
                                } else {
                                    float otherX = this.getEndOffsetX(endX, endY) + PageCurlHelper.getBoxBounds().left - letterSpacing;
                                    float handleX = this.getOffsetX(x, y) + PageCurlHelper.getBoxBounds().left - letterSpacing;
                                    float otherLine = this.getPageOffset(endY);
                                    float line = this.getPageOffset(y);
                                    if (otherX == handleX && line == otherLine || line > otherLine) {
                                        blocked = true;
                                    }
                                }

                                if (!blocked) {
                                    this.startX = x;
                                    this.startY = y;
                                }
                            } else {
                                boolean blocked = false;
                                if (this.settings.getLayoutMode() == 0) {
                                    float handleX = this.getEndOffsetX(x, y);
                                    float otherX = this.getOffsetX(startX, startY);
                                    float otherLine = this.getPageOffset(startY);
                                    float line = this.getPageOffset(y);
                                    if (handleX == otherX && line == otherLine || line < otherLine) {
                                        blocked = true;
                                    }
                                } else {
                                    float handleX = this.getEndOffsetX(x, y) + PageCurlHelper.getBoxBounds().left - letterSpacing;
                                    float otherX = this.getOffsetX(startX, startY) + PageCurlHelper.getBoxBounds().left - letterSpacing;
                                    float otherLine = this.getPageOffset(startY);
                                    float line = this.getPageOffset(y);
                                    if (handleX == otherX && line == otherLine || line < otherLine) {
                                        blocked = true;
                                    }
                                }

                                if (!blocked) {
                                    this.endX = x;
                                    this.endY = y;
                                }
                            }
                        }
                    }
                } else {
                    note = new ChapterPosition();
                    this.endX = x;
                    this.endY = y;
                }

                // The magnifier x tracks the snapped handle position. In layout mode 1, the page
                // box's left edge minus the letter spacing is added to match where the page is
                // drawn.
                int magnifierX = (int) event.getX();
                switch (this.handleSide) {
                    case -1:
                        if (this.panel.isLandscape()) {
                            magnifierX = (int) this.getOffsetX(startX, startY);
                            if (this.settings.getLayoutMode() == 1) {
                                magnifierX = magnifierX + PageCurlHelper.getBoxBounds().left - letterSpacing;
                            }
                            break;
                        } else {
                            magnifierX = (int) this.getOffsetX(startX, startY);
                            if (this.settings.getLayoutMode() == 1) {
                                magnifierX = magnifierX + PageCurlHelper.getBoxBounds().left - letterSpacing;
                            }
                            break;
                        }
                    case 1:
                        // Keep the magnifier inside the right edge of the text area
                        magnifierX = this.panel.getTextAreaWidth() + PageCurlHelper.getBoxBounds().left - letterSpacing - TextDraw.paddingRightPx;
                        int handleX;
                        if (this.panel.isLandscape()) {
                            handleX = (int) this.getEndOffsetX(this.endX, this.endY);
                            if (this.settings.getLayoutMode() == 1) {
                                handleX = handleX + PageCurlHelper.getBoxBounds().left - letterSpacing;
                            }
                        } else {
                            handleX = (int) this.getEndOffsetX(this.endX, this.endY);
                            if (this.settings.getLayoutMode() == 1) {
                                handleX = handleX + PageCurlHelper.getBoxBounds().left - letterSpacing;
                            }
                        }

                        // The snapped end x is used unless it is past the right limit. For
                        // example, with a limit of 1000, a handle at 1040 gives 1000 and a handle
                        // at 800 gives 800.
                        if (handleX <= magnifierX) {
                            magnifierX = handleX;
                        }
                        break;
                    default:
                        break;
                }

                if (offset != -1L) {
                    boolean moveMagnifier = true;
                    // A start-handle offset beyond the range end or equal to the start, or an
                    // end-handle offset before the range start or equal to the end, keeps the
                    // magnifier's x. The range is not rewritten in that case.
                    if (this.handleSide == -1 && (offset > note.getEndOffset() || offset == note.getOffset())) {
                        moveMagnifier = false;
                    }

                    if (this.handleSide == 1 && (offset < note.getOffset() || offset == note.getEndOffset())) {
                        moveMagnifier = false;
                    }

                    try {
                        this.zoomBitmap = this.getMagnifierDown().getBitmap();
                        this.zoomView.setZoomBitmap(this.zoomBitmap);
                        this.magnifierDown = true;

                        // The crop line comes from the dragged handle's stored y, which may not
                        // have moved if the move was blocked.
                        int cropTop = (int) this.getPageOffset(this.handleSide == -1 ? startY : endY) + this.getTopOffset();
                        int popupY = (int) ((float) event.getY() - this.zoomBitmap.getHeight() - (float) magnifierGap);
                        if (popupY < 0) {
                            popupY = (int) ((float) event.getY() + (float) magnifierOffsetBelow);
                            this.zoomBitmap = this.getMagnifierUp().getBitmap();
                            this.zoomView.setZoomBitmap(this.zoomBitmap);
                            this.magnifierDown = false;
                        }

                        this.zoomView.setMagnifierDown(this.magnifierDown);
                        if (moveMagnifier) {
                            this.popupPosition.set(magnifierX - this.zoomBitmap.getWidth() / 2, popupY);
                        } else {
                            this.popupPosition.set(this.popupPosition.x, popupY);
                        }

                        if (moveMagnifier) {
                            // The range is rebuilt from the start point (character lookup) and the
                            // end point (limit lookup). When the two agree, the unsure retry
                            // widens the end, and if that retry fails the range collapses to the
                            // start.
                            long selectionStart = this.getTextOffsetAt(this.startX, this.endX, this.startY, this.endY);
                            long selectionEnd = this.getOffsetAtLimited(this.startX, this.endX, this.startY, this.endY, false);
                            if (selectionStart == selectionEnd) {
                                selectionEnd = this.getOffsetAtLimited(this.startX, this.endX, this.startY, this.endY, true);
                                if (selectionEnd == -1L) {
                                    selectionEnd = selectionStart;
                                }
                            }

                            // A rebuilt range that touches a saved note is dropped, and the
                            // current favorite keeps its previous range.
                            if (this.overlapsSelection(selectionStart, selectionEnd)) {
                                return true;
                            }

                            // Only the dragged end of the note is rewritten, and only while the
                            // start stays below the end.
                            if (this.handleSide == -1 && selectionStart != -1L && selectionStart < note.getEndOffset()) {
                                note.setOffset(selectionStart);
                            }

                            if (this.handleSide == 1 && selectionEnd != -1L && selectionEnd > note.getOffset()) {
                                note.setEndOffset(selectionEnd);
                            }

                            note.setSize(this.settings.getColorIndex());
                            // The panel is refreshed before the drawing cache is read, so the
                            // magnified crop shows the updated highlight.
                            ApplicationInit.setCurrentFavorite(note);
                            this.panel.refresh();

                            View pageView = this.panel.getView();
                            ((View) pageView.getParent()).setDrawingCacheEnabled(true);
                            ((View) pageView.getParent()).buildDrawingCache(true);
                            Bitmap bitmap = ((View) pageView.getParent()).getDrawingCache(true);
                            if (bitmap == null) {
                                this.disableBitmapCache();
                                ((View) pageView.getParent()).buildDrawingCache(true);
                                bitmap = ((View) pageView.getParent()).getDrawingCache(true);
                            }

                            if (bitmap != null) {
                                int textSize = this.panel.getTextSize();
                                int lineSpacing = this.panel.getLineSpacing();
                                // The crop follows the same scheme as handleMagnifierTouch.
                                // Decrementing columns first gives the same centring as (columns -
                                // 1) / 2.
                                int srcTop = (cropTop < 0 ? 0 : cropTop) - lineSpacing / 2;
                                int srcHeight = textSize + lineSpacing * 2;
                                float scale = (float) (this.zoomBitmap.getHeight() - AppUtils.dipToPx(25.0F)) / srcHeight;
                                int visibleWidth = (int) ((this.zoomBitmap.getWidth() - AppUtils.dipToPx(10.0F)) / scale);
                                int columns = visibleWidth / (textSize + letterSpacing);
                                int colIndex = (magnifierX - TextDraw.paddingLeftPx) / (textSize + letterSpacing);
                                int colStart = (this.handleSide == -1 ? colIndex - 1 : colIndex) * (textSize + letterSpacing) + TextDraw.paddingLeftPx;
                                columns--;
                                int srcLeft = colStart - (textSize + letterSpacing) * (columns / 2);
                                if (srcLeft < 0) {
                                    srcLeft = 0;
                                }

                                // In layout mode 1 the page is drawn inside a box, so the crop
                                // shifts right by the box's left edge. For example, 245 becomes
                                // 275 when the box left is 30.
                                if (this.settings.getLayoutMode() == 1) {
                                    srcLeft += PageCurlHelper.getBoxBounds().left;
                                }

                                if (srcLeft + visibleWidth > bitmap.getWidth()) {
                                    while (srcLeft + visibleWidth > bitmap.getWidth()) {
                                        --srcLeft;
                                    }
                                }

                                if (srcTop + srcHeight > bitmap.getHeight()) {
                                    srcTop = bitmap.getHeight() - srcHeight;
                                }

                                this.contentBitmap = Bitmap.createBitmap(bitmap, srcLeft, srcTop < 0 ? 0 : srcTop, visibleWidth, srcHeight);
                                this.scaleMatrix.reset();
                                this.scaleMatrix.postScale(scale, scale);
                                this.contentBitmap = Bitmap.createBitmap(this.contentBitmap, 0, 0, visibleWidth, srcHeight, this.scaleMatrix, true);
                                this.zoomView.setContentBitmap(this.contentBitmap);
                            }
                        }

                        // If the show task already made the magnifier visible but the popup is not
                        // showing, it is shown now. Passing -1 for width and height to update
                        // keeps the popup's size.
                        if (this.magnifierVisible && !this.magnifierPopup.isShowing()) {
                            this.showMagnifierRunnable.run();
                        }

                        this.magnifierPopup.update(this.panel.getView().getLeft() + this.popupPosition.x,
                                this.panel.getView().getTop() + this.popupPosition.y, -1, -1);
                        if (this.magnifierPopup.isShowing()) {
                            this.zoomView.invalidate();
                        }
                        return true;
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Paints the live selection line by line, from the start handle's line to the end handle's
     * line, with one translucent rectangle per line. The rectangles are then used to place the
     * start and end markers. The first line begins at the snapped start x, and later lines begin
     * at the left margin or at the line's own start width.
     */
    protected void drawSelectionHighlight(Canvas canvas) {
        float startPos = getOffsetX(startX, startY);
        float startVpos = getPageOffset(startY);
        float endPos = getEndOffsetX(endX, endY);
        float endVpos = getPageOffset(endY);

        Paint paint = new Paint();
        paint.setColor(ApplicationInit.getHighlightColors()[this.settings.getColorIndex()]);
        // Alpha 150 out of 255 keeps the text under the highlight readable.
        paint.setAlpha(150);
        Paint.FontMetrics metrics = this.panel.getPaint().getFontMetrics();
        // baseY moves the box down by half the gap between the font's full height and the text
        // size. For example, top -38 and bottom 10 give 48, and with text size 40 the shift is (48
        // - 40) / 2 = 4 px.
        float baseY = ((metrics.bottom - metrics.top) - (float) this.panel.getTextSize()) / 2.0F;
        float rowHeight = (float) (this.panel.getTextSize() + this.panel.getLineSpacing() / 2);
        float maxRight = (float) (this.panel.getTextAreaWidth() - TextDraw.paddingRightPx);
        ArrayList<RectF> rectList = new ArrayList<>();

        PageSpacing spacing;
        // Lines advance by the line height, or by the fixed spacing height when the region has one.
        // Last lines and fixed regions also add the line spacing.
        for (float lineY = startVpos; lineY <= endVpos;
                lineY += spacing != null && spacing.fixed ? spacing.height : this.panel.getLineHeight()) {
            // lineStart comes from the last-character width reported for the line, and lastLine
            // tells whether the line ends its paragraph.
            float lineStart = getLineStartX(getTopOffset() + lineY);
            boolean lastLine = isHandleAt(getTopOffset() + lineY);
            float lineTop = getTopOffset() + lineY;
            float chapterTop = this.panel.getDrawOffsetY();
            if (chapterTop <= 0.0F) {
                float pageY = chapterTop - getPageOffset(lineTop);
            } else {
                float pageY = getPageOffset(lineTop) + chapterTop;
            }

            float left = 0.0F;
            // Lines after the first start at the width getLineEndX reports. Where that is 0 or
            // less, the left margin kept in startPos is used.
            if (lineY > startVpos) {
                left = getLineEndX(getTopOffset() + lineY);
            }

            // A positive lineStart makes the box end one text size past it. Otherwise it runs to
            // the text area width minus the letter spacing and the right padding.
            float right = lineStart > 0.0F ? this.panel.getTextSize() + lineStart
                    : this.panel.getTextAreaWidth() - this.panel.getLetterSpacing() - TextDraw.paddingRightPx;
            // On the final line the box ends at the snapped end x. For example, with lineY 300,
            // line height 60 and endVpos 330, 360 > 330, so right = endPos.
            if ((lastLine ? this.settings.getLineSpacing() + lineY : lineY) + this.panel.getLineHeight() > endVpos) {
                right = endPos;
            }

            int textAreaWidth = this.panel.getTextAreaWidth();
            int textAreaHeight = this.panel.getTextAreaHeight();
            // A right edge that falls exactly one letter spacing short of the text edge is
            // extended to the text edge.
            if (this.panel.getLetterSpacing() + right == textAreaWidth - TextDraw.paddingRightPx) {
                right = textAreaWidth - TextDraw.paddingRightPx;
            }

            float top = lineY + getTopOffset();
            // The region under the line decides the box height. Fixed regions use their own height
            // and are not painted.
            spacing = this.panel.getPageAtY(chapterTop - top);
            float bottom = top + (spacing != null && spacing.fixed ? spacing.height : rowHeight);
            // The box is clipped to the text area between the top offset and the bottom of the
            // text area.
            if (top < getTopOffset()) {
                top = getTopOffset();
            }

            if (bottom > getTopOffset() + textAreaHeight) {
                bottom = getTopOffset() + textAreaHeight;
            }

            RectF rect;
            // No rectangle is made for a fixed region or for a line lying wholly above or below
            // the text area.
            if (spacing != null && spacing.fixed || !(bottom >= getTopOffset()) || !(top <= textAreaHeight + getTopOffset())) {
                rect = null;
            } else if (left > 0.0F) {
                rect = new RectF(left, top + baseY, right, bottom + baseY);
                canvas.drawRect(left, top + baseY, right, bottom + baseY, paint);
            } else {
                rect = new RectF(startPos, top + baseY, right, bottom + baseY);
                canvas.drawRect(startPos, top + baseY, right, bottom + baseY, paint);
            }

            if (rect != null) {
                canvas.drawRect(rect, paint);
                rectList.add(rect);
            }

            // Following lines start at the left text margin
            startPos = TextDraw.paddingLeftPx;
            // The left margin is reduced by one letter spacing when it is larger than it.
            if (startPos > this.panel.getLetterSpacing()) {
                startPos -= (float) this.panel.getLetterSpacing();
            }

            // A paragraph's last line and a fixed region each add the settings' line spacing on
            // top of the loop's own step.
            if (lastLine || spacing != null && spacing.fixed) {
                lineY += this.settings.getLineSpacing();
            }
        }

        // Markers are placed only when at least one line produced a rectangle.
        if (rectList != null && rectList.size() > 0) {
            this.drawNoteMarkers(rectList, canvas);
        }
    }

    /**
     * Highlights the current favorite on the page in slot 2, using rectangles supplied by the page
     * builder for the given palette. Each rectangle is shifted in place by the page box's
     * shadow-adjusted left and its top before drawing, so the markers drawn afterwards use the
     * shifted positions.
     */
    protected void drawNoteHighlight(Canvas canvas, int palette) {
        TextPage page = (TextPage) this.panel.getPages().getSlot(2);
        ArrayList rectList = this.panel.getPageBuilder().getFavoriteRects(page, ApplicationInit.getCurrentFavorite(), palette);
        if (rectList != null && rectList.size() != 0) {
            Paint paint = new Paint();
            paint.setColor(ApplicationInit.getHighlightColors()[this.settings.getColorIndex()]);
            Rect bounds = PageCurlHelper.getBoxBounds();
            int offsetX = PageCurlHelper.offsetByShadow(bounds.left);
            int offsetY = bounds.top;
            Iterator iterator = rectList.iterator();

            while (iterator.hasNext()) {
                RectF rect = (RectF) iterator.next();
                rect.left += (float) offsetX;
                rect.right += (float) offsetX;
                rect.top += (float) offsetY;
                rect.bottom += (float) offsetY;
                canvas.drawRect(rect, paint);
            }

            this.drawNoteMarkers(rectList, canvas);
        }
    }

    /**
     * Returns the x of the character edge on the line at ypos, as reported by the page's getYAt
     * for the given x. When there are no pages, or the page has no paragraphs, xpos comes back
     * unchanged.
     */
    protected float getOffsetX(float xpos, float ypos) {
        float xoffset = xpos;
        int paragraphIndex = 0;
        RingBuffer<TextPage> pages = this.panel.getPages();
        if (pages != null) {
            if (this.settings.getLayoutMode() == 0) {
                float chapterTop = this.panel.getDrawOffsetY();
                // The screen line is turned into a chapter-space offset: the draw offset minus the
                // line offset when it is 0 or less, and plus it otherwise. For example, a draw
                // offset of -500 and a line offset of 120 give -620.
                float offset = chapterTop <= 0.0F ? chapterTop - getPageOffset(ypos) : chapterTop + getPageOffset(ypos);
                PageLocation pl = this.panel.getPageAtOffset(offset, false);
                TextPage page = pages.getAt(pl.pageIndex);
                // An empty page falls back to the previous page. An empty first page returns the
                // raw x.
                if (pl.pageIndex <= pages.size() && page != null) {
                    if (page.getParagraphs().size() == 0 && pl.pageIndex != 0) {
                        page = pages.getAt(pl.pageIndex - 1);
                    }
                    if (page.getParagraphs().size() == 0) {
                        return xoffset;
                    }

                    // The paragraph index is clamped into the page's paragraph list before the
                    // line offset is read.
                    PagePosition position = page.locatePosition(pl.offset, this.settings.getLineSpacing(), this.panel.getLineHeight());
                    int index = position.paragraphIndex;
                    if (index < 0) {
                        index = 0;
                    }

                    if (index >= page.getParagraphs().size()) {
                        index = page.getParagraphs().size() - 1;
                    }

                    xoffset = page.getYAt(index, page.getParagraphs().get(index).getLineOffset(position.lineIndex), xoffset);
                }
            } else {
                // Layout mode 1 reads the page in slot 2 directly, with y measured from the top
                // offset.
                float posy = ypos - (float) this.getTopOffset();
                TextPage page = pages.getSlot(2);
                PagePosition position = page.locatePosition(posy, this.settings.getLineSpacing(), this.panel.getLineHeight());
                int index = position.paragraphIndex;
                if (index >= 0) {
                    paragraphIndex = index;
                }

                if (paragraphIndex >= page.getParagraphs().size()) {
                    paragraphIndex = page.getParagraphs().size() - 1;
                }

                xoffset = page.getYAt(paragraphIndex, page.getParagraphs().get(paragraphIndex).getLineOffset(position.lineIndex), xoffset);
            }
        }

        return xoffset;
    }

    /**
     * Places the note_begin and note_end image views from the activity over the first and last
     * rectangles. Both are sized to the first rectangle's height plus 25 dp. The start marker sits
     * 25 dp above the first rectangle, centred on its left edge, and the end marker is at the last
     * rectangle's top, centred on its right edge. The casts need the panel's context to be a
     * TextViewerActivity and the markers' layout params to be FrameLayout params.
     */
    private void drawNoteMarkers(ArrayList<RectF> rectList, Canvas canvas) {
        if (canvas != null && rectList != null && rectList.size() != 0) {
            ImageView startView = (ImageView) ((TextViewerActivity) this.panel.getContext()).findViewById(R.id.note_begin);
            ImageView endView = (ImageView) ((TextViewerActivity) this.panel.getContext()).findViewById(R.id.note_end);
            // For example, a first rectangle 60 px tall at top 400, with 25 dp equal to 50 px,
            // gives markers 110 px tall and a start topMargin of 350.
            int height = (int) (rectList.get(0).height() + (float) AppUtils.dipToPx(25.0F));
            FrameLayout.LayoutParams params;
            if (startView != null) {
                params = (FrameLayout.LayoutParams) startView.getLayoutParams();
                params.height = height;
                params.topMargin = (int) rectList.get(0).top - AppUtils.dipToPx(25.0F);
                params.leftMargin = (int) rectList.get(0).left - startView.getWidth() / 2;
                startView.setLayoutParams(params);
                startView.setVisibility(View.VISIBLE);
                startView.bringToFront();
            }

            if (endView != null) {
                params = (FrameLayout.LayoutParams) endView.getLayoutParams();
                params.height = height;
                params.topMargin = (int) rectList.get(rectList.size() - 1).top;
                params.leftMargin = (int) rectList.get(rectList.size() - 1).right - endView.getWidth() / 2;
                endView.setLayoutParams(params);
                endView.setVisibility(View.VISIBLE);
                endView.bringToFront();
            }
        }
    }

    /**
     * Returns the x of the right character edge used for the end handle, through the page's
     * getLineY with the text size. The page lookup and the fallbacks match getOffsetX, and xpos
     * comes back unchanged when nothing can be measured.
     */
    private float getEndOffsetX(float xpos, float ypos) {
        float xoffset = xpos;
        int paragraphIndex = 0;
        RingBuffer<TextPage> pages = this.panel.getPages();
        if (pages != null) {
            if (this.settings.getLayoutMode() == 0) {
                float chapterTop = this.panel.getDrawOffsetY();
                float offset = chapterTop <= 0.0F ? chapterTop - getPageOffset(ypos) : chapterTop + getPageOffset(ypos);
                PageLocation pl = this.panel.getPageAtOffset(offset, false);
                TextPage page = pages.getAt(pl.pageIndex);
                if (pl.pageIndex <= pages.size() && page != null) {
                    if (page.getParagraphs().size() == 0 && pl.pageIndex != 0) {
                        page = pages.getAt(pl.pageIndex - 1);
                    }

                    // An empty first page has no line to measure.
                    if (page.getParagraphs().size() == 0) {
                        return xoffset;
                    }
                    PagePosition position = page.locatePosition(pl.offset, this.settings.getLineSpacing(), this.panel.getLineHeight());
                    int lineOffset = page.getParagraphs().get(position.paragraphIndex).getLineOffset(position.lineIndex);
                    xoffset = page.getLineY(position.paragraphIndex, lineOffset, xoffset, this.panel.getTextSize());
                }
            } else {
                // Layout mode 1 looks up the line in the page in slot 2. The paragraph index used
                // for the line offset is clamped to the paragraph list.
                float posy = ypos - (float) this.getTopOffset();
                TextPage page = pages.getSlot(2);
                PagePosition position = page.locatePosition(posy, this.settings.getLineSpacing(), this.panel.getLineHeight());
                int index = position.paragraphIndex;
                if (index >= 0) {
                    paragraphIndex = index;
                }

                int clamped = paragraphIndex >= page.getParagraphs().size() ? page.getParagraphs().size() - 1 : paragraphIndex;
                int lineOffset = page.getParagraphs().get(clamped).getLineOffset(position.lineIndex);
                xoffset = page.getLineY(position.paragraphIndex, lineOffset, xoffset, this.panel.getTextSize());
            }
        }

        return xoffset;
    }

    /**
     * Hit-tests a touch against the start handle. The handle circle sits above the start line, so
     * the box runs from 25 dp above the circle's top down through the circle and the start line
     * plus 25 dp. It is widened left by 25 dp from the snapped start x. Returns false while the
     * circle bitmap is not loaded.
     */
    private boolean isInStartHandle(float x, float y) {
        if (PageLayout.getStartCircle() != null) {
            if (this.panel.isLandscape()) {
                float handleX = this.getOffsetX(startX, startY);
                // In landscape the right edge is the shifted left plus the circle width plus 25
                // dp, so the box ends at the handle x plus the circle width.
                float left = (this.settings.getLayoutMode() == 1 ? handleX + PageCurlHelper.getBoxBounds().left - this.panel.getLetterSpacing() : handleX)
                        - AppUtils.dipToPxFloat(25.0F);
                float right = PageLayout.getStartCircle().getWidth() + left + AppUtils.dipToPxFloat(25.0F);
                float handleTop = this.getPageOffset(startY) - PageLayout.getStartCircle().getHeight();
                float bottom = PageLayout.getStartCircle().getHeight() + handleTop
                        + PageLayout.getStartLine().getHeight()
                        + AppUtils.dipToPxFloat(25.0F);
                float top = handleTop - AppUtils.dipToPxFloat(25.0F);
                if (new RectF(left, top, right, bottom).contains(x, y)) {
                    return true;
                }
            } else {
                float handleX = this.getOffsetX(startX, startY);
                if (this.settings.getLayoutMode() == 1) {
                    handleX = handleX + PageCurlHelper.getBoxBounds().left - this.panel.getLetterSpacing();
                }
                // In portrait the box reaches 25 dp past the circle. For example, with handle x
                // 200, a 30 px circle and 25 dp equal to 50 px, the box spans 150 to 280.
                float right = PageLayout.getStartCircle().getWidth() + handleX + AppUtils.dipToPxFloat(25.0F);
                float left = handleX - AppUtils.dipToPxFloat(25.0F);
                float handleTop = this.getPageOffset(startY) - PageLayout.getStartCircle().getHeight();
                float bottom = PageLayout.getStartCircle().getHeight() + handleTop
                        + PageLayout.getStartLine().getHeight()
                        + AppUtils.dipToPxFloat(25.0F);
                float top = handleTop - AppUtils.dipToPxFloat(25.0F);
                if (new RectF(left, top, right, bottom).contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hit-tests a touch against the end handle, whose circle hangs below the end line. The box
     * starts 25 dp above the end line (top offset included) and runs down through the circle and
     * handle line plus 25 dp. It is widened by 25 dp on the left of the snapped end x and past the
     * circle on the right.
     */
    private boolean isInEndHandle(float x, float y) {
        if (PageLayout.getEndCircle() != null) {
            if (this.panel.isLandscape()) {
                float handleX = this.getEndOffsetX(endX, endY);
                if (this.settings.getLayoutMode() == 1) {
                    handleX = handleX + PageCurlHelper.getBoxBounds().left - this.panel.getLetterSpacing();
                }
                // The landscape branch measures the right edge with the end circle's height, and
                // the portrait branch uses the start circle's width.
                float right = PageLayout.getEndCircle().getHeight() + handleX + AppUtils.dipToPxFloat(25.0F);
                float left = handleX - AppUtils.dipToPxFloat(25.0F);
                float handleTop = this.getPageOffset(endY) + (float) this.getTopOffset();
                float bottom = PageLayout.getStartCircle().getHeight() + handleTop
                        + PageLayout.getStartLine().getHeight()
                        + AppUtils.dipToPxFloat(25.0F);
                float top = handleTop - AppUtils.dipToPxFloat(25.0F);
                if (new RectF(left, top, right, bottom).contains(x, y)) {
                    return true;
                }
            } else {
                float handleX = this.getEndOffsetX(endX, endY);
                if (this.settings.getLayoutMode() == 1) {
                    handleX = handleX + PageCurlHelper.getBoxBounds().left - this.panel.getLetterSpacing();
                }
                float right = PageLayout.getStartCircle().getWidth() + handleX + AppUtils.dipToPxFloat(25.0F);
                float left = handleX - AppUtils.dipToPxFloat(25.0F);
                float handleTop = this.getPageOffset(endY) + (float) this.getTopOffset();
                float bottom = PageLayout.getEndLine().getHeight() + handleTop
                        + PageLayout.getStartCircle().getHeight()
                        + AppUtils.dipToPxFloat(25.0F);
                float top = handleTop - AppUtils.dipToPxFloat(25.0F);
                if (new RectF(left, top, right, bottom).contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    public float getEndY() {
        return endY;
    }

    public float getStartY() {
        return startY;
    }

    /**
     * Returns the top of the text line containing y, used as the selection's line coordinate.
     * Fixed regions and y values outside any region give 0. If a line's bottom would fall below
     * the page bottom, y is moved up one pixel at a time until the line fits.
     */
    public float getPageOffset(float y) {
        PageSpacing spacing;
        if (this.settings.getLayoutMode() == 0) {
            spacing = this.panel.getPageAtY(this.panel.getDrawOffsetY() - y);
        } else {
            spacing = this.panel.getPageAtY(y);
        }

        float offset;
        if (spacing != null && !spacing.fixed) {
            float posy = y - (float) this.getTopOffset();
            // A y past the view is clamped to half a line height inside the view's last row.
            if (posy > (float) this.panel.getPageBottom()) {
                // For example, a page bottom of 1800 and a line height of 60 clamp posy to 1770.
                posy = (float) this.panel.getPageBottom() - (float) this.panel.getLineHeight() / 2.0F;
            }

            RingBuffer<TextPage> pages = this.panel.getPages();
            int pageBottom = this.panel.getPageBottom();
            int textSize = this.panel.getTextSize();
            int lineSpacing = this.panel.getLineSpacing();
            if (this.settings.getLayoutMode() == 0) {
                PageLocation pl = this.panel.getPageAtOffset(this.panel.getDrawOffsetY() - posy, false);
                int pageIndex = pl.pageIndex;
                if (pageIndex >= 0 && pageIndex < pages.size() && pages.getAt(pageIndex) != null) {
                    if (pages.getAt(pageIndex).getParagraphs().size() == 0) {
                        offset = 0.0F;
                    } else {
                        PagePosition pagePos = pages.getAt(pageIndex).locatePosition(pl.offset, this.settings.getLineSpacing(), this.panel.getLineHeight());
                        // In mode 0 the line's top within its page is shifted by the draw offset
                        // and by getPagesHeight for that page index.
                        float pageTop = this.panel.getDrawOffsetY() + this.panel.getPagesHeight(pageIndex);
                        offset = pagePos.lineY + pageTop;
                        // Step upwards until the line fits inside the view
                        while (textSize + offset > pageBottom) {
                            posy -= 1.0F;
                            if (posy < 0.0F) {
                                offset = 0.0F;
                                continue;
                            }
                            // Each retry calls this method again one pixel higher. Once posy drops
                            // below 0 the result becomes 0, which ends the loop when a text line
                            // is shorter than the page bottom.
                            offset = getPageOffset(posy);
                        }
                    }
                } else {
                    offset = 0.0F;
                }
            } else {
                TextPage page = pages.getSlot(2);
                // When the page in slot 2 runs past the bottom, y is capped one line above the
                // page's end.
                if (page.getEndY() > pageBottom && posy > page.getEndY() - textSize + lineSpacing) {
                    posy = page.getEndY() - textSize + lineSpacing;
                }

                offset = page.locatePosition(posy, this.settings.getLineSpacing(), textSize + lineSpacing).lineY;
                while (textSize + offset > pageBottom) {
                    posy -= 1.0F;
                    PagePosition pagePos = page.locatePosition(posy, this.settings.getLineSpacing(), textSize + lineSpacing);
                    // A page whose content starts lower than one text size has that start added
                    // back to the line top.
                    if (page.getStartY() > textSize) {
                        float startY = page.getStartY();
                        offset = pagePos.lineY + startY;
                        continue;
                    }
                    offset = pagePos.lineY;
                }
            }
        } else {
            offset = 0.0F;
        }
        return offset;
    }

    /**
     * Returns the limit position one index past the character at the second point (xpos2, ypos2);
     * the first point is not read in this path. With unsure set it steps one index further. It
     * gives -1 when there are no pages or when the first page is empty. In mode 0 it always uses
     * the draw offset minus the clamped y to find the page.
     */
    public long getOffsetAtLimited(float xpos, float xpos2, float ypos, float ypos2, boolean unsure) {
        long zpofs;
        if (this.settings.getLayoutMode() == 1) {
            zpofs = this.getLastOffsetAtLimited(xpos, xpos2, ypos - (float) this.getTopOffset(), ypos2 - (float) this.getTopOffset(), unsure);
            return zpofs;
        } else {
            RingBuffer pages = this.panel.getPages();
            if (pages != null && pages.size() != 0) {
                float posy = ypos2 - (float) this.getTopOffset();
                if (posy > (float) this.panel.getPageBottom()) {
                    posy = (float) this.panel.getPageBottom() - (float) this.panel.getLineHeight() / 2.0F;
                }

                PageLocation pl = this.panel.getPageAtOffset(this.panel.getDrawOffsetY() - posy, true);
                int pageIndex = pl.pageIndex;
                // A page with no paragraphs falls back to the previous page. An empty first page
                // has no previous page, so -1 is returned.
                if (((TextPage) pages.getAt(pageIndex)).getParagraphs().size() == 0) {
                    if (pageIndex == 0) {
                        return -1L;
                    }
                    --pageIndex;
                }

                PagePosition pagePos = ((TextPage) pages.getAt(pageIndex)).locatePosition(pl.offset, this.settings.getLineSpacing(), this.panel.getLineHeight());
                int paragraphIndex = pagePos.paragraphIndex;
                int lineOffset = ((PageLayout) ((TextPage) pages.getAt(pageIndex)).getParagraphs().get(pagePos.paragraphIndex)).getLineOffset(pagePos.lineIndex);
                // getLineAt returns an index within the line for the x, and +1 moves to the
                // position after that character.
                int lineIndex = ((TextPage) pages.getAt(pageIndex)).getLineAt(paragraphIndex, lineOffset, xpos2) + 1;
                if (unsure) {
                    ++lineIndex;
                }

                // getCharOffset is called with its flag true here, while the plain character
                // lookup in getTextOffsetAt passes false.
                zpofs = ((TextPage) pages.getAt(pageIndex)).getCharOffset(paragraphIndex, lineIndex, true);
                if (zpofs < -1L) {
                    long chapterLength = 0L;

                    try {
                        chapterLength = this.panel.getChapterLength();
                    } catch (Exception e) {
                        Logger.logError(e);
                    }

                    // Offsets below -1 are returned negated; when the chapter length lies within 4
                    // of that magnitude, the chapter length is used instead. For example, a
                    // result of -1203 with a chapter length of 1200 gives 1200, because the gap
                    // is 3.
                    if (chapterLength > 0L && Math.abs(Math.abs(zpofs) - chapterLength) <= 4L) {
                        zpofs = chapterLength;
                    }
                }

                return zpofs;
            } else {
                return -1L;
            }
        }
    }

    /**
     * The mode 1 form of getOffsetAtLimited, working on the page in slot 2. It returns -1 when
     * there is no ring buffer, no page in that slot, or y is below the page's end.
     */
    public long getLastOffsetAtLimited(float xpos, float xpos2, float ypos, float ypos2, boolean unsure) {
        RingBuffer<TextPage> pages = this.panel.getPages();
        if (pages == null) {
            return -1L;
        } else {
            TextPage page = pages.getSlot(2);
            if (page == null) {
                return -1L;
            } else if (ypos2 > page.getEndY()) {
                return -1L;
            } else {
                // The first lookup uses text size plus line spacing as the line height, and the
                // retries in the loop use the panel's line height.
                PagePosition position = page.locatePosition(ypos2, this.settings.getLineSpacing(), this.panel.getTextSize() + this.panel.getLineSpacing());

                // Step upwards until the line fits inside the view
                for (int lineY = (int) position.lineY; lineY + this.panel.getTextSize() > this.panel.getPageBottom(); lineY = (int) position.lineY) {
                    TextPage current = pages.getSlot(2);
                    --ypos2;
                    position = current.locatePosition(ypos2, this.settings.getLineSpacing(), this.panel.getLineHeight());
                }
                int paragraphIndex = position.paragraphIndex;
                if (paragraphIndex < 0) {
                    paragraphIndex = 0;
                }

                // The paragraph index is clamped for reading the line offset, but the unclamped
                // index is passed on to getLineAt and getCharOffset.
                int clamped = paragraphIndex >= page.getParagraphs().size() ? page.getParagraphs().size() - 1 : paragraphIndex;
                int lineOffset = page.getParagraphs().get(clamped).getLineOffset(position.lineIndex);
                int index = page.getLineAt(position.paragraphIndex, lineOffset, xpos2) + 1;
                if (unsure) {
                    ++index;
                }

                long result = page.getCharOffset(position.paragraphIndex, index, true);

                if (result < -1L) {
                    long chapterLength;
                    try {
                        chapterLength = this.panel.getChapterLength();
                    } catch (Exception e) {
                        Logger.logError(e);
                        chapterLength = 0L;
                    }

                    // Same snapping rule as in getOffsetAtLimited: a negated offset within 4 of
                    // the chapter length is replaced by the chapter length.
                    if (chapterLength > 0L && Math.abs(Math.abs(result) - chapterLength) <= 4L) {
                        return chapterLength;
                    }
                }

                return result;
            }
        }
    }

    /**
     * Tells whether extending the current range to the offset under the point would run into a
     * saved note. It is true when some note satisfies one of four conditions: the offset is before
     * the note's end while the range starts after it; the offset is past the note while the range
     * ends before it; the offset is at or before the note's start while the range already reaches
     * its end; or the range starts at or before the note while the offset reaches its end. For
     * example, range 100..150, note 200..220 and offset 230 give true.
     */
    private boolean isInNote(float x, float y) {
        ChapterPosition current = ApplicationInit.getCurrentFavorite();
        boolean result;
        if (current == null) {
            result = false;
        } else {
            long offset = getTextOffsetAt(x, x, y, y);
            long start = current.getOffset();
            long end = current.getEndOffset();
            // With no current favorite or no saved notes there is nothing to collide with.
            if (ApplicationInit.getFavoriteList() != null && ApplicationInit.getFavoriteList().size() > 0) {
                Iterator iterator = ApplicationInit.getFavoriteList().iterator();

                ChapterPosition note;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    note = (ChapterPosition) iterator.next();
                } while ((offset >= note.getEndOffset() || start <= note.getEndOffset())
                        && (offset <= note.getEndOffset() || end >= note.getOffset())
                        && (offset > note.getOffset() || end < note.getEndOffset())
                        && (start > note.getOffset() || offset < note.getEndOffset()));

                return true;
            }
            result = false;
        }
        return result;
    }

    /**
     * For the start handle, a note contains the offset when it lies in [start, end). For the other
     * sides it counts when it lies in (start, end]. For example, with note 10..20, offset 20 is
     * free for the start handle but taken for the end handle.
     */
    private boolean isInSelection(long offset, int handleSide) {
        if (handleSide == -1) {
            if (ApplicationInit.getFavoriteList() != null && ApplicationInit.getFavoriteList().size() > 0) {
                Iterator iterator = ApplicationInit.getFavoriteList().iterator();

                ChapterPosition note;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    note = (ChapterPosition) iterator.next();
                } while (offset >= note.getEndOffset() || offset < note.getOffset());

                return true;
            }
        } else if (ApplicationInit.getFavoriteList() != null && ApplicationInit.getFavoriteList().size() > 0) {
            Iterator iterator = ApplicationInit.getFavoriteList().iterator();

            ChapterPosition note;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                note = (ChapterPosition) iterator.next();
            } while (offset <= note.getOffset() || offset > note.getEndOffset());

            return true;
        }

        return false;
    }

    /**
     * True when some saved note overlaps [start, end]: a non-empty note lies wholly inside it, or
     * start is in [noteStart, noteEnd), or end is in (noteStart, noteEnd]. For example, range
     * 50..120 against note 100..200 is true, because 120 lies in (100, 200].
     */
    private boolean overlapsSelection(long start, long end) {
        if (ApplicationInit.getFavoriteList() != null && ApplicationInit.getFavoriteList().size() > 0) {
            Iterator iterator = ApplicationInit.getFavoriteList().iterator();

            ChapterPosition note;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                note = (ChapterPosition) iterator.next();
            } while ((note.getOffset() == note.getEndOffset() || start > note.getOffset() || end < note.getEndOffset())
                    && (start < note.getOffset() || start >= note.getEndOffset())
                    && (end <= note.getOffset() || end > note.getEndOffset()));

            return true;
        }

        return false;
    }

    public void clearSelection() {
        ApplicationInit.setCurrentFavorite((ChapterPosition) null);
        this.hideNoteMarkers();
    }

    /**
     * Both markers are set to GONE, so they take no space until drawNoteMarkers shows them again.
     */
    private void hideNoteMarkers() {
        ImageView startView = (ImageView) ((TextViewerActivity) this.panel.getContext()).findViewById(R.id.note_begin);
        ImageView endView = (ImageView) ((TextViewerActivity) this.panel.getContext()).findViewById(R.id.note_end);
        if (startView != null) {
            startView.setVisibility(View.GONE);
        }

        if (endView != null) {
            endView.setVisibility(View.GONE);
        }
    }

    /**
     * Layout mode 1 measures y from the top of the page box, and the other mode measures it from
     * below the top padding.
     */
    final int getTopOffset() {
        return this.settings.getLayoutMode() == 1 ? 0 : TextDraw.paddingTopPx;
    }

    /**
     * Returns the offset of the character at (xpos, ypos); xpos2 and ypos2 are not read in mode 0.
     * It gives -1 when the page is missing or the first page is empty, and 0 when there are no
     * pages. Results below -1 are made positive, so -57 becomes 57.
     */
    public long getTextOffsetAt(float xpos, float xpos2, float ypos, float ypos2) {
        long zpofs;
        if (this.settings.getLayoutMode() == 1) {
            zpofs = this.getLastTextOffsetAt(xpos, xpos2, ypos - (float) this.getTopOffset(), ypos2 - (float) this.getTopOffset());
        } else {
            RingBuffer<TextPage> pages = this.panel.getPages();
            if (pages != null && pages.size() != 0) {
                float drawOffsetY = this.panel.getDrawOffsetY();
                float offset;
                // The sign rule matches getOffsetX, but the raw y minus the top offset is used
                // instead of the line top.
                if (drawOffsetY <= 0.0F) {
                    offset = drawOffsetY - ypos + (float) this.getTopOffset();
                } else {
                    offset = drawOffsetY + ypos - (float) this.getTopOffset();
                }

                PageLocation pl = this.panel.getPageAtOffset(offset, false);
                TextPage page = pages.getAt(pl.pageIndex);
                if (pl.pageIndex <= pages.size() && page != null) {
                    if (page.getParagraphs().size() == 0 && pl.pageIndex != 0) {
                        page = pages.getAt(pl.pageIndex - 1);
                    }
                    if (page.getParagraphs().size() == 0) {
                        return -1L;
                    }

                    PagePosition position = page.locatePosition(pl.offset, this.settings.getLineSpacing(), this.panel.getLineHeight());

                    int lineOffset = page.getParagraphs().get(position.paragraphIndex).getLineOffset(position.lineIndex);
                    int lineIndex = page.getLineAt(position.paragraphIndex, lineOffset, xpos);

                    zpofs = page.getCharOffset(position.paragraphIndex, lineIndex, false);
                    if (zpofs < -1L) {
                        zpofs = Math.abs(zpofs);
                    }
                } else {
                    zpofs = -1L;
                }
            } else {
                zpofs = 0L;
            }
        }
        return zpofs;
    }

    /**
     * The mode 1 character lookup on the page in slot 2. It returns -1 when y is above the page's
     * start or below its end, when no index matches x, or when isSpaceAt reports false for the
     * index.
     */
    public long getLastTextOffsetAt(float xpos, float xpos2, float ypos, float ypos2) {
        RingBuffer<TextPage> pages = this.panel.getPages();
        if (pages == null) {
            return -1L;
        } else {
            TextPage page = pages.getSlot(2);
            if (page == null) {
                return -1L;
            } else if (ypos < page.getStartY()) {
                return -1L;
            } else if (ypos2 > page.getEndY()) {
                return -1L;
            } else {
                PagePosition pos = page.locatePosition(ypos, this.settings.getLineSpacing(), this.panel.getTextSize() + this.panel.getLineSpacing());
                int paragraphIndex = pos.paragraphIndex;
                if (paragraphIndex < 0) {
                    paragraphIndex = 0;
                }

                if (paragraphIndex >= page.getParagraphs().size()) {
                    paragraphIndex = page.getParagraphs().size() - 1;
                }

                PageLayout paragraph = page.getParagraphs().get(paragraphIndex);
                int lineOffset = paragraph.getLineOffset(pos.lineIndex);
                int lineIndex = page.getLineAt(paragraphIndex, lineOffset, xpos);

                if (lineIndex == -1) {
                    return -1L;
                }

                if (!this.isSpaceAt(paragraphIndex, lineIndex, page)) {
                    return -1L;
                }

                // Results below -1 are made positive, as in getTextOffsetAt.
                long result = page.getCharOffset(paragraphIndex, lineIndex, false);
                if (result < -1L) {
                    result = Math.abs(result);
                }

                return result;
            }
        }
    }

    /**
     * Returns false at once when the character at that index of the paragraph is whitespace.
     * Otherwise it adds up the text lengths of the earlier paragraphs, less the first one's
     * current offset, and reads the renderer's array at twice that character index. It is true
     * only when that value is above 0 and left of the page's text left.
     */
    private boolean isSpaceAt(int paragraphIndex, int lineIndex, TextPage page) {
        boolean result = false;
        LinkedList<PageLayout> paragraphs = page.getParagraphs();
        int length;
        if (!isWhitespace(paragraphs.get(paragraphIndex).getText().charAt(lineIndex))) {
            length = 0;

            for (int i = 0; i < paragraphIndex; ++i) {
                length += paragraphs.get(i).getText().length();
                if (i == 0) {
                    length -= paragraphs.get(0).getCurrentOffset();
                }
            }

            float[] positions = page.getRenderer().getCharOffsets();
            // For example, paragraphs of length 50 (current offset 10) and 30 give 40 + 30 = 70.
            // With index 5 in the third paragraph, the array is read at (70 + 5) * 2 = 150.
            length = (length + lineIndex) * 2;
            if (length >= 0 && length < positions.length) {
                result = positions[length] > 0.0F && positions[length] < (float) page.getTextLeft();
            }
        }

        return result;
    }

    /**
     * Counts as whitespace the no-break space, space, tab, U+2002 through U+200D, the ideographic
     * space and the narrow no-break space.
     */
    protected final boolean isWhitespace(char ch) {
        return ch == 160 || ch == 32 || ch == 9 || ch >= 8194 && ch <= 8205 || ch == 12288 || ch == 8239;
    }

    /**
     * Returns whether the line at y is the last line of its paragraph, using the same page lookup
     * as getOffsetX. It returns false when no page or no paragraph can be found.
     */
    private boolean isHandleAt(float y) {
        boolean result = false;
        int paragraphIndex = 0;

        RingBuffer<TextPage> pages = this.panel.getPages();
        if (pages != null) {
            if (this.settings.getLayoutMode() == 0) {
                float drawOffsetY = this.panel.getDrawOffsetY();
                float offset;
                if (drawOffsetY <= 0.0F) {
                    offset = drawOffsetY - this.getPageOffset(y);
                } else {
                    offset = drawOffsetY + this.getPageOffset(y);
                }

                PageLocation pl = this.panel.getPageAtOffset(offset, false);
                TextPage page = pages.getAt(pl.pageIndex);
                if (pl.pageIndex > pages.size() || page == null) {
                    return false;
                }

                if (page.getParagraphs().size() == 0 && pl.pageIndex != 0) {
                    page = pages.getAt(pl.pageIndex - 1);
                }
                if (page.getParagraphs().size() == 0) {
                    return false;
                }

                PagePosition position = page.locatePosition(pl.offset, this.settings.getLineSpacing(), this.panel.getLineHeight());
                if (position.paragraphIndex >= 0) {
                    paragraphIndex = position.paragraphIndex;
                }

                if (paragraphIndex >= page.getParagraphs().size()) {
                    paragraphIndex = page.getParagraphs().size() - 1;
                }

                result = page.getParagraphs().get(paragraphIndex).isLastLine(position.lineIndex);
            } else {
                float posy = y - (float) this.getTopOffset();
                TextPage page = pages.getSlot(2);
                PagePosition position = page.locatePosition(posy, this.settings.getLineSpacing(), this.panel.getLineHeight());
                if (position.paragraphIndex >= 0) {
                    paragraphIndex = position.paragraphIndex;
                }

                if (paragraphIndex >= page.getParagraphs().size()) {
                    paragraphIndex = page.getParagraphs().size() - 1;
                }

                result = page.getParagraphs().get(paragraphIndex).isLastLine(position.lineIndex);
            }
        }

        return result;
    }

    /**
     * Returns the last-character width that the line's paragraph reports for that line. It gives
     * -1 when the page is missing or empty, and 0 when there are no pages.
     */
    private float getLineStartX(float y) {
        float result = 0.0F;

        RingBuffer<TextPage> pages = this.panel.getPages();
        if (pages != null) {
            if (this.settings.getLayoutMode() == 0) {
                float drawOffsetY = this.panel.getDrawOffsetY();
                float offset;
                if (drawOffsetY <= 0.0F) {
                    offset = drawOffsetY - this.getPageOffset(y);
                } else {
                    offset = this.getPageOffset(y) + drawOffsetY;
                }

                PageLocation pl = this.panel.getPageAtOffset(offset, false);
                TextPage page = pages.getAt(pl.pageIndex);
                if (pl.pageIndex > pages.size() || page == null) {
                    return -1.0F;
                }

                if (page.getParagraphs().size() == 0 && pl.pageIndex != 0) {
                    page = pages.getAt(pl.pageIndex - 1);
                }
                if (page.getParagraphs().size() == 0) {
                    return -1.0F;
                }

                PagePosition position = page.locatePosition(pl.offset, this.settings.getLineSpacing(), this.panel.getLineHeight());
                int paragraphIndex = position.paragraphIndex;
                if (paragraphIndex < 0) {
                    paragraphIndex = 0;
                }

                if (paragraphIndex >= page.getParagraphs().size()) {
                    paragraphIndex = page.getParagraphs().size() - 1;
                }

                PageLayout paragraph = page.getParagraphs().get(paragraphIndex);
                result = paragraph.getLastCharWidth(position.lineIndex);
            } else {
                float posy = y - (float) this.getTopOffset();
                TextPage page = pages.getSlot(2);
                PagePosition position = page.locatePosition(posy, this.settings.getLineSpacing(), this.panel.getLineHeight());
                int paragraphIndex = position.paragraphIndex;
                if (paragraphIndex < 0) {
                    paragraphIndex = 0;
                }

                if (paragraphIndex >= page.getParagraphs().size()) {
                    paragraphIndex = page.getParagraphs().size() - 1;
                }

                PageLayout paragraph = page.getParagraphs().get(paragraphIndex);
                result = paragraph.getLastCharWidth(position.lineIndex);
            }
        }

        return result;
    }

    /**
     * Returns the character width that the line's paragraph reports for that line. The -1 and 0
     * fallbacks match getLineStartX.
     */
    private float getLineEndX(float y) {
        float result = 0.0F;

        RingBuffer<TextPage> pages = this.panel.getPages();
        if (pages != null) {
            if (this.settings.getLayoutMode() == 0) {
                float drawOffsetY = this.panel.getDrawOffsetY();
                float offset;
                if (drawOffsetY <= 0.0F) {
                    offset = drawOffsetY - this.getPageOffset(y);
                } else {
                    offset = this.getPageOffset(y) + drawOffsetY;
                }

                PageLocation pl = this.panel.getPageAtOffset(offset, false);
                TextPage page = pages.getAt(pl.pageIndex);
                if (pl.pageIndex > pages.size() || page == null) {
                    return -1.0F;
                }

                if (page.getParagraphs().size() == 0 && pl.pageIndex != 0) {
                    page = pages.getAt(pl.pageIndex - 1);
                }

                // An empty first page has no line to measure.
                if (page.getParagraphs().size() == 0) {
                    return -1.0F;
                }
                PagePosition position = page.locatePosition(pl.offset, this.settings.getLineSpacing(), this.panel.getLineHeight());

                PageLayout paragraph = page.getParagraphs().get(position.paragraphIndex);
                result = paragraph.getCharWidth(position.lineIndex);
            } else {
                float posy = y - (float) this.getTopOffset();
                TextPage page = pages.getSlot(2);
                PagePosition position = page.locatePosition(posy, this.settings.getLineSpacing(), this.panel.getLineHeight());

                PageLayout paragraph = page.getParagraphs().get(position.paragraphIndex);
                result = paragraph.getCharWidth(position.lineIndex);
            }
        }

        return result;
    }

    /**
     * Loaded from resources on first use and cached. releaseBitmaps clears the cache.
     */
    final BitmapDrawable getMagnifierDown() {
        if (this.magnifierDownDrawable == null) {
            this.magnifierDownDrawable = (BitmapDrawable) this.panel.getContext().getResources().getDrawable(R.drawable.magnifier_down);
        }

        return this.magnifierDownDrawable;
    }

    final BitmapDrawable getMagnifierUp() {
        if (this.magnifierUpDrawable == null) {
            this.magnifierUpDrawable = (BitmapDrawable) this.panel.getContext().getResources().getDrawable(R.drawable.magnifier_up);
        }

        return this.magnifierUpDrawable;
    }

    // Turns off the 32-bit drawing cache of the parent view through reflection so the cache can be built
    final void disableBitmapCache() {
        try {
            // Reads the View's hidden mAttachInfo from the parent view and sets its
            // mUse32BitDrawingCache flag to false. If either field cannot be found, the error is
            // logged, and the caller's rebuild can still return null, which the caller checks.
            Class viewClass = Class.forName("android.view.View");
            View parentView = (View) this.panel.getView().getParent();
            Field attachField = viewClass.getDeclaredField("mAttachInfo");
            attachField.setAccessible(true);
            Object attachInfo = attachField.get(parentView);
            Field drawingCacheField = Class.forName("android.view.View$AttachInfo").getDeclaredField("mUse32BitDrawingCache");
            drawingCacheField.setAccessible(true);
            drawingCacheField.setBoolean(attachInfo, false);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
