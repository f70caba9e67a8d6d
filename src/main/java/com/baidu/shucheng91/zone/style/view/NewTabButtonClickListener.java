/*
 * Sends a click on the new-tab button to the action listener, using the last tab entity's style
 * and new-tab action, with the style view as target and its shared state.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

import com.baidu.netprotocol.FormEntity;

class NewTabButtonClickListener implements View.OnClickListener {
  final StyleView styleView;

  NewTabButtonClickListener(StyleView styleView) {
    this.styleView = styleView;
  }

  @Override
  public void onClick(View button) {
    FormEntity lastTab = styleView.getLastTabEntity();
    if (lastTab != null && styleView.onStyleClickListener != null) {
      styleView.onStyleClickListener.onAction(lastTab.style, lastTab.newTabButtonAction, styleView, styleView.stateBundle);
    }
  }
}
