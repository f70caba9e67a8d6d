package com.baidu.shucheng91.zone.push;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.db.BookRecord;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.zone.ChapterUpdateManager;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.baidu.shucheng91.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chapter update alarm: it asks the server about the online books read and records the news. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPushBroadcastReceiverTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Each test launches its own server, because the alarm's check asks it for the chapters of
        // the books read, and stops it afterwards.
        server = AppServer.launch();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void alarmChecksServerForNewChaptersOfBooksRead() throws Exception {
        // Book 1001 of the server's data, 22 chapters, read online when it had 20.
        final String bookId = "1001";
        String bookName = "灯塔守夜人";
        // The history row and the update record are both keyed by this same read-online action, so
        // the check can find the book from either.
        String readUrl = "ndaction:readonline(" + NetParameters.getBookInnerUrl(bookId, bookName) + ")";
        // the book was read online: its history row and its chapter count as the chapter list gave it
        ReadingRecordDb history = new ReadingRecordDb();
        history.initDatabase();
        HistoryEntry entry = new HistoryEntry();
        entry.setName("/download/" + bookName + "/第1章雨夜来信.txt");
        entry.setChapterName(bookId);
        entry.setBookPath(readUrl);
        history.saveBookmark(entry);
        history.closeDatabase();
        // Records 20 known chapters. The server has 22, so the check should report 22 - 20 = 2 new
        // ones.
        new ChapterUpdateManager().saveChapterUpdate(bookName, bookId, readUrl, false, 20, 0, 1000L, "第20章沉船图", false);

        // a network change schedules the alarm; the alarm runs the check
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm must be scheduled first. Only then is the chapter push broadcast sent to run
        // the check.
        assertTrue(until(() -> shadowOf(alarms).getNextScheduledAlarm() != null, 5));
        app.sendBroadcast(new Intent("com.baidu.shucheng91.zone.chapter.push.ChapterPush"));
        // The check does not finish within sendBroadcast, so poll until the stored count reaches
        // the server's 22 rather than reading once.
        assertTrue(until(() -> PushManager2.queryChapterPushInfo(bookId).chapterNum == 22, 10));
        BookRecord record = PushManager2.queryChapterPushInfo(bookId);
        assertEquals(2, record.newChapterCount);
        assertEquals("第22章最后一盏灯", record.latestChapter);
        // no book asks for a chapter notification, so the alarm stops
        assertTrue(until(() -> shadowOf(alarms).getNextScheduledAlarm() == null, 5));
    }
}
