/*
 * Accepts only regular files whose extension, lowercased, is html or htm.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class HtmlFileFilter implements FileFilter {

  @Override
  public boolean accept(File pathname) {
    if (pathname.isFile()) {
      String filename = pathname.getName();
      // With no dot, lastIndexOf returns -1 and the whole name is compared, so a file named just
      // html passes.
      int dot = filename.lastIndexOf('.');
      String ext = filename.substring(dot + 1)
          .toLowerCase(Locale.getDefault());
      return ("html".equals(ext))
          || ("htm".equals(ext));
    }
    return false;
  }

}
