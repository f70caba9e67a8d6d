package com.baidu.shucheng91.zone.ndaction;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.baidu.netprotocol.netreader.LocalServer.base;
import static com.baidu.shucheng91.TestDevice.findText;
import static com.baidu.netprotocol.netreader.LocalServer.json;
import static com.baidu.shucheng91.TestDevice.until;
import static com.baidu.netprotocol.netreader.LocalServer.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store actions given as ndaction links (as a page, a notification or a shortcut hands them on). */
@RunWith(RobolectricTestRunner.class)
public class NdActionLauncherTest {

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

    private static OpenFileActivity open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenFileActivity.class);
        intent.putExtra("key_primeval_url", action);
        return Robolectric.buildActivity(OpenFileActivity.class, intent).setup().get();
    }

    @Test
    public void actionsGoToTheirHandlers() throws Exception {
        // readonline: the book's first free chapter is fetched and opened in the reader
        String bookId = LocalServer.unique("b");
        String bookName = LocalServer.unique("Book");
        server.answer("/v1/91book/get_book_chapter_list", json(0, "{\"pageList\":[{\"chapter_id\":\"c0\",\"chapter_name\":\"First\","
                + "\"license\":0,\"zip_url\":\"" + base() + "/zip/first.zip\",\"coin\":0,\"novel_bkid_crid\":\"n_" + bookId + "_c0\"}],"
                + "\"pageinfo\":{\"recordnum\":1,\"pagesize\":20,\"pageindex\":1,\"pagenum\":1}}"));
        server.answer("/zip/first.zip", zip("c0.txt", "The first chapter."));
        open("ndaction:readonline(" + NetParameters.getBookInnerUrl(bookId, bookName) + ")");
        final Intent[] next = new Intent[1];
        assertTrue(until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10));
        assertEquals(TextViewerActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(bookId, next[0].getStringExtra("bookID"));
        File chapter = new File(next[0].getStringExtra("absolutePath"));
        assertEquals("First.txt", chapter.getName());
        assertEquals("The first chapter.", new String(Files.readAllBytes(chapter.toPath()), "UTF-8"));

        // download: asks before fetching the file
        open("ndaction:download(" + base() + "/files/b.txt,0,Book B)");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null, 5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "下载“Book B”"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "立即下载"));

        // an action no handler takes leaves nothing open
        assertTrue(open("ndaction:nosuchaction(" + base() + "/x)").isFinishing());
        assertTrue(open("http://example.invalid/not-an-action").isFinishing());
    }
}
