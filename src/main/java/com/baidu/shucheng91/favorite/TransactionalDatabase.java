/*
 * Opens an SQLiteDatabase on the application context and wraps its SQL, version and transaction
 * calls; getInstance returns a registered instance or creates a new one under a shared lock. On
 * API 11 and later, write-ahead logging is enabled and every begin, success and end call goes
 * straight to the database. Below API 11, counters fold nested transactions into one real
 * transaction: the first begin opens it, and success and end take effect only when their call
 * counts reach the begin count, after which all counters reset. Callers must pair each begin with
 * exactly one end.
 */
package com.baidu.shucheng91.favorite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.baidu.shucheng91.ApplicationInit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TransactionalDatabase
{
  private static final Object instanceLock = new Object();
  private static Map<String, TransactionalDatabase> instances;
  private final SQLiteDatabase database;
  private final Object transactionLock = new Object();
  /**
   * Below API 11, these count the begin, success and end calls made since the last reset.
   */
  private AtomicInteger beginCount = new AtomicInteger(0);
  private AtomicInteger successCount = new AtomicInteger(0);
  private AtomicInteger endCount = new AtomicInteger(0);

  static
  {
    instances = new HashMap();
  }

  private TransactionalDatabase(String paramString, int paramInt, SQLiteDatabase.CursorFactory paramCursorFactory)
  {
    // Opens or creates the database with the given name, mode and cursor factory.
    this.database = ApplicationInit.appContext.openOrCreateDatabase(paramString, paramInt, paramCursorFactory);
    if (Build.VERSION.SDK_INT >= 11)
      this.database.enableWriteAheadLogging();
    instances.put(paramString, this);
  }

  private static String buildKey(String paramString, int paramInt)
  {
    return paramString + "_" + paramInt;
  }

  public static TransactionalDatabase getInstance(String paramString, int paramInt, SQLiteDatabase.CursorFactory paramCursorFactory)
  {
    synchronized (instanceLock)
    {
      TransactionalDatabase localTransactionalDatabase;
      if (instances.get(buildKey(paramString, paramInt)) != null)
        localTransactionalDatabase = (TransactionalDatabase)instances.get(buildKey(paramString, paramInt));
      else
        localTransactionalDatabase = new TransactionalDatabase(paramString, paramInt, paramCursorFactory);
      return localTransactionalDatabase;
    }
  }

  // Below API 11 nested calls are counted so that only the outermost begin/end reaches the database.
  private boolean shouldBeginTransaction()
  {
    return (Build.VERSION.SDK_INT >= 11) || (this.beginCount.getAndIncrement() == 0);
  }

  private boolean shouldEndTransaction()
  {
    // Example: begin, begin, end, end gives endCount 1 and then 2, and only the second matches
    // beginCount 2, so only that call ends the real transaction.
    return (Build.VERSION.SDK_INT >= 11) || (this.endCount.incrementAndGet() == this.beginCount.get());
  }

  private boolean shouldMarkSuccessful()
  {
    // Every nested level must mark success before the real transaction is flagged. With two
    // begins, the first success call sees 1 against 2 and is skipped.
    return (Build.VERSION.SDK_INT >= 11) || (this.successCount.incrementAndGet() == this.beginCount.get());
  }

  private void resetCounters()
  {
    this.endCount.set(0);
    this.successCount.set(0);
    this.beginCount.set(0);
  }

  public void beginTransaction()
  {
    // The lock keeps each counter check and its database call together, so concurrent callers
    // cannot interleave them.
    synchronized (this.transactionLock)
    {
      if (shouldBeginTransaction())
        this.database.beginTransaction();
    }
  }

  public void close()
  {
    this.database.close();
  }

  public void endTransaction()
  {
    synchronized (this.transactionLock)
    {
      if (shouldEndTransaction())
      {
        try
        {
          this.database.endTransaction();
        }
        catch (Throwable localThrowable)
        {
          localThrowable.printStackTrace();
        }
        // Counters reset after the real end even if endTransaction threw, since that error is only
        // printed.
        resetCounters();
      }
    }
  }

  public void execSql(String paramString)
  {
    this.database.execSQL(paramString);
  }

  public int getVersion()
  {
    return this.database.getVersion();
  }

  public boolean isOpen()
  {
    return this.database.isOpen();
  }

  public Cursor rawQuery(String paramString, String[] paramArrayOfString)
  {
    return this.database.rawQuery(paramString, paramArrayOfString);
  }

  public void setTransactionSuccessful()
  {
    synchronized (this.transactionLock)
    {
      if (shouldMarkSuccessful())
        this.database.setTransactionSuccessful();
    }
  }

  public void setVersion(int paramInt)
  {
    this.database.setVersion(paramInt);
  }
}
