/*
 * Handles the load-more button of a style view. A pagination marked isSpecify opens its
 * list-button action through the action listener. Any other pagination swaps the button for the
 * progress bar and asks the style manager for the next page.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

import com.baidu.shucheng91.zone.style.FormPagination;

class MoreClickListener implements View.OnClickListener {
  final StyleView styleView;

  MoreClickListener(StyleView styleView) {
    this.styleView = styleView;
  }

  @Override
  public void onClick(View button) {
    FormPagination pagination = styleView.pageState;
    if (pagination != null) {
      if (pagination.isSpecify) {
        String moreLink = pagination.listButtonAction;
        if (styleView.onStyleClickListener != null) {
          styleView.onStyleClickListener.onAction(null, moreLink, button, null);
        }
      } else {
        if (styleView.loadMoreBar != null) {
          styleView.loadMoreBar.setVisibility(View.VISIBLE);
        }
        if (styleView.loadMoreButton != null) {
          styleView.loadMoreButton.setVisibility(View.INVISIBLE);
        }
        // Loads only while records remain, e.g. pageIndex 2, pageSize 10, recordNum 25 gives 20 <
        // 25, so a page loads.
        if (pagination.pageIndex * pagination.pageSize < pagination.recordNum && styleView.styleManager != null) {
          styleView.styleManager.load(styleView.dataPullover, pagination, styleView.styleChangeListener);
        }
      }
    }
  }
}
