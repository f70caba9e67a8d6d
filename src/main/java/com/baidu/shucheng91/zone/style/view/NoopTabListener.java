/*
 * Tab-selection listener that ignores every selection. It keeps a style view reference but never
 * reads it.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.shucheng91.common.view.OnTabSelectedListener;
import com.baidu.shucheng91.common.view.TabGroup;

class NoopTabListener implements OnTabSelectedListener {
  final StyleView styleView;

  NoopTabListener(StyleView styleView) {
    this.styleView = styleView;
  }

  @Override
  public void onTabSelected(TabGroup tabGroup, int position) {
  }
}
