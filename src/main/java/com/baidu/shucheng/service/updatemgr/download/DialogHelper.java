/*
 * Builds and shows a two-button AlertDialog, but only when the context is an Activity that is not
 * finishing; any other context, including null, gives null. showDialog checks this condition
 * before it calls createBuilder, which checks it again, stores a new builder in the static field
 * and sets the message and optional title.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

	private static AlertDialog.Builder builder;

	public static AlertDialog showDialog(Context context, CharSequence title, CharSequence msg, CharSequence positive, DialogInterface.OnClickListener positiveForm,
			CharSequence negative, DialogInterface.OnClickListener negativeForm) {
			AlertDialog alertDialog = null;
			if (null != context) {
            	try {
            		// For a context that is not an Activity the cast throws ClassCastException,
            		// and the catch prints it and returns null.
            		if (((Activity) context).isFinishing())
            			return null;
            	} catch (Exception ex) {
            		ex.printStackTrace();
            		return null;
            	}
            	// The builder is kept in a static field that every call overwrites, so it always
            	// refers to the most recently built dialog.
            	builder = createBuilder(context, title, msg);
            	builder.setPositiveButton(positive, positiveForm);
            	builder.setNegativeButton(negative, negativeForm);
            	alertDialog = builder.create();
            	alertDialog.show();
			}
			
		return alertDialog;
	}

	private static AlertDialog.Builder createBuilder(Context context, CharSequence title, CharSequence msg) {
		if (null == context)
			return null;
            	try {
            		if (((Activity) context).isFinishing())
            			return null;
            	} catch (Exception ex) {
            		ex.printStackTrace();
            		return null;
            	}
            	builder = new AlertDialog.Builder(context);
            	builder.setMessage(msg);
            		
            	// A null title leaves the dialog untitled, while msg is set even when it is null.
            	if (title != null)
					builder.setTitle(title);
			
		return builder;
	}
}
