package com.baidu.shucheng91.zone.novelzone;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.baidu.netprotocol.netreader.LocalServer.catalog;
import static com.baidu.shucheng91.TestDevice.findText;
import static com.baidu.netprotocol.netreader.LocalServer.json;
import static com.baidu.shucheng91.TestDevice.until;
import static com.baidu.netprotocol.netreader.LocalServer.zip;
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

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer().signIn();
    }

    @After
    public void stopServer() {
        server.stop();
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
        String bookId = LocalServer.unique("b");
        String bookName = LocalServer.unique("Book");
        server.answer("/v1/91book/get_book_chapter_list", catalog(bookId, 0, 20, 2, 45));
        final ROChapterActivity activity = Robolectric.buildActivity(ROChapterActivity.class,
                chapterListIntent(bookId, bookName)).setup().get();
        final ListView list = activity.chapterList;
        assertTrue(until(() -> list.getCount() == 20 && list.getChildCount() > 0, 10));
        assertNotNull(findText(list, "Chapter 0"));
        assertNotNull(findText(list, "免费"));
        assertNotNull(findText(list, "10"));
        assertEquals("1/3", activity.pageJumpText.getText().toString());
        assertTrue(server.find("get_book_chapter_list?").contains("bookid=" + bookId + "&page=1&pagesize=20"));

        // the next page comes from the server too
        server.answer("/v1/91book/get_book_chapter_list", catalog(bookId, 20, 20, 22, 45));
        findText(TestDevice.layout(activity.getWindow().getDecorView(), 800), "下一页").performClick();
        assertTrue(until(() -> findText(list, "Chapter 20") != null, 10));
        assertNotNull(server.find("bookid=" + bookId + "&page=2&pagesize=20"));
        assertEquals("2/3", activity.pageJumpText.getText().toString());

        // a free chapter: taken at price 0, downloaded and opened in the reader
        server.answer("/v1/91recharge/chapter", json(0, "{\"data\":{\"paySuccess\":{\"downloadUrl\":\""
                + LocalServer.base() + "/zip/20.zip\",\"type\":\"1\",\"returnmsg\":\"\"}}}"));
        server.answer("/zip/20.zip", zip("c20.txt", "Text of chapter twenty."));
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Intent[] next = new Intent[1];
        assertTrue(until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10));
        assertTrue(server.find("/v1/91recharge/chapter?").contains("bkid=" + bookId + "&crid=c20"));
        assertEquals(TextViewerActivity.class.getName(), next[0].getComponent().getClassName());
        NdActionData2 entity = (NdActionData2) next[0].getSerializableExtra("key_entity");
        assertEquals("readonline", entity.getType());
        assertEquals("20", entity.getTitle());
        File chapter = new File(StoragePaths.resolvePath("/download/" + bookName + "/Chapter 20.txt"));
        assertEquals("Text of chapter twenty.", new String(Files.readAllBytes(chapter.toPath()), "UTF-8"));
        // the reader shows it; what it asks the server names the book
        assertEquals("Text of chapter twenty.", BookScreens.shownText(BookScreens.read(next[0])).trim());
        assertNull(server.find("bookid=null"));
    }

    @Test
    public void failedListShowsNetworkErrorAndDownloadedChapterOpensAtOnce() throws Exception {
        // an error code, a reply that is not JSON, and no reply at all
        String[] answers = {json(500, "{}"), "<html>busy</html>", null};
        for (String answer : answers) {
            String bookId = LocalServer.unique("b");
            server.answer("/v1/91book/get_book_chapter_list", answer == null ? null : answer.getBytes("UTF-8"));
            ShadowToast.reset();
            ROChapterActivity activity = Robolectric.buildActivity(ROChapterActivity.class,
                    chapterListIntent(bookId, LocalServer.unique("Book"))).setup().get();
            assertTrue(answer, until(() -> ShadowToast.getTextOfLatestToast() != null, 10));
            assertEquals("网络错误，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertNull(activity.chapters);
            assertEquals(0, activity.chapterList.getCount());
        }

        // a chapter already on disk opens without asking the server
        String bookId = LocalServer.unique("b");
        String bookName = LocalServer.unique("Book");
        File chapter = new File(StoragePaths.resolvePath("/download/" + bookName + "/Chapter 0.txt"));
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
        assertNull(server.find("/v1/91recharge/chapter"));
    }
}
