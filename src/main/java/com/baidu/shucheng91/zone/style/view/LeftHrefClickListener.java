/*
 * Sends a click on the left link of a top-text form to the view's action listener, with the form's
 * style, its left href, the clicked view and the view's shared state.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

import com.baidu.netprotocol.FormEntity;

class LeftHrefClickListener implements View.OnClickListener {
  final StyleTopTxtFormView txtFormView;
  final FormEntity.StyleForm3 topTxtEntity;

  LeftHrefClickListener(StyleTopTxtFormView txtFormView, FormEntity.StyleForm3 topTxtEntity) {
    this.txtFormView = txtFormView;
    this.topTxtEntity = topTxtEntity;
  }

  @Override
  public void onClick(View view) {
    if (txtFormView.onStyleClickListener != null) {
      txtFormView.onStyleClickListener.onAction(topTxtEntity.getFormStyle(), topTxtEntity.leftHref, view, txtFormView.stateBundle);
    }
  }
}
