/*
 * Body of the thread started by BookOpener.openAsync: it starts the open and then blocks in
 * waitReady, printing any Throwable from either step.
 */
package com.baidu.shucheng91.zone.ndaction;

class OpenTask implements Runnable {

    final ActionExecutor callback;
    final BookOpener controller;

    OpenTask(
            BookOpener controller,
            ActionExecutor callback) {
        super();
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            this.controller.dispatchOpen();
            this.controller.waitReady(callback);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
