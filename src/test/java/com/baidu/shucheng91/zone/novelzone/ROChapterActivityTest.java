package com.baidu.shucheng91.zone.novelzone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ui.shelf.NewBookCoverStyleView;
import com.baidu.shucheng.ui.shelf.ShelfScreen;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.text.textpanel.PanelStatus;
import com.baidu.shucheng91.zone.login.LoginTask;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import appserver.AppServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.baidu.netprotocol.netreader.LocalServer.catalog;
import static com.baidu.shucheng91.TestDevice.findText;
import static com.baidu.netprotocol.netreader.LocalServer.json;
import static com.baidu.shucheng91.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chapter list of an online book, loaded a page at a time from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ROChapterActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** The app's server replacement, or a LocalServer for the answers the replacement never gives. */
    private AppServer appServer;
    private LocalServer server;

    @After
    public void stopServer() {
        // Each test starts only one of the two servers, so both are null-checked.
        if (appServer != null) {
            appServer.stop();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** The intent the store's chapter_list action builds. */
    public static Intent chapterListIntent(String bookId, String bookName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROChapterActivity.class);
        intent.putExtra("bookid", bookId);
        intent.putExtra("bookname", bookName);
        intent.putExtra("is_read_online", true);
        intent.putExtra("key_primeval_url", "ndaction:readonline(" + NetParameters.getBookInnerUrl(bookId, bookName) + ")");
        intent.putExtra("key_create_ndl", true);
        return intent;
    }

    @Test
    public void listPagesFromServerAndFreeChapterOpensInReader() throws Exception {
        // the server's book 1001: 22 chapters, the first 5 free, the rest at 10 coins
        appServer = AppServer.launch();
        LoginTask.login(RuntimeEnvironment.getApplication());
        String bookName = "灯塔守夜人";
        final ROChapterActivity activity = Robolectric.buildActivity(ROChapterActivity.class,
                chapterListIntent("1001", bookName)).setup().get();
        final ListView list = activity.chapterList;
        // 20 rows is the first page of 22 chapters, hence "1/2". The child count wait makes sure
        // rows are laid out before they are searched.
        assertTrue(until(() -> list.getCount() == 20 && list.getChildCount() > 0, 10));
        assertNotNull(findText(list, "第1章雨夜来信"));
        assertNotNull(findText(list, "免费"));
        assertEquals("1/2", activity.pageJumpText.getText().toString());

        // a free chapter: taken at price 0, downloaded and opened in the reader
        list.performItemClick(list.getChildAt(1), 1, 1);
        final Intent[] next = new Intent[1];
        // The reader's intent is recorded on the application, not on the chapter list activity.
        assertTrue(until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10));
        assertEquals(TextViewerActivity.class.getName(), next[0].getComponent().getClassName());
        NdActionData2 entity = (NdActionData2) next[0].getSerializableExtra("key_entity");
        assertEquals("readonline", entity.getType());
        assertEquals("1", entity.getTitle());
        // Row 1 is the second chapter; a downloaded chapter lands in /download/<book
        // name>/<chapter title>.txt.
        File chapter = new File(StoragePaths.resolvePath("/download/" + bookName + "/第2章礁石上的脚印.txt"));
        String text = new String(Files.readAllBytes(chapter.toPath()), "UTF-8");
        assertTrue(text.contains("那天夜里风很大"));
        // the reader shows it from its first line, and fetches the chapters that follow from the book's list
        ActivityController<TextViewerActivity> screen = Robolectric.buildActivity(TextViewerActivity.class, next[0]).setup();
        final TextViewerActivity reader = screen.get();
        assertTrue(BookScreens.waitFor(reader, () -> BookScreens.shownText(reader).trim().length() > 0));
        // Only the first line is compared, since the reader opens the chapter at its first line.
        assertEquals(text.substring(0, text.indexOf('\n')).trim(), BookScreens.shownText(reader).trim());
        // The third chapter's file appears once the reader has fetched the chapters that follow.
        assertTrue(until(() -> new File(chapter.getParentFile(), "第3章旧航海日志.txt").isFile(), 10));
        // its header names the book; BACK asks to add the book to the shelf, and 确定 puts it there
        assertEquals(bookName, PanelStatus.getInstance().getFooterText());
        BookScreens.press(reader, KeyEvent.KEYCODE_BACK);
        TestDevice.inLatestDialog(TextView.class, "确定").performClick();
        assertTrue(until(reader::isFinishing, 10));
        // the host pauses the closed reader, which keeps its place
        screen.pause().stop().destroy();
        ShelfScreen shelf = ShelfScreen.start();
        final NewBookCoverStyleView onShelf = (NewBookCoverStyleView) shelf.findBook(new File(TestDevice.appFolder(), bookName + ".ndl"));
        // its cover is the served picture (book 1001's #8B3A2F placeholder, kept as RGB 565), not the default cover with the title
        final View cover = onShelf.getBookCoverImageView();
        // The cover is redrawn on each poll because the picture arrives asynchronously; only the
        // centre pixel is tested.
        final Bitmap shown = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        assertTrue(until(() -> {
            cover.draw(new Canvas(shown));
            // RGB 565 rounding: 0x8B keeps 5 bits (17), which widen back to 0x8C; 0x3A keeps 6
            // bits (14), back to 0x38; 0x2F keeps 5 bits (5), back to 0x29.
            return shown.getPixel(cover.getWidth() / 2, cover.getHeight() / 2) == 0xff8c3829;
        }, 10));
        // the home screen is closed and started again in the same process, and the book is still there
        shelf.controller.pause().stop().destroy();
        // A new shelf screen, not the destroyed one, has to find the book again.
        final View again = ShelfScreen.start().findBook(new File(TestDevice.appFolder(), bookName + ".ndl"));
        // a tap on it reopens the book at its chapter, with its text
        again.performClick();
        assertTrue(until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(TextViewerActivity.class.getName()), 10));
        final TextViewerActivity reopened = BookScreens.read(next[0]);
        assertEquals(text.substring(0, text.indexOf('\n')).trim(), BookScreens.shownText(reopened).trim());

        // the next page comes from the server too, all priced
        findText(TestDevice.layout(activity.getWindow().getDecorView(), 800), "下一页").performClick();
        // The second page loads asynchronously after the next-page click.
        assertTrue(until(() -> findText(list, "第21章归来的人") != null, 10));
        assertNotNull(findText(list, "10"));
        // Page 2 holds only chapters 21 and 22.
        assertEquals("2/2", activity.pageJumpText.getText().toString());
        // each priced row reads its original price (the price itself) as a number
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains("NumberFormatException")));
    }

    @Test
    public void failedListShowsNetworkErrorAndDownloadedChapterOpensAtOnce() throws Exception {
        server = new LocalServer().signIn();
        // an error code, a reply that is not JSON, and no reply at all
        String[] answers = {json(500, "{}"), "<html>busy</html>", null};
        for (String answer : answers) {
            // Each round uses a fresh book id and name, so rounds don't share a book.
            String bookId = LocalServer.unique("b");
            // A null body stands for no reply at all.
            server.answer("/v1/91book/get_book_chapter_list", answer == null ? null : answer.getBytes("UTF-8"));
            // Cleared so the wait below sees only this round's toast.
            ShadowToast.reset();
            ROChapterActivity activity = Robolectric.buildActivity(ROChapterActivity.class,
                    chapterListIntent(bookId, LocalServer.unique("Book"))).setup().get();
            // The answer is the failure message, which names the round that failed (null prints as
            // "null").
            assertTrue(answer, until(() -> ShadowToast.getTextOfLatestToast() != null, 10));
            assertEquals("网络错误，请稍后再试", ShadowToast.getTextOfLatestToast());
            // After any of the three failures the chapters stay null and the list stays empty.
            assertNull(activity.chapters);
            assertEquals(0, activity.chapterList.getCount());
        }

        // a chapter already on disk opens without asking the server
        String bookId = LocalServer.unique("b");
        String bookName = LocalServer.unique("Book");
        File chapter = new File(StoragePaths.resolvePath("/download/" + bookName + "/Chapter 0.txt"));
        // The chapter is written before the list opens, so the click finds it on disk.
        chapter.getParentFile().mkdirs();
        Files.write(chapter.toPath(), "Kept chapter.".getBytes("UTF-8"));
        server.answer("/v1/91book/get_book_chapter_list", catalog(bookId, 0, 20, 2, 20));
        ROChapterActivity activity = Robolectric.buildActivity(ROChapterActivity.class,
                chapterListIntent(bookId, bookName)).setup().get();
        final ListView list = activity.chapterList;
        assertTrue(until(() -> list.getChildCount() > 0, 10));
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Intent[] next = new Intent[1];
        assertTrue(until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10));
        assertEquals(TextViewerActivity.class.getName(), next[0].getComponent().getClassName());
        // The server never got a chapter request; the file on disk was used.
        assertNull(server.find("/v1/91recharge/chapter"));
    }
}
