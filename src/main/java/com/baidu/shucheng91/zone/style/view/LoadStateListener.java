/*
 * Reacts to the end of a page load for a style view's load-more footer. Either outcome hides the
 * progress bar and shows the button again. Success also refreshes the button's state, and failure
 * always shows a network-error toast.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.zone.style.FormPagination;
import com.baidu.shucheng91.zone.style.PageListener;

class LoadStateListener implements PageListener {
  final StyleView styleView;

  LoadStateListener(StyleView styleView) {
    this.styleView = styleView;
  }

  @Override
  public void onPageLoaded(FormPagination pagination) {
    // Reference check: a late callback for a pagination the view no longer tracks leaves the
    // footer alone.
    if (pagination == styleView.pageState) {
      if (styleView.loadMoreBar != null) {
        styleView.loadMoreBar.setVisibility(View.INVISIBLE);
      }
      if (styleView.loadMoreButton != null) {
        styleView.loadMoreButton.setVisibility(View.VISIBLE);
      }
      styleView.updateLoadMoreButton(pagination);
    }
  }

  @Override
  public void onPageFailed(FormPagination pagination) {
    // The toast appears even when the failed pagination is no longer tracked.
    Toaster.showResource(R.string.network_error);
    if (pagination == styleView.pageState) {
      if (styleView.loadMoreBar != null) {
        styleView.loadMoreBar.setVisibility(View.INVISIBLE);
      }
      if (styleView.loadMoreButton != null) {
        styleView.loadMoreButton.setVisibility(View.VISIBLE);
      }
    }
  }
}
