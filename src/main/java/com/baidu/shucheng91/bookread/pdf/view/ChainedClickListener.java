package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.shucheng91.OpenFileActivity;

/**
 * Dismisses a dialog and passes the click on to another listener; without
 * one, finishes the context if it is an open file activity.
 */
final class ChainedClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final DialogInterface.OnClickListener listener;

    /**
     * Stores the arguments, toward access by
     * {@link #onClick(DialogInterface, int)}.
     * 
     * @param listener the listener to chain clicks to.
     * @param context the current execution context.  当前的执行上下文。
     */
    ChainedClickListener(
            DialogInterface.OnClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Responds to clicks.  响应点击。
     * 
     * @param dialog the clicked dialog.
     * @param which the clicked button, passed on to the chained listener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before delegating, so the chained listener gets an
        // already-dismissed dialog.
        dialog.dismiss();
        // A non-null listener replaces the finish step entirely; the context is finished only when
        // no listener was given.
        if (listener != null) {
        	listener.onClick(dialog, which);
        } else if (context != null && context instanceof OpenFileActivity) {
        	((OpenFileActivity)context).finish();
        }
    }
}
