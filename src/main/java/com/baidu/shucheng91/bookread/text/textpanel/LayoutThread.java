package com.baidu.shucheng91.bookread.text.textpanel;

/**
 * Builds the first pages around the reader's position off the UI thread: in scrolling mode the
 * page there, two after it and two before; in page turning mode the page on screen (slot 2), the
 * next two and the previous two. The view is marked ready and redrawn afterwards.
 */
class LayoutThread extends Thread {
    final TextDraw textDraw;

    LayoutThread(TextDraw textDraw) {
        this.textDraw = textDraw;
        // Set here, on the drawing thread, so the next draw waits instead of starting another
        // layout.
        textDraw.refreshing = true;
    }

    @Override
    public void run() {
        try {
            // In scrolling mode three pages are appended after the position and then two are put
            // before it, so the stack holds the page there with two on each side.
            if (textDraw.settings.getPageMode() == 0) {
                textDraw.nextPage();
                textDraw.nextPage();
                textDraw.nextPage();
                textDraw.prevPage();
                textDraw.prevPage();
            } else {
                textDraw.prepareNextPage(1);
                textDraw.prepareNextPage(2);
                textDraw.prepareNextPage(3);
                textDraw.layoutPage(2);
                textDraw.layoutPage(1);
            }
            // Nothing could be built: the chapter is treated as fully laid out so that drawing
            // does not start the layout over and over.
            if (textDraw.isPageEmpty()) {
                textDraw.pageFull = true;
            }
        } finally {
            // These run in finally, so a failed layout still clears refreshing and shows the view.
            // Otherwise every later draw would keep waiting.
            textDraw.refreshing = false;
            textDraw.ready = true;
            textDraw.postInvalidate();
        }
    }
}
