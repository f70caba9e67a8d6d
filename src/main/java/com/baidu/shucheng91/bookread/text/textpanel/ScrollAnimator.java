/*
 * Animates a one-screen scroll or a page turn on a TextDraw and shares almost all of its state
 * through that object's fields, such as drawOffsetY, targetY and the flinging, animating and
 * refreshing flags. fling is the entry point: in page mode 0 it computes a line-aligned target,
 * sets distance and step, and posts this Runnable, and each run moves the view one step through
 * scrollBy until the distance is covered. The last run snaps drawOffsetY to targetY, starts
 * loading neighbouring pages, stops the animation and sends message 1 to scrollHandler. In page
 * mode 1 fling instead slides the page window under TextDraw.lock and redraws at once.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.common.CommonFunction;
import com.nd.android.pandareaderlib.util.Logger;

class ScrollAnimator implements Runnable {
    /**
     * Direction of the last fling; fling and run treat 1 as forward and -1 as backward.
     */
    int direction;

    final TextDraw textDraw;
    /**
     * Signed gap from drawOffsetY to targetY, set only by a page-mode-0 fling; it holds
     * Integer.MAX_VALUE until the first one.
     */
    int offset;
    /**
     * Pixels already moved in the current animation; fling resets it to zero before posting run.
     */
    private int scrolled;
    /**
     * Pixels moved per run; run shrinks the final step so the total ends exactly at distance.
     */
    private int step;
    /**
     * Total pixels to move, the negation of offset, so a forward target further down (more
     * negative) gives a positive distance.
     */
    private int distance = 0;

    ScrollAnimator(TextDraw textDraw) {
        this.textDraw = textDraw;
        this.offset = Integer.MAX_VALUE;
    }

    // Scroll position one screen forward or back, aligned to the start of a line.
    private int computeTarget(boolean forward) {
        float y;
        // Without a page buffer the target is the current offset, so the animation moves nothing.
        if (this.textDraw.pageBuffer == null) {
            Logger.e("error ");
            return (int) this.textDraw.drawOffsetY;
        }
        // Offsets grow more negative as the reader moves down, so forward subtracts a screen
        // height. With save-one-line on, one line height (textSize plus lineSpacing) is added
        // back. Example: offset -1000, screen 800, text 30, spacing 10 gives -1800 + 40 = -1760.
        if (forward) {
            y = this.textDraw.drawOffsetY - this.textDraw.screenHeight;
            if (this.textDraw.settings.isSaveOneLineEnabled()) {
                y += this.textDraw.textSize + this.textDraw.lineSpacing;
            }
        } else {
            y = this.textDraw.drawOffsetY + this.textDraw.screenHeight;
            if (this.textDraw.settings.isSaveOneLineEnabled()) {
                y -= this.textDraw.textSize + this.textDraw.lineSpacing;
            }
        }
        // Going back within one screen of the top: with dataEnd set the target is exactly 0,
        // otherwise the unaligned y is used.
        if (!forward && this.textDraw.screenHeight >= (-this.textDraw.drawOffsetY)) {
            if (this.textDraw.dataEnd) {
                return 0;
            }
            return (int) y;
        }
        // Finds the page and in-page offset at y; a page index past the buffer leaves the view
        // where it is.
        PageLocation pageLocation = this.textDraw.locateOffset(y, false);
        if (pageLocation.pageIndex >= this.textDraw.pageBuffer.size()) {
            return (int) this.textDraw.drawOffsetY;
        }
        // Shifts y by the gap between getYForLine's position for the located offset and that
        // offset, so the target lands where the page puts that line.
        return (int) (y - (((TextPage) this.textDraw.pageBuffer.getAt(pageLocation.pageIndex)).getYForLine(pageLocation.offset, this.textDraw.settings.getLineAdjust(), this.textDraw.textSize + this.textDraw.lineSpacing, this.textDraw.textSize) - (pageLocation.offset * 1.0f)));
    }

    public void fling(int direction) {
        // A 5-pixel nudge through tryScrollBy is tried first; the full fling runs only when that
        // returns false, or for a direction other than 1 or -1.
        if ((direction != -1 || !this.textDraw.tryScrollBy(-5.0f, true)) && (direction != 1 || !this.textDraw.tryScrollBy(5.0f, true))) {
            this.direction = direction;
            // The wait loop below sleeps at most once, for 100 ms, so a busy view holds up the
            // caller no longer than that.
            int i = 0;
            // Give a running scroll or load a short moment to finish.
            while ((this.textDraw.animating || this.textDraw.refreshing) && i < 1) {
                i++;
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
            // Only page mode 0 sets animating and a target; offset is targetY minus the current
            // offset truncated to int.
            if (this.textDraw.settings.getPageMode() == 0) {
                this.textDraw.animating = true;
                if (this.direction == 1) {
                    this.textDraw.targetY = computeTarget(true);
                    this.offset = this.textDraw.targetY - ((int) this.textDraw.drawOffsetY);
                } else {
                    this.textDraw.targetY = computeTarget(false);
                    this.offset = this.textDraw.targetY - ((int) this.textDraw.drawOffsetY);
                }
            }
            this.textDraw.flinging = true;
            // Dropping pending posts of this Runnable keeps an earlier animation from running
            // alongside the new one.
            this.textDraw.removeCallbacks(this);
            switch (this.textDraw.settings.getPageMode()) {
                case 0:
                    // Example: target -1760 from -1000 gives offset -760 and distance 760; smooth
                    // scrolling then moves 152 pixels per run over five runs, and a distance under
                    // 5 pixels moves in a single step.
                    this.distance = -this.offset;
                    if (this.textDraw.settings.smoothScroll) {
                        this.step = this.distance / 5;
                        if (this.step == 0) {
                            this.step = this.distance;
                        }
                    } else {
                        // Without smooth scrolling the step is the distance less the direction,
                        // e.g. 760 - 1 = 759, and run adds the last pixel as a clamped second
                        // step.
                        this.step = this.distance / 1 - this.direction;
                    }
                    this.scrolled = 0;
                    this.textDraw.post(this);
                    break;
                case 1:
                    // turnDirection starts as the fling direction, and i2 keeps that value for the
                    // switch below even when the curl animation's direction replaces
                    // turnDirection.
                    int previous = this.direction;
                    this.textDraw.turnDirection = previous;
                    int i2 = this.textDraw.turnDirection;
                    // Page-window changes run under TextDraw.lock so they don't interleave with
                    // other code holding that lock.
                    synchronized (this.textDraw.lock) {
                        if (this.textDraw.settings.isCurlEnabled() && !this.textDraw.skipAnimation) {
                            int animDirection = this.textDraw.pageTurner.getDirection();
                            if (animDirection == 1) {
                                this.textDraw.turnDirection = -1;
                            } else if (animDirection == 2) {
                                this.textDraw.turnDirection = 1;
                            }
                        }
                        // Backward: a page in slot 4 clears pageFull, then the window slides back
                        // and updatePage(1) runs; forward: a page in slot 0 clears dataEnd, then
                        // the window slides forward and fillPage(3) runs.
                        switch (i2) {
                            case -1:
                                if (this.textDraw.pageBuffer.getSlot(4) != null) {
                                    this.textDraw.pageFull = false;
                                }
                                this.textDraw.pageWindow.slideBackward();
                                this.textDraw.updatePage(1);
                                break;
                            case 1:
                                if (this.textDraw.pageBuffer.getSlot(0) != null) {
                                    this.textDraw.dataEnd = false;
                                }
                                this.textDraw.pageWindow.slideForward();
                                this.textDraw.fillPage(3);
                                break;
                        }
                    }
                    // A page turn completes within fling, so the turn and fling flags are cleared
                    // here and postInvalidate redraws from whatever thread called fling.
                    this.textDraw.pageTurning = false;
                    this.textDraw.turnDragged = false;
                    this.textDraw.flinging = false;
                    this.textDraw.setPercentInvalidate();
                    this.textDraw.postInvalidate();
                    break;
            }
        }
    }

    /**
     * Runs once per posted frame: while less than distance has been moved it moves one step and
     * reposts itself; once the distance is covered it finishes the scroll.
     */
    @Override // java.lang.Runnable
    public void run() {
        if (Math.abs(this.scrolled) < Math.abs(this.distance)) {
            // Clamps the last step to land on distance exactly: distance 760 with step 200 moves
            // 200, 400, 600, then 160.
            if (Math.abs(this.scrolled + this.step) > Math.abs(this.distance)) {
                this.step = this.distance - this.scrolled;
            }
            scrollBy(this.step);
            this.scrolled += this.step;
            // A zero step returns without reposting and without reaching the finishing code below.
            if (this.step != 0) {
                this.textDraw.post(this);
                return;
            }
            return;
        }
        // flinging may already be false when scrollBy clamped at the last page or at the top, and
        // then drawOffsetY is not snapped to targetY.
        if (this.textDraw.flinging) {
            PageLocation pageLocation;
            // A failed locate, or a full buffer whose located page lies past the buffer, stops the
            // animation without snapping.
            try {
                pageLocation = this.textDraw.locateOffset(this.textDraw.drawOffsetY, false);
            } catch (Exception e) {
                this.textDraw.stopAnimation();
                return;
            }
            if (this.textDraw.pageFull && pageLocation.pageIndex > this.textDraw.pageBuffer.size()) {
                this.textDraw.stopAnimation();
                return;
            }
            this.textDraw.drawOffsetY = this.textDraw.targetY;
            this.textDraw.flinging = false;
        }
        if (this.textDraw.pageBuffer == null) {
            this.textDraw.stopAnimation();
            return;
        }
        // Forward beyond -getPagesHeight(2) requests following pages, backward above it requests
        // earlier ones, both reporting to scrollHandler and only while no refresh runs.
        if (this.direction == 1) {
            if (this.textDraw.drawOffsetY < (-this.textDraw.getPagesHeight(2)) && !this.textDraw.refreshing) {
                this.textDraw.loadPageAsync(2, this.textDraw.scrollHandler);
            }
        } else if (this.direction == -1 && this.textDraw.drawOffsetY > (-this.textDraw.getPagesHeight(2)) && !this.textDraw.refreshing) {
            this.textDraw.loadPrevAsync(2, this.textDraw.scrollHandler);
        }
        if (CommonFunction.isAppInForeground()) {
            this.textDraw.redrawPending = false;
        }
        this.textDraw.stopAnimation();
        this.textDraw.scrollHandler.sendEmptyMessage(1);
    }

    /**
     * Moves the view by i pixels, positive meaning forward (drawOffsetY decreases), and usually
     * asks scrollHandler to redraw with message 0; steps larger than 4 pixels also send a tool
     * message.
     */
    private boolean scrollBy(int i) {
        // With no pages loaded nothing moves; steps beyond 4 pixels send tool message 5 backward
        // or 1 forward, and false is returned.
        if (this.textDraw.pageBuffer == null || this.textDraw.pageBuffer.size() == 0) {
            if (i < -4) {
                this.textDraw.sendToolMessage(5);
            }
            if (i > 4) {
                this.textDraw.sendToolMessage(1);
            }
            return false;
        } else if (i > 0) {
            // Forward does nothing once atLastPage is set or isAtEnd reports the end; at the end a
            // step over 4 pixels sends message 1 to scrollHandler.
            if (this.textDraw.atLastPage) {
                return true;
            }
            if (i > 4) {
                this.textDraw.sendToolMessage(-5);
            }
            if (this.textDraw.isAtEnd()) {
                if (i > 4) {
                    this.textDraw.scrollHandler.sendEmptyMessage(1);
                    return true;
                }
                return true;
            }
            this.textDraw.drawOffsetY -= i;
            // A full buffer skips preloading and the last-page clamp; the move is only redrawn.
            if (this.textDraw.pageFull) {
                this.textDraw.scrollHandler.sendEmptyMessage(0);
                return true;
            }
            // Once the offset passes -getPagesHeight(size - 2), two more pages are requested
            // unless a refresh is running.
            if (((int) this.textDraw.drawOffsetY) <= (-this.textDraw.getPagesHeight(this.textDraw.pageBuffer.size() - 2)) && !this.textDraw.refreshing) {
                this.textDraw.loadPageAsync(2, null);
            }
            // Reaching the last buffered page pins the view to -getPagesHeight(size - 1), ends the
            // fling and sets atLastPage, which blocks forward steps until a backward step clears
            // it.
            if (this.textDraw.getCurPageIndex() == this.textDraw.pageBuffer.size() - 1) {
                this.textDraw.drawOffsetY = -this.textDraw.getPagesHeight(this.textDraw.pageBuffer.size() - 1);
                this.textDraw.flinging = false;
                this.textDraw.atLastPage = true;
                return true;
            }
            this.textDraw.scrollHandler.sendEmptyMessage(0);
            return true;
        } else if (i >= 0) {
            return true;
        } else {
            // Any backward step clears atLastPage so forward scrolling can resume.
            this.textDraw.atLastPage = false;
            if (i < -4) {
                this.textDraw.sendToolMessage(-1);
            }
            // Stop at the top of the first page.
            if (this.textDraw.drawOffsetY >= (-((TextPage) this.textDraw.pageBuffer.peekFirst()).getStartY()) && this.textDraw.dataEnd) {
                // This clamp only applies with dataEnd set, and clearing flinging keeps run from
                // snapping to targetY afterwards.
                this.textDraw.drawOffsetY = -((TextPage) this.textDraw.pageBuffer.peekFirst()).getStartY();
                this.textDraw.flinging = false;
                return true;
            }
            this.textDraw.drawOffsetY -= i;
            // Above -getPagesHeight(2) with no refresh running, earlier pages are requested,
            // unless dataEnd is set, when the view is only redrawn.
            if (this.textDraw.drawOffsetY >= (-this.textDraw.getPagesHeight(2)) && !this.textDraw.refreshing) {
                if (this.textDraw.dataEnd) {
                    this.textDraw.scrollHandler.sendEmptyMessage(0);
                    return true;
                }
                this.textDraw.loadPrevAsync(2, null);
            } else if (this.textDraw.drawOffsetY >= (-this.textDraw.getPagesHeight(1))) {
                if (this.textDraw.dataEnd) {
                    this.textDraw.scrollHandler.sendEmptyMessage(0);
                    return true;
                }
                return true;
            }
            this.textDraw.scrollHandler.sendEmptyMessage(0);
            return true;
        }
    }
}
