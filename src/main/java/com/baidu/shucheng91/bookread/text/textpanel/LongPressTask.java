package com.baidu.shucheng91.bookread.text.textpanel;

import java.util.TimerTask;

/**
 * Timer callback that starts text selection after a long press, unless a selection is already
 * active or the panel is scrolling.
 */
class LongPressTask extends TimerTask {

    final SelectionMagnifier owner;

    LongPressTask(SelectionMagnifier owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        int panelHeight = owner.panel.getTextAreaHeight();
        if (!owner.selecting && !owner.panel.isScrolling()) {
            owner.endX = owner.lastEvent.getX();
            owner.endY = owner.lastEvent.getY();

            // Clamps the touch y inside the panel's text area. The handle goes on the left (-1)
            // when the touch is in the lower half.
            if (owner.endY < owner.getTopOffset()) owner.endY = owner.getTopOffset();
            if (owner.endY > owner.getTopOffset() + panelHeight) owner.endY = owner.getTopOffset() + panelHeight;
            if (owner.endY > panelHeight / 2) {
                owner.handleSide = -1;
            } else {
                owner.handleSide = 1;
            }
            // Drops a show still pending and shows the magnifier after 200ms, so it picks up the
            // refreshed page.
            owner.panel.cancelTask(owner.showMagnifierRunnable);
            owner.panel.getView().postDelayed(owner.showMagnifierRunnable, 200);
            owner.selecting = true;
            // Blocks panel touch handling while selecting. pendingUpdate makes the show task
            // rebuild the zoomed bitmap.
            owner.panel.setTouchable(false);
            owner.pendingUpdate = true;
        }
    }
}
