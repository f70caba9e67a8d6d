/*
 * Keeps one lazily created index of reading-history entries, a map from string keys to CacheEntry
 * records filled from ReadingRecordDb. Callers must run load() before reading times or orphan
 * files, because the map is null until then. Lookups return readTime for a known key, with 0 and
 * -1 marking an empty or an unknown key. reset() empties the map and clears the loaded flag, so
 * the next reader has to load again.
 */
package com.baidu.shucheng91.favorite;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BookMarkIndex
{
  private boolean loaded;
  private static BookMarkIndex instance = null;
  private HashMap<String, CacheEntry> entries = null;

  private BookMarkIndex()
  {
  }

  /**
   * Returns 0 for a null or empty key, -1 when the key has no entry, and otherwise that entry's
   * readTime.
   */
  public long getEntryTime(String paramString)
  {
    long l;
    if (TextUtils.isEmpty(paramString))
    {
      l = 0L;
    }
    else
    {
      CacheEntry localCacheEntry = (CacheEntry)this.entries.get(paramString);
      if (localCacheEntry != null)
        l = localCacheEntry.readTime;
      else
        l = -1L;
    }
    return l;
  }

  /**
   * Returns exactly the same value as getEntryTime: both read CacheEntry.readTime.
   */
  public long getEntryStamp(String paramString)
  {
    long l;
    if (TextUtils.isEmpty(paramString))
    {
      l = 0L;
    }
    else
    {
      CacheEntry localCacheEntry = (CacheEntry)this.entries.get(paramString);
      if (localCacheEntry != null)
        l = localCacheEntry.readTime;
      else
        l = -1L;
    }
    return l;
  }

  public static BookMarkIndex getInstance()
  {
    if (instance == null)
      instance = new BookMarkIndex();
    return instance;
  }

  /**
   * Collects keys that do not start with the external app directory path and whose file still
   * exists. When that directory is missing, the result is an empty list.
   */
  public ArrayList<File> getOrphanFiles()
  {
    ArrayList localArrayList = new ArrayList();
    String str1 = StoragePaths.getExternalAppDir();
    File localFile1 = new File(str1);
    if ((localFile1 != null) && (localFile1.exists()))
    {
      Iterator localIterator = this.entries.entrySet().iterator();
      while (localIterator.hasNext())
      {
        String str2 = (String)((Map.Entry)localIterator.next()).getKey();
        if (!str2.startsWith(str1))
        {
          File localFile2 = new File(str2);
          if ((localFile2 != null) && (localFile2.exists()))
            localArrayList.add(new File(str2));
        }
      }
    }
    return localArrayList;
  }

  public boolean isLoaded()
  {
    return this.loaded;
  }

  /**
   * Clears the map and refills it from the database, and loaded takes the value returned by
   * loadHistoryMap. On any exception the map is left empty and loaded keeps its previous value.
   * The database is closed whenever it was created.
   */
  public void load()
  {
    if (this.entries == null)
      this.entries = new HashMap();
    this.entries.clear();
    ReadingRecordDb localReadingRecordDb = null;
    try
    {
      localReadingRecordDb = new ReadingRecordDb();
      localReadingRecordDb.initDatabase();
      this.loaded = localReadingRecordDb.loadHistoryMap(this.entries);
    }
    catch (Exception localException)
    {
      Logger.logException(localException);
      this.entries.clear();
    }
    finally
    {
      if (localReadingRecordDb != null)
        localReadingRecordDb.closeDatabase();
    }
  }

  /**
   * The map object is kept but emptied, so later lookups return -1 until load() runs again.
   */
  public void reset()
  {
    if (this.entries != null)
      this.entries.clear();
    this.loaded = false;
  }
}
