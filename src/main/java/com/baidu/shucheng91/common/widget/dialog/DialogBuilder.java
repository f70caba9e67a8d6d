package com.baidu.shucheng91.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Collects the parts of a CommonDialog and builds it. Every setter returns the builder; the short
 * names (title, message, positive ...) are the same setters under the names some callers use.
 */
public class DialogBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence detail;
    private View view;
    private CharSequence[] items;
    /**
     * Stays -1, no item checked, unless setSingleChoiceItems sets it, and it is read only for a
     * single-choice list.
     */
    private int checkedItem = -1;
    private boolean singleChoice;
    private DialogInterface.OnClickListener itemListener;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence neutralText;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnKeyListener keyListener;
    private boolean cancelable = true;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DialogBuilder title(int titleId) {
        return setTitle(titleId);
    }

    public DialogBuilder title(CharSequence title) {
        return setTitle(title);
    }

    public DialogBuilder setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    public DialogBuilder setMessageResource(int messageId) {
        return setMessage(messageId);
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder message(int messageId) {
        return setMessage(messageId);
    }

    public DialogBuilder message(CharSequence message) {
        return setMessage(message);
    }

    /** A second, smaller line under the message. */
    public DialogBuilder setDetail(CharSequence detail) {
        this.detail = detail;
        return this;
    }

    public DialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public DialogBuilder contentView(View view) {
        return setView(view);
    }

    public DialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        return setItems(context.getResources().getTextArray(itemsId), listener);
    }

    public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        // Clearing the flag here means a plain setItems after setSingleChoiceItems turns the list
        // back into a plain one.
        this.singleChoice = false;
        return this;
    }

    public DialogBuilder setSingleChoiceItems(int itemsId, int checkedItem,
                                              DialogInterface.OnClickListener listener) {
        return setSingleChoiceItems(context.getResources().getTextArray(itemsId), checkedItem, listener);
    }

    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                              DialogInterface.OnClickListener listener) {
        // setItems clears singleChoice, so the flag and checked item have to be set after this
        // call, not before.
        setItems(items, listener);
        this.singleChoice = true;
        this.checkedItem = checkedItem;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder positive(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(textId, listener);
    }

    public DialogBuilder positiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(textId, listener);
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder negative(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(textId, listener);
    }

    public DialogBuilder negativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(textId, listener);
    }

    /**
     * Unlike the other buttons, the neutral one takes its text only from a resource.
     */
    public DialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        this.neutralText = context.getText(textId);
        this.neutralListener = listener;
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
        return this;
    }

    public DialogBuilder keyListener(DialogInterface.OnKeyListener listener) {
        return setOnKeyListener(listener);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonDialog create() {
        CommonDialog dialog = new CommonDialog(context);
        // The title is passed on even when null; every other part is passed only when set.
        dialog.setTitle(title);
        if (message != null) {
            dialog.setMessage(message);
        }
        if (detail != null) {
            dialog.setDetail(detail);
        }
        // A list and a custom view may both be set; the list is handed over first.
        if (items != null) {
            if (singleChoice) {
                dialog.setSingleChoiceItems(items, checkedItem, itemListener);
            } else {
                dialog.setItems(items, itemListener);
            }
        }
        if (view != null) {
            dialog.setCustomView(view);
        }
        // Buttons go in as positive, neutral, negative, and only those with text; a listener given
        // with null text is dropped.
        if (positiveText != null) {
            dialog.addButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (neutralText != null) {
            dialog.addButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
        }
        if (negativeText != null) {
            dialog.addButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        dialog.setCancelable(cancelable);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    public CommonDialog build() {
        return create();
    }

    /** Builds the dialog and shows it. */
    public CommonDialog show() {
        // Each call builds a new dialog from the current fields, so the builder can be shown
        // again.
        CommonDialog dialog = create();
        dialog.show();
        return dialog;
    }

    public CommonDialog showDialog() {
        return show();
    }
}
