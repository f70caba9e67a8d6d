/*
 * Dismisses the delete-all confirmation dialog of the bookmark list and leaves every bookmark in
 * place.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class ClearAllCancelListener
  implements DialogInterface.OnClickListener
{
  final BookMarkListFragment fragment;

  ClearAllCancelListener(BookMarkListFragment paramBookMarkListFragment)
  {
    this.fragment = paramBookMarkListFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
