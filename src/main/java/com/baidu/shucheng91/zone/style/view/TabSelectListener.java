/*
 * Keeps a style view's tab content in step with its tab group. A page change stores the index as
 * item_tabindex and reports the state to the item-state listener. A tab selection shows the child
 * at that position and hides the rest. It tells every form-view child the current tab, rebinds the
 * shown form and sets its driver visibility from whether that tab has data. Finally it refreshes
 * the tab labels.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

import com.baidu.netprotocol.FormEntity;
import com.baidu.shucheng91.common.view.TabGroup;
import com.baidu.shucheng91.common.view.TabSelectionAdapter;

class TabSelectListener extends TabSelectionAdapter {
  final StyleView styleView;

  TabSelectListener(StyleView styleView) {
    this.styleView = styleView;
  }

  @Override
  public void onPageChanged(int index) {
    if (styleView.stateBundle != null) {
      styleView.stateBundle.putInt("item_tabindex", index);
    }
    if (styleView.onItemStateChangedListener != null) {
      styleView.onItemStateChangedListener.onResult(styleView.stateBundle);
    }
  }

  @Override
  public void onTabSelected(TabGroup tabGroup, int position) {
    if (styleView.contentLayout != null) {
      FormEntity entity;
      int childCount = styleView.contentLayout.getChildCount();
      // A position beyond the children changes nothing here, though the labels still refresh.
      if (childCount > position) {
        for (int i = 0; i < childCount; i++) {
          View child = styleView.contentLayout.getChildAt(i);
          if (child != null) {
            if (i == position) {
              // 0 is View.VISIBLE and 8 is View.GONE.
              child.setVisibility(0);
              if (child instanceof FormView) {
                FormView formView = (FormView) child;
                formView.setCurTabIndex(position);
                formView.onDataBound(null, null);
                StyleView childPlayer = formView.getStyleView();
                if (childPlayer != null) {
                  int driverVisibility;
                  // Hidden when there is no style data, no forms, a null entity or an empty item
                  // list at this position, and shown otherwise.
                  if (styleView.styleData == null || styleView.styleData.forms.isEmpty()
                      || (entity = styleView.styleData.forms.get(position)) == null
                      || entity.dataItemList == null
                      || entity.dataItemList.isEmpty()) {
                    driverVisibility = 8;
                  } else {
                    driverVisibility = 0;
                  }
                  childPlayer.setDriverVisibility(driverVisibility);
                }
              }
            } else {
              child.setVisibility(8);
              if (child instanceof FormView) {
                ((FormView) child).setCurTabIndex(position);
              }
            }
          }
        }
      }
    }
    styleView.refreshTabLabels();
  }
}
