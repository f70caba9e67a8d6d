/*
 * Turns integer message codes posted to this handler into actions on the owning PdfViewActivity:
 * hiding or showing its controls, moving the reader view to the next or previous page, or showing
 * the plug-in views. Codes 3124, 3120, 3122 and 3121 also reset the activity's pendingPage to
 * zero. Any other code goes to the base Handler.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.os.Handler;
import android.os.Message;

class PdfViewMessageHandler extends Handler {
    final PdfViewActivity activity;

    /**
     * Stores the argument, toward use by {@link #handleMessage(Message)}.
     * 
     * @param activity the owning activity.
     */
    PdfViewMessageHandler(PdfViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles a message from the handler's message queue.
     * 
     * @param message the message.
     */
    @Override
    public void handleMessage(Message message){
    	if (message.what == 3124) {
            activity.hideControls();
            activity.pendingPage = 0;
        } else if (message.what == 3120) {
            activity.showControls();
            activity.pendingPage = 0;
    	}else if (message.what == 3122) {
    		// readerView may be null; then only pendingPage is reset.
    		if (activity.readerView != null) {
            	activity.readerView.moveToNext();
            }
            activity.pendingPage = 0;
    	}else if (message.what == 3121) {
            if (activity.readerView != null) {
                activity.readerView.moveToPrevious();
            }
            activity.pendingPage = 0;
    	} else if (message.what == 3123) {
        	// Unlike the other four codes, 3123 leaves pendingPage unchanged.
        	if (activity.pluginManager != null) {
        		activity.pluginManager.showViews(activity
        				.settings.isFullScreen());
        	}
    	} else {
            super.handleMessage(message);
        }
    }
}
