package com.baidu.shucheng91.zone.ndaction;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.zone.login.LoginTask;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.baidu.shucheng91.TestDevice.findText;
import static com.baidu.shucheng91.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store actions given as ndaction links (as a page, a notification or a shortcut hands them on). */
@RunWith(RobolectricTestRunner.class)
public class NdActionLauncherTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.launch();
        // Each test starts signed in against the server it just launched.
        LoginTask.login(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String base() {
        // Null when the property is unset; string concatenation then puts "null" into the action
        // links.
        return System.getProperty("shucheng.server");
    }

    private static OpenFileActivity open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenFileActivity.class);
        // OpenFileActivity reads the action link from this extra.
        intent.putExtra("key_primeval_url", action);
        return Robolectric.buildActivity(OpenFileActivity.class, intent).setup().get();
    }

    @Test
    public void actionsGoToTheirHandlers() throws Exception {
        // readonline: the server's book 1003 opens in the reader, which fetches its first free chapter and shows it
        open("ndaction:readonline(" + NetParameters.getBookInnerUrl("1003", "星河旅人") + ")");
        // A one-element array lets the lambda store the intent it finds, since captured locals
        // must be effectively final.
        final Intent[] next = new Intent[1];
        assertTrue(until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10));
        assertEquals(TextViewerActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("第1章求救信号", BookScreens.shownText(BookScreens.read(next[0])).trim());

        // download: asks before fetching the file
        open("ndaction:download(" + base() + "/files/b.txt,0,Book B)");
        // The download action shows a confirm dialog before anything is fetched.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null, 5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "下载“Book B”"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "立即下载"));

        // an action no handler takes leaves nothing open
        assertTrue(open("ndaction:nosuchaction(" + base() + "/x)").isFinishing());
        // A plain http link, which is not an ndaction, is refused the same way: the screen
        // finishes at once.
        assertTrue(open("http://example.invalid/not-an-action").isFinishing());
    }
}
