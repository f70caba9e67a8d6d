/*
 * Closes the bookmark detail activity when its back control is clicked, without setting any
 * result.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

class BookMarkDetailBackListener
  implements View.OnClickListener
{
  final BookMarkDetailActivity activity;

  BookMarkDetailBackListener(BookMarkDetailActivity paramBookMarkDetailActivity)
  {
    this.activity = paramBookMarkDetailActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
