/*
 * Forwards a tap on a list row to the bookmark list fragment. It takes the bookmark from the row
 * view's tag rather than from the adapter position, and ignores rows whose tag is not a
 * FavoriteBook.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.favorite.model.FavoriteBook;

class BookMarkItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BookMarkListFragment fragment;

  BookMarkItemClickListener(BookMarkListFragment paramBookMarkListFragment)
  {
    this.fragment = paramBookMarkListFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Object localObject = paramView.getTag();
    if ((localObject != null) && ((localObject instanceof FavoriteBook)))
    {
      FavoriteBook localFavoriteBook = (FavoriteBook)localObject;
      this.fragment.onItemClick(localFavoriteBook);
    }
  }
}
