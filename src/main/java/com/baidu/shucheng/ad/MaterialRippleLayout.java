package com.baidu.shucheng.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a view so that a touch on it shows a ripple: a dark circle that grows from the touch point
 * while the finger is down. Made with {@link #on(View)}, which puts the layout in the view's place.
 */
public class MaterialRippleLayout extends FrameLayout {
    private static final long RIPPLE_DURATION = 300L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX;
    private float rippleY;
    private float radius;
    private ValueAnimator animator;

    public MaterialRippleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
    }

    public static Builder on(View view) {
        return new Builder(view);
    }

    void setRippleAlpha(float alpha) {
        paint.setAlpha((int) (alpha * 255));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startRipple(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            endRipple();
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        endRipple();
        rippleX = x;
        rippleY = y;
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void endRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        radius = 0f;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0f) {
            canvas.drawCircle(rippleX, rippleY, radius, paint);
        }
    }

    public static class Builder {
        private final View child;
        private float rippleAlpha = 0.2f;

        Builder(View child) {
            this.child = child;
        }

        /** Opacity of the ripple, from 0 to 1. */
        public Builder rippleAlpha(float alpha) {
            this.rippleAlpha = alpha;
            return this;
        }

        /** Puts a ripple layout in the child's place in its parent, with the child in it. */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.setRippleAlpha(rippleAlpha);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            ViewGroup parent = (ViewGroup) child.getParent();
            int index = 0;
            if (parent != null) {
                index = parent.indexOfChild(child);
                parent.removeView(child);
            }
            int width = params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            layout.addView(child, new FrameLayout.LayoutParams(width, height));
            if (parent != null) {
                if (params != null) {
                    parent.addView(layout, index, params);
                } else {
                    parent.addView(layout, index);
                }
            }
            return layout;
        }
    }
}
