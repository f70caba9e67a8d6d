/*
 * Stand-in for the floating action menu library (com.baidu.floatingmenu), which can't be had: a
 * small working replacement. The buttons declared in the layout stand in a column above a main
 * "+" button; a tap on the main button expands or collapses the column, and a collapsed menu
 * shows the main button only.
 */
package com.baidu.floatingmenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class FloatingActionsMenu extends ViewGroup {

    private final FloatingActionButton mainButton;
    private final int spacing;
    private boolean expanded;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mainButton = new FloatingActionButton(context);
        mainButton.setText("+");
        mainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the main button stays the last child, below the declared buttons
        addView(mainButton);
        updateButtons();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        updateButtons();
    }

    public void collapse() {
        expanded = false;
        updateButtons();
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * Puts the button into the column at the given position (0 is the top), before the main
     * button.
     */
    public void addButton(FloatingActionButton button, int index) {
        int last = indexOfChild(mainButton);
        if (last < 0) {
            last = getChildCount();
        }
        addView(button, Math.max(0, Math.min(index, last)));
        updateButtons();
    }

    public void removeButton(FloatingActionButton button) {
        removeView(button);
    }

    /** Whether the event (in screen coordinates) falls on the part of the menu that shows. */
    public boolean isTouchInFloatingMenu(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + getWidth(),
                location[1] + getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private void updateButtons() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = Math.max(width, child.getMeasuredWidth());
            height += (height > 0 ? spacing : 0) + child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // from the bottom up: the main button, then the declared buttons in reverse order
        int bottom = b - t;
        int right = r - l;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = right - w - (mainButton.getMeasuredWidth() - w) / 2;
            child.layout(left, bottom - h, left + w, bottom);
            bottom -= h + spacing;
        }
    }
}
