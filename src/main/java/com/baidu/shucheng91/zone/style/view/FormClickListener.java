/*
 * Forwards a click on a form item to the style view's action listener with the form's style, its
 * motion URL, the target view and the view's state merged with extras.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdDataConst;

class FormClickListener implements View.OnClickListener {
  NdDataConst.FormStyle formStyle;
  FormEntity.StyleForm form;
  View targetView;
  Bundle extras;
  StyleView styleView;

  @Override
  public void onClick(View view) {
    // Works on a copy so the extras never reach the style view's shared bundle.
    Bundle stateBundle = new Bundle(styleView.stateBundle);
    if (extras != null) {
      stateBundle.putAll(extras);
    }
    // Clicks are dropped while touch is inactive or no form is bound.
    if (styleView.onStyleClickListener != null && form != null && styleView.touchActive) {
      styleView.onStyleClickListener.onAction(formStyle, form.getMotionUrl(), targetView, stateBundle);
    }
  }
}
