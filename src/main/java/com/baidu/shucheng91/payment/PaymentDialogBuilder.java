/*
 * Collects optional positive and negative button settings, then builds a DialogBuilder for the
 * activity. The dialog's message comes from a ResultMessage or, failing that, from a string
 * resource. The setters must be called before createDialog, because it reads the stored listeners
 * only when it runs.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;

public class PaymentDialogBuilder {
    private Activity activity;
    private int positiveButtonText;
    private DialogInterface.OnClickListener positiveListener;
    private int negativeButtonText;
    private DialogInterface.OnClickListener negativeListener;

    public PaymentDialogBuilder(Activity activity){
        this.activity = activity;
    }
    /**
     * Picks the message in priority order: a non-empty title of dataMessage, else its first item,
     * else the subMessage resource. A null dataMessage, or one with an empty title and no items,
     * falls back to subMessage.
     */
    public DialogBuilder createDialog(int title, ResultMessage dataMessage, int subMessage) {

        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(title);
        if (dataMessage != null && !TextUtils.isEmpty(dataMessage.getTitle())) {
            builder.setMessage(dataMessage.getTitle());
        } else if (dataMessage != null && dataMessage.getItems() != null && dataMessage.getItems().size() > 0) {
            builder.setMessage(dataMessage.getItems().get(0));
        } else {
            builder.setMessageResource(subMessage);
        }
        // A button is added only when its listener was set. A stored text resource id without a
        // listener has no effect.
        if (positiveListener != null) {
            builder.setPositiveButton(positiveButtonText, positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeButtonText, negativeListener);
        }
        return builder;
    }
    public void setPositiveButton(int buttonText,DialogInterface.OnClickListener listener){
        this.positiveButtonText = buttonText;
        this.positiveListener = listener;
    }
    public void setNegativeButton(int buttonText,DialogInterface.OnClickListener listener){
        this.negativeButtonText = buttonText;
        this.negativeListener = listener;
    }
}
