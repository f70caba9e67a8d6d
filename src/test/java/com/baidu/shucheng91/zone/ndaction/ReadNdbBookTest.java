package com.baidu.shucheng91.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.nd.android.pandareaderlib.parser.ndb.NdbBookTest;
import com.nd.android.pandareaderlib.parser.ndb.NdbManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * An NDB book read from the store (an ndaction:readbook link to a .ndb file): it is fetched from
 * the app's server and opened in the reader at its first chapter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadNdbBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
        // NdbManager is released along with the server after every test.
        NdbManager.release();
    }

    @Test
    public void fetchesTheBookAndReadsItsFirstChapter() throws Exception {
        // The book's path is answered with the NDB bytes that NdbBookTest builds.
        server = new LocalServer().answer("/books/tale.ndb", NdbBookTest.tale());
        final Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        // launchUrl returning true means it took the link; the reader is started later, hence the
        // wait below.
        assertTrue(NdActionLauncher.obtain(store).launchUrl("ndaction:readbook(" + LocalServer.base() + "/books/tale.ndb)", false));
        // peek leaves the intent recorded, so getNextStartedActivity on the next line can still
        // take it.
        TestDevice.waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
        TextViewerActivity reader = BookScreens.read(intent);
        assertTrue(BookScreens.shownText(reader).contains("Hello"));
    }
}
