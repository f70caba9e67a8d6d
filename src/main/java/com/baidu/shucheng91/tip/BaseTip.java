/*
 * Serves as the base for tip dialogs. Subclasses supply a preference key and the dialog texts, and
 * this class stores the remembered flag under that key in the "tips" preferences and builds the
 * dialog. show inflates a message view with a toggleable check view. It adds the positive and
 * negative buttons only when their text is non-empty, and passes the caller's TipListener to the
 * button and key listeners. Only the positive button listener writes the remembered flag, using
 * the check state.
 */
package com.baidu.shucheng91.tip;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.skin.SkinColorFilter;

abstract class BaseTip implements Tip {

    private Context context;
    private CommonDialog dialog;

    public BaseTip(Context context) {
        this.context = context;
    }

    @Override
    public final void setRemembered(boolean remembered) {
        // With no context or an empty key, nothing is written.
        boolean flag = context != null && !TextUtils.isEmpty(getKey());
        if (!flag) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("tips", 0).edit();
        editor.putBoolean(getKey(), remembered);
        editor.commit();
    }

    @Override
    public final boolean isRemembered() {
        boolean flag = context != null && !TextUtils.isEmpty(getKey());
        // A key never written reads as true, so a tip counts as remembered until it is set false.
        // A missing context or key reads as false.
        return flag && context.getSharedPreferences("tips", 0).getBoolean(getKey(), true);
    }

    @Override
    public final void show(TipListener listener) {
        if (context == null)
            return;

        // No dialog is shown when either the title or the message is empty.
        if (TextUtils.isEmpty(getTitle()) || TextUtils.isEmpty(getMessage()))
            return;

        View content = View.inflate(context, R.layout.layout_tips, null);
        ((TextView) content.findViewById(R.id.word)).setText(getMessage());

        View checkBox = content.findViewById(R.id.check);
        SkinColorFilter.getInstance().applyToCompoundDrawables(checkBox, false);
        // Each click toggles the check view's selected state, which PositiveClickListener reads
        // when confirming.
        checkBox.setOnClickListener(new CheckClickListener(this));

        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(getTitle());
        builder.setView(content);
        if (!TextUtils.isEmpty(getPositiveText())) {
            builder.setPositiveButton(getPositiveText(), new PositiveClickListener(this, checkBox, listener));
        }
        if (!TextUtils.isEmpty(getNegativeText())) {
            builder.setNegativeButton(getNegativeText(), new NegativeClickListener(this, listener));
        }
        // Every key event reaches the listener, and KeyClickListener returns false, so the
        // dialog's own key handling still runs.
        builder.setOnKeyListener(new KeyClickListener(this, listener));
        // The field keeps only the most recently built dialog; each show call replaces it.
        dialog = builder.create();
        dialog.show();
    }

}
