/*
 * Wraps one SQLite database that holds an AppraisedInfo table of file, size, book, resource type
 * and time records. Callers open it first with openDatabase, which creates the table if it is
 * missing. They may then delete all rows and close it. Each step catches and logs its own
 * exceptions instead of throwing.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareaderlib.util.Logger;

public class AppraisedDatabase {

    public SQLiteDatabase database = null;
    Context context;

    public AppraisedDatabase(Context context) {
        this.context = context;
    }

    public boolean openDatabase() {
        boolean bSuccess = false;
        try {
            // If opening throws, database keeps its previous value. If only the table creation
            // throws, database is set but false is still returned.
            database = context.openOrCreateDatabase("AppraisedDB",
                    SQLiteDatabase.OPEN_READWRITE, null);
            database
                    .execSQL("CREATE TABLE IF NOT EXISTS AppraisedInfo (AbsoluteFileName VARCHAR, Size long, BookId VARCHAR, BookName VARCHAR, ResType int, AppraiseTime long);");
            bSuccess = true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return bSuccess;
    }

    public void clearRecords() {
        // Does nothing before an open has set database. It deletes every row but keeps the table.
        if (database != null) {
            try {
                database.execSQL("Delete From AppraisedInfo;");
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    public void closeDatabase() {
        // The isOpen check makes a second close call do nothing.
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

}
