/*
 * Handles a tab's button click. It marks the style view's state as changed with the last tab's
 * button action, then forwards the click to the action listener. When specify_type is 1, it first
 * trims the current tab's form view, caches that view's data in the state and refreshes it. It
 * then flags a data operation and a layout request.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

import com.baidu.netprotocol.FormEntity;

import java.io.Serializable;

class TabButtonClickListener implements View.OnClickListener {
  final StyleView styleView;

  TabButtonClickListener(StyleView styleView) {
    this.styleView = styleView;
  }

  @Override
  public void onClick(View button) {
    int rowCol;
    FormView currFormView;
    int specifyType = 0;
    FormEntity lastTab = styleView.getLastTabEntity();
    if (lastTab != null && styleView.onStyleClickListener != null) {
      int tabIndex = -1;
      if (styleView.stateBundle != null) {
        // getInt yields 0 when item_tabindex is absent. The index stays -1 only when there is no
        // state bundle.
        tabIndex = styleView.stateBundle.getInt("item_tabindex");
        styleView.stateBundle.putInt("data_chang", 1);
        styleView.stateBundle.putString("url_data_chang", lastTab.tabButtonAction);
        specifyType = styleView.getStateInt("specify_type", 0);
      }
      if (specifyType == 1) {
        if (styleView.styleData != null && styleView.styleData.forms != null && styleView.styleData.forms.size() > tabIndex) {
          FormEntity entity = styleView.styleData.forms.get(tabIndex);
          // A tab without an entity trims with 4.
          rowCol = entity != null ? entity.rowCol : 4;
          currFormView = styleView.getFormView(tabIndex);
          if (currFormView != null) {
            currFormView.removeItems(rowCol);
            Object cacheObject = currFormView.get();
            // Only serializable data can be put in the bundle, so any other cache is skipped.
            if (cacheObject != null && cacheObject instanceof Serializable) {
              styleView.putStateSerializable("data_cache", (Serializable) cacheObject);
            }
            currFormView.refresh(true);
          }
        }
        styleView.putStateInt("data_opt", 1);
        styleView.putStateBoolean("is_request_layout", true);
      }
      styleView.onStyleClickListener.onAction(lastTab.style, lastTab.tabButtonAction, styleView, styleView.stateBundle);
    }
  }
}
