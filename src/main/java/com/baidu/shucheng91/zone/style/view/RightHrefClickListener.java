/*
 * Sends a click on the right link of a top-text form to the view's action listener with the form's
 * style, right href, clicked view and shared state. It does nothing without a listener or an
 * entity.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

import com.baidu.netprotocol.FormEntity;

class RightHrefClickListener implements View.OnClickListener {
  final StyleTopTxtFormView txtFormView;
  final FormEntity.StyleForm3 topTxtEntity;

  RightHrefClickListener(StyleTopTxtFormView txtFormView, FormEntity.StyleForm3 topTxtEntity) {
    this.txtFormView = txtFormView;
    this.topTxtEntity = topTxtEntity;
  }

  @Override
  public void onClick(View view) {
    if (txtFormView.onStyleClickListener != null && topTxtEntity != null) {
      txtFormView.onStyleClickListener.onAction(topTxtEntity.getFormStyle(), topTxtEntity.rightHref, view, txtFormView.stateBundle);
    }
  }
}
