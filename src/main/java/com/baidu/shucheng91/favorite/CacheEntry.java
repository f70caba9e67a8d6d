package com.baidu.shucheng91.favorite;

/**
 * Plain holder for one reading history entry. readTime is what BookMarkIndex returns.
 */
public class CacheEntry
{
  public String absoluteFileName;
  public String bookId;
  public long readTime;
}
