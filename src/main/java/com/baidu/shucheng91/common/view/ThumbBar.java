/*
 * A SeekBar that reacts only to touches that begin on its thumb; any other touch is consumed
 * without changing progress. After attach it reads the thumb drawable's bounds through reflection
 * on AbsSeekBar's private mThumb field. Each ACTION_DOWN hit-tests against those bounds, and the
 * result decides how the rest of that gesture is handled.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.BitmapUtils;

import java.lang.reflect.Field;

public class ThumbBar extends SeekBar {

    /**
     * bounds of the thumb drawable
     */
    private Rect thumbBounds;
    
    /**
     * a flag indicating last touch is on the thumb or not
     */
    private boolean touchingThumb;
    
    /**
     * half of the thumb width
     */
    private int thumbHalfWidth;

    public ThumbBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Half the width of the R.drawable.thumb resource, taken at construction (>> 1 halves it:
        // 40 px gives 20), not from the thumb drawable the bar actually uses.
        this.thumbHalfWidth = BitmapUtils.getResourceSize(R.drawable.thumb)
                .width >> 1;
    }

    public ThumbBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.thumbHalfWidth = BitmapUtils.getResourceSize(R.drawable.thumb)
                .width >> 1;
    }

    public ThumbBar(Context context) {
        super(context);
        this.thumbHalfWidth = BitmapUtils.getResourceSize(R.drawable.thumb)
                .width >> 1;
    }
    
    /**
     * Keeps the Rect that getBounds returns, which may be the drawable's own object and so may
     * follow later thumb moves. If reflection fails the error is logged and thumbBounds stays
     * null, and then every touch is consumed without reaching the SeekBar.
     */
    private void readThumbBounds() {
        try {
            Field mThumbField = AbsSeekBar.class.getDeclaredField("mThumb");
            mThumbField.setAccessible(true);
            Object obj = mThumbField.get(this);
            if (obj != null && obj instanceof Drawable) {
                this.thumbBounds = ((Drawable) obj).getBounds();
            }
        } catch (Exception e) {
            Log.e("View", e.getMessage(), e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read after super has attached, when the SeekBar already holds its thumb drawable.
        readThumbBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        
        if (action == MotionEvent.ACTION_DOWN && thumbBounds != null) {
            Rect tmpBounds = new Rect(thumbBounds);
            // The thumb is drawn shifted by paddingLeft - thumbOffset, so the hit box is shifted
            // the same way: paddingLeft 10, offset 4 and bounds 100..140 test x in 106..146.
            int offset = getThumbOffset();
            int padding = getPaddingLeft() - offset;
            tmpBounds.left = padding + thumbBounds.left;
            tmpBounds.right = padding + thumbBounds.right;
            touchingThumb = tmpBounds.contains((int) event.getX(), (int) event.getY());
        }
        
        // The DOWN result holds for the whole gesture, so MOVE and UP events follow whatever the
        // last DOWN decided.
        if (touchingThumb) {
            int xPos;
            xPos = (int) event.getX();
            int rightLimit = getWidth() - thumbHalfWidth;
            // Within half a thumb of either edge, an unpressed bar swallows the event; a pressed
            // bar falls through and passes it on to the SeekBar.
            if (xPos < thumbHalfWidth || xPos > rightLimit) {
                // return true to consume this event
                if (!isPressed()) {
                    return true;
                }
            } else {
                if (action == MotionEvent.ACTION_DOWN) {
                    setPressed(true);
                    ViewUtils.markDrawn(this);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (!isPressed()) {
                        setPressed(true);
                        ViewUtils.markDrawn(this);
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (isPressed()) {
                        setPressed(false);
                        ViewUtils.markDrawn(this);
                    }
                }
            }
        }
        
        return touchingThumb ? super.onTouchEvent(event) : true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
