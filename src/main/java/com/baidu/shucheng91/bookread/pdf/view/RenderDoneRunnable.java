/*
 * Finishes a page render on the UI thread after RenderPageCallable posts it: shows the drawn
 * bitmap, records the rendered size and bounds on the PageView, and moves the highlight layer to
 * those bounds so overlays line up with the new image.
 */
package com.baidu.shucheng91.bookread.pdf.view;

class RenderDoneRunnable implements Runnable {
    final RenderPageCallable task;

    RenderDoneRunnable(RenderPageCallable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.imageView != null) {
            task.imageView.setImageBitmap(task.bitmap);
            task.imageView.invalidate();
        }
        // Size and bounds are recorded even when there is no image view.
        task.pageView.renderedSize = task.pageSize;
        task.pageView.bounds = task.targetRect;
        if (task.pageView.highlightView != null) {
            task.pageView.highlightView.layout(task.pageView.bounds.left, task.pageView.bounds.top, task.pageView.bounds.right, task.pageView.bounds.bottom);
        }
        task.pageView.invalidate();
    }
}
