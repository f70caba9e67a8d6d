/*
 * Receives paging updates for a style view. A loaded pagination becomes the tracked page state and
 * updates the load-more button. The more-enabled flag goes to setMoreFun.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.shucheng91.zone.style.FormPagination;

class ViewStateListener implements StylePagingObserver {
  final StyleView styleView;

  ViewStateListener(StyleView styleView) {
    this.styleView = styleView;
  }

  @Override
  public void onDataLoaded(FormPagination pagination) {
    styleView.pageState = pagination;
    styleView.updateLoadMoreButton(styleView.pageState);
  }

  @Override
  public void setMoreEnabled(boolean enabled) {
    styleView.setMoreFun(enabled);
  }
}
