/*
 * Opens the bookmark detail activity's options menu from code when the bound view is clicked.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

class BookMarkDetailMenuListener
  implements View.OnClickListener
{
  final BookMarkDetailActivity activity;

  BookMarkDetailMenuListener(BookMarkDetailActivity paramBookMarkDetailActivity)
  {
    this.activity = paramBookMarkDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.openOptionsMenu();
  }
}
