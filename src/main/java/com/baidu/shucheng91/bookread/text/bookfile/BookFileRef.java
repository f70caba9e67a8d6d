/*
 * Pairs a history entry with a file so both can be passed around as one value; both fields are
 * public and can be reassigned.
 */
package com.baidu.shucheng91.bookread.text.bookfile;

import com.baidu.shucheng91.favorite.model.HistoryEntry;

import java.io.File;

public class BookFileRef
{
  public HistoryEntry favorite = null;
  public File file = null;

  public BookFileRef(HistoryEntry favorite, File file)
  {
    this.favorite = favorite;
    this.file = file;
  }
}
