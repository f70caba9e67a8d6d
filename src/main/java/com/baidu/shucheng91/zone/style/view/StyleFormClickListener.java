/*
 * Sends a click on a style form to the owning SuperStyleView's onStyleClickListener, when one is
 * set and the form is present. It passes the form's motion url, the view stored at construction
 * rather than the clicked view, and the style view's stateBundle as is, with no extras merged.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdDataConst;

class StyleFormClickListener implements View.OnClickListener {
    final FormEntity.StyleForm form;
    final NdDataConst.FormStyle style;
    final SuperStyleView styleView;
    final View view;

    StyleFormClickListener(SuperStyleView superStyleView, FormEntity.StyleForm styleForm, NdDataConst.FormStyle formStyle, View view) {
        this.styleView = superStyleView;
        this.form = styleForm;
        this.style = formStyle;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (this.styleView.onStyleClickListener != null && this.form != null) {
            this.styleView.onStyleClickListener.onAction(this.style, this.form.getMotionUrl(), this.view, this.styleView.stateBundle);
        }
    }
}
