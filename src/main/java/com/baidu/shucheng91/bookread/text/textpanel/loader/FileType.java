/*
 * Book formats; CacheEntry.detectType maps file-name endings onto these, else unknow.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

public enum FileType {
    txt,
    html,
    ndl,
    ndz,
    ndb,
    epub,
    umd,
    chm,
    pdf,
    zip,
    rar,
    cbz,
    cbr,
    img,
    unknow
}
