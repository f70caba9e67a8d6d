/*
 * Confirms the deletion of all bookmarks. It dismisses the dialog, puts the fragment's bookName
 * and bookID arguments into a new FavoriteBook as author and path, and passes that to
 * onItemDeleteAll, which deletes the rows and refreshes the list.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.shucheng91.favorite.model.FavoriteBook;

class ClearAllConfirmListener
  implements DialogInterface.OnClickListener
{
  final BookMarkListFragment fragment;

  ClearAllConfirmListener(BookMarkListFragment paramBookMarkListFragment)
  {
    this.fragment = paramBookMarkListFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    FavoriteBook localFavoriteBook = new FavoriteBook();
    localFavoriteBook.setAuthor(this.fragment.arguments.getString("bookName"));
    localFavoriteBook.setPath(this.fragment.arguments.getString("bookID"));
    this.fragment.onItemDeleteAll(localFavoriteBook);
  }
}
