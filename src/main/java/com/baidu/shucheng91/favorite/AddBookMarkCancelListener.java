/*
 * Closes the bookmark-adding dialog activity with result code 1684 and no data when its cancel
 * control is clicked.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

class AddBookMarkCancelListener
  implements View.OnClickListener
{
  final BookMarkAddDiaActivity activity;

  AddBookMarkCancelListener(BookMarkAddDiaActivity paramBookMarkAddDiaActivity)
  {
    this.activity = paramBookMarkAddDiaActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.setResult(1684);
    this.activity.finish();
  }
}
