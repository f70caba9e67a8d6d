/*
 * Lets StyleHelper.handleReadAjax try each style action first, using the layout's dataPullover.
 * Only when it reports false is the action passed on to the delegate, and with no delegate such an
 * action is dropped.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.baidu.netprotocol.NdDataConst;
import com.baidu.shucheng91.zone.style.StyleHelper;

class StyleActionDispatcher implements StyleActionListener {
    final StyleActionListener delegate;
    final StyleLayout layout;

    StyleActionDispatcher(StyleLayout styleLayout, StyleActionListener styleActionListener) {
        this.layout = styleLayout;
        this.delegate = styleActionListener;
    }

    @Override
    public void onAction(NdDataConst.FormStyle formStyle, String motionUrl, View view, Bundle bundle) {
        if (!StyleHelper.handleReadAjax(motionUrl, view, bundle, this.layout.dataPullover, true) && this.delegate != null) {
            this.delegate.onAction(formStyle, motionUrl, view, bundle);
        }
    }
}
