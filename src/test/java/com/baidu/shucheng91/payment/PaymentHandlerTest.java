package com.baidu.shucheng91.payment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.zone.login.LoginTask;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivityTest;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import appserver.AppServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.baidu.netprotocol.netreader.LocalServer.base;
import static com.baidu.netprotocol.netreader.LocalServer.catalog;
import static com.baidu.shucheng91.TestDevice.findText;
import static com.baidu.netprotocol.netreader.LocalServer.json;
import static com.baidu.shucheng91.TestDevice.until;
import static com.baidu.netprotocol.netreader.LocalServer.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a priced chapter from the chapter list: the payment flow and the server's answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentHandlerTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** The app's server replacement, or a LocalServer for the answers the replacement never gives. */
    private AppServer appServer;
    private LocalServer server;
    private String bookId;
    private String bookName;

    /** A LocalServer that lists book bookId with chapters 0 and 1 free, the rest at 10. */
    private void startLocalServer() throws Exception {
        server = new LocalServer().signIn();
        bookId = LocalServer.unique("b");
        bookName = LocalServer.unique("Book");
        server.answer("/v1/91book/get_book_chapter_list", catalog(bookId, 0, 20, 2, 20));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        if (appServer != null) {
            appServer.stop();
        }
    }

    /** Opens the list, taps the chapter in row and confirms the price the payment flow asks. */
    private ROChapterActivity buyChapter(int row, String price) throws Exception {
        final ROChapterActivity activity = Robolectric.buildActivity(ROChapterActivity.class,
                ROChapterActivityTest.chapterListIntent(bookId, bookName)).setup().get();
        final ListView list = activity.chapterList;
        assertTrue(until(() -> list.getChildCount() > row, 10));
        list.performItemClick(list.getChildAt(row), row, row);
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), price));
        findText(dialog.getWindow().getDecorView(), "确定").performClick();
        return activity;
    }

    private File chapterFile(String name) {
        return new File(StoragePaths.resolvePath("/download/" + bookName + "/" + name + ".txt"));
    }

    @Test
    public void unpaidAnswerKeepsChapterLockedAndOffersRecharge() throws Exception {
        // The server's book 1002: chapters 1 and 2 free, the third at 5 coins, which nobody has.
        appServer = AppServer.launch();
        LoginTask.login(RuntimeEnvironment.getApplication());
        bookId = "1002";
        bookName = "竹林小记";
        ROChapterActivity activity = buyChapter(2, "本章第3章秋风需要5书币");
        final Intent[] next = new Intent[1];
        assertTrue(until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10));
        assertEquals(CommWebViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getStringExtra("url").startsWith(base() + "/billing?"));
        assertFalse(chapterFile("第3章秋风").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidAnswerDownloadsAndOpensChapter() throws Exception {
        startLocalServer();
        server.answer("/v1/91recharge/chapter", json(0, "{\"data\":{\"paySuccess\":{\"downloadUrl\":\""
                + base() + "/zip/2.zip\",\"type\":\"8\",\"returnmsg\":\"\"}}}"));
        // a folder entry before the text, as an archiver may write it
        server.answer("/zip/2.zip", zip("c2/", "", "c2.txt", "Bought chapter."));
        buyChapter(2, "Buy for 10");
        final Intent[] next = new Intent[1];
        assertTrue(until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10));
        assertTrue(server.find("/v1/91recharge/chapter?").contains("bkid=" + bookId + "&crid=c2"));
        assertEquals(TextViewerActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Bought chapter.", new String(Files.readAllBytes(chapterFile("Chapter 2").toPath()), "UTF-8"));
    }

    @Test
    public void refusedOrBrokenAnswersShowWhyAndOpenNothing() throws Exception {
        startLocalServer();
        final ROChapterActivity activity = Robolectric.buildActivity(ROChapterActivity.class,
                ROChapterActivityTest.chapterListIntent(bookId, bookName)).setup().get();
        final ListView list = activity.chapterList;
        assertTrue(until(() -> list.getChildCount() > 0, 10));
        String[] answers = {
                "{\"code\":10004,\"msg\":\"\",\"result\":{\"msg\":\"gone\",\"data\":{}}}",
                "{\"code\":20001,\"msg\":\"\",\"result\":{\"msg\":\"Try later\",\"data\":{}}}",
                "<html>busy</html>"};
        String[] toasts = {"该书已下架", "Try later", "下载失败"};
        for (int i = 0; i < answers.length; i++) {
            String answer = answers[i];
            server.requests.clear();
            ShadowToast.reset();
            server.answer("/v1/91recharge/chapter", answer);
            // chapter 0 is free: no price to confirm
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertTrue(answer, until(() -> ShadowToast.getTextOfLatestToast() != null, 10));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNotNull(server.find("/v1/91recharge/chapter?"));
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            until(() -> false, 1); // lets the failed payment end before the next tap
        }
    }
}
