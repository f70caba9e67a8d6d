/*
 * Turns a touch on a window-ad item into an action. For an index inside the items list, it sends
 * the form's style and motion URL, with the style view and its state, to the action listener.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.netprotocol.FormEntity;
import com.baidu.shucheng91.common.view.OnSingleTouchListener;

class WinAdItemSelectListener implements OnSingleTouchListener {
  final StyleWinAdFormView styleView;

  WinAdItemSelectListener(StyleWinAdFormView styleView) {
    this.styleView = styleView;
  }

  @Override
  public void onPositionChanged(int index) {
    if (styleView.onStyleClickListener != null && styleView.items != null && !styleView.items.isEmpty() && styleView.items.size() > index && index > -1) {
      FormEntity.StyleForm form = styleView.items.get(index);
      if (form != null) {
        // StyleForm100 items also put their history data in the shared state before the action
        // fires.
        if (form instanceof FormEntity.StyleForm100) {
          styleView.stateBundle.putSerializable("history_data", ((FormEntity.StyleForm100) form).historyData);
        }
        styleView.onStyleClickListener.onAction(form.getFormStyle(), form.getMotionUrl(), styleView, styleView.stateBundle);
      }
    }
  }
}
