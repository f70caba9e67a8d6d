/*
 * Handles long presses on bookmark rows by asking the fragment to show its operation dialog, with
 * argument 2, for the FavoriteBook tagged on the row. The press is reported as consumed even when
 * the tag is missing.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.favorite.model.FavoriteBook;

class BookMarkItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final BookMarkListFragment fragment;

  BookMarkItemLongClickListener(BookMarkListFragment paramBookMarkListFragment)
  {
    this.fragment = paramBookMarkListFragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Object localObject = paramView.getTag();
    if ((localObject != null) && ((localObject instanceof FavoriteBook)))
    {
      FavoriteBook localFavoriteBook = (FavoriteBook)localObject;
      this.fragment.showOperationDialog(2, localFavoriteBook);
    }
    return true;
  }
}
