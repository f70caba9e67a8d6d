package com.baidu.shucheng91.favorite;

/**
 * Plain holder for one index entry. timestamp is what BookMarkIndex returns.
 */
public class CacheEntry
{
  public String path;
  public String title;
  public long timestamp;
}
