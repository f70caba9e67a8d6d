/*
 * A lazily created singleton that saves or removes pirated-book records. It opens a fresh database
 * helper for each call and closes it afterwards.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 盗版书籍管理模块
 */
public class PiratedBookManager {
     //单例
     private static volatile PiratedBookManager instance = null;

     public static PiratedBookManager getInstance() {
     // Double-checked locking. The volatile field makes the fully built instance visible to other
     // threads.
     if (instance == null) {
     synchronized(PiratedBookManager.class) {
     if (instance == null) {
     instance = new PiratedBookManager();
     }
     }
     }
     return instance;
     }

     // 保存或删除盗版书籍记录 BookId Link Msg
     public void savePiratedBook(String book,boolean add, String link, String msg) {
         PiratedBookDb pbdb = null;
         try {
            // A null or empty book id returns before any database is opened.
            if (TextUtils.isEmpty(book)) {
             return;
            }
            pbdb = new PiratedBookDb(this, ApplicationInit.appContext);
            pbdb.open();
            if(add){
                pbdb.upsertPiratedBook(book,link,msg);
            }else{
                pbdb.deletePiratedBook(book);
            }
         } catch (Exception ignore) {
             Logger.error(ignore);
         } finally {
             // The finally block closes the helper whether the write succeeded, failed or threw.
             if (pbdb != null) {
                pbdb.close();
             }
         }
     }
 }
