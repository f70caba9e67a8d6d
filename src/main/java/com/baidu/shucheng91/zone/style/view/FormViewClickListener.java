/*
 * Routes a click on a form view two ways. When the owning FormView has an onStyleClickListener,
 * the form is set, and either its styleView reports touchActive or alwaysDispatch is on, it sends
 * the form's motion url with a merged Bundle. After that it calls the wrapped plain listener in
 * every case.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdDataConst;

class FormViewClickListener implements View.OnClickListener {
    private boolean alwaysDispatch;
    private Bundle extras;
    private FormEntity.StyleForm form;
    private View.OnClickListener listener;
    final FormView formView;
    private View target;
    private NdDataConst.FormStyle style;

    /**
     * Shorthand that leaves alwaysDispatch false, so the style action fires only while
     * styleView.touchActive holds.
     */
    public FormViewClickListener(FormView formView, View view, NdDataConst.FormStyle formStyle, FormEntity.StyleForm styleForm, Bundle bundle, View.OnClickListener onClickListener) {
        this(formView, view, formStyle, styleForm, bundle, onClickListener, false);
    }

    public FormViewClickListener(FormView formView, View target, NdDataConst.FormStyle formStyle, FormEntity.StyleForm styleForm, Bundle bundle, View.OnClickListener listener, boolean alwaysDispatch) {
        this.formView = formView;
        this.target = target;
        this.style = formStyle;
        this.form = styleForm;
        this.extras = bundle;
        this.listener = listener;
        this.alwaysDispatch = alwaysDispatch;
    }

    @Override
    public void onClick(View view) {
        if (this.formView.onStyleClickListener != null && this.form != null && ((this.formView.styleView != null && this.formView.styleView.touchActive) || this.alwaysDispatch)) {
            // A fresh Bundle per click keeps extras out of formView.stateBundle itself; on a
            // shared key the value from extras wins.
            Bundle data = new Bundle(this.formView.stateBundle);
            if (this.extras != null) {
                data.putAll(this.extras);
            }
            this.formView.onStyleClickListener.onAction(this.style, this.form.getMotionUrl(), this.target, data);
        }
        if (this.listener != null) {
            this.listener.onClick(view);
        }
    }
}
