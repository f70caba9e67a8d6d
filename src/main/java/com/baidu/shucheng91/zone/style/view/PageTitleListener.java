/*
 * On each pager page change, stores the index in the parent style view's state as item_page and
 * shows the matching title. It skips the title when the index is past the titles array.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.shucheng91.common.view.OnPagerChangedListener;

class PageTitleListener implements OnPagerChangedListener {
  final StyleWinAdFormView styleView;

  PageTitleListener(StyleWinAdFormView styleView) {
    this.styleView = styleView;
  }

  @Override
  public void onPageSelected(int index) {
    StyleView parent = styleView.getStyleView();
    if (parent != null) {
      parent.putStateInt("item_page", index);
    }
    if (styleView.pagerLayout != null && styleView.titles != null && index < styleView.titles.length) {
      styleView.pagerLayout.setTitle(styleView.titles[index]);
    }
  }
}
