package com.baidu.shucheng91.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Log;
import android.widget.TextView;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.plugin.PlugInUtils;
import com.baidu.shucheng91.setting.ReadSettings;

import appserver.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Listening in the reader: the voice pack comes from the app's server through the download
 * service, then the speech SDK's licence check refuses and listening ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListenTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * Either logged init error counts as the refusal; only ERROR entries of the SpeechSynthesizer
     * tag are read.
     */
    private static boolean licenceRefused() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            if (item.type == Log.ERROR && (item.msg.equals("init error: 1001") || item.msg.equals("init error: 1002"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listeningDownloadsTheVoiceThenEndsOnTheRefusedLicence() throws Exception {
        // Stopped in finally, so a failed assert does not leave the server running for later
        // tests.
        AppServer server = AppServer.launch();
        try {
            // Bound before the reader opens, so the voice download goes through the download
            // service.
            LocalServer.bindDownloadService();

            File book = BookScreens.writeBook("listen.txt", "UTF-8");
            BookScreens.serveSplitService(book);
            org.robolectric.android.controller.ActivityController<TextViewerActivity> screen =
                    Robolectric.buildActivity(TextViewerActivity.class, BookScreens.open(book)).setup();
            TextViewerActivity reader = screen.get();
            TestDevice.idle(800);
            BookScreens.draw(reader);

            // The user's way in: the eye-strain reminder over the reader offers listening; back in
            // the reader, listening starts. Without the voice the reader offers to download it;
            // 取消 closes the offer, 确定 closes it and downloads.
            for (int answer : new int[] {R.string.cancel, R.string.common_btn_confirm}) {
                // Pausing the reader first makes resume() the return from the reminder, which
                // starts listening.
                screen.pause();
                Robolectric.buildActivity(com.baidu.shucheng91.bookread.EyestrainActivity.class).setup().get()
                        .findViewById(R.id.btn_listen_goto).performClick();
                screen.resume();
                Dialog prompt = ShadowDialog.getLatestDialog();
                // The answers come in order: 取消 first only closes the offer, then 确定 closes it and
                // downloads.
                TestDevice.click(prompt.getWindow().getDecorView(), reader.getString(answer));
                assertFalse(prompt.isShowing());
            }
            // Listening can only end after the licence check has refused.
            assertTrue(TestDevice.waitFor(ListenTest::licenceRefused));
            assertTrue(TestDevice.waitFor(() -> !reader.textDraw.isTtsShow()));
            // Listening ended: the controller released its player (state 3).
            assertEquals(3, reader.listenController.getPlayState());
            // The voice lands in libDir under the platform's library name, e.g.
            // "libbd_tts_male.dat.so" on Linux.
            assertTrue(new File(PlugInUtils.libDir, System.mapLibraryName("bd_tts_male.dat")).isFile());
        } finally {
            server.stop();
        }
    }

    @Test
    public void listeningToTheChapterEndGoesOnToTheNextBookInListeningMode() throws Exception {
        ReadSettings.getInstance().setTurnPageMode(0);
        File next = BookScreens.writeBook("b.txt", "UTF-8");
        TextViewerActivity reader = BookScreens.start(BookScreens.open(BookScreens.writeBook("a.txt", "UTF-8"))).get();
        ViewerCallbackAdapter speech = new ViewerCallbackAdapter(reader);
        reader.textDraw.setTtsShow(true);

        // A turn past the end while listening shows the chapter end page, naming the next book.
        reader.toolHandler.sendEmptyMessage(1);
        TestDevice.idle(300);
        TextView goal = (TextView) reader.findViewById(R.id.jumpgoal_end);
        assertEquals("b.txt", goal.getText().toString());

        // The speech read the chapter to its end: the next book opens, in listening mode (the dark
        // layer), as the controller then leaves the page (stopAndReset).
        speech.setTtsShow(true);
        reader.textDraw.setTtsShow(false);
        // Lets the next book load before its path and the dark layer are checked.
        BookScreens.settle(reader);
        assertEquals(next.getAbsolutePath(), reader.absolutePath);
        assertTrue(reader.isBlackLayerShown());
    }

    @Test
    public void blackModeOfTheListenMenuDarkensThePageUntilTapped() throws Exception {
        TextViewerActivity reader = BookScreens.start(BookScreens.open(BookScreens.writeBook("a.txt", "UTF-8"))).get();
        // Black mode closes the listen menu; a tap on the black layer hides it and brings the menu
        // back, so in both steps exactly one of the two is shown.
        reader.showListenMenu();
        reader.listenMenu.getWindow().findViewById(R.id.LinearLayoutReadBlackMode).performClick();
        TestDevice.idle(300);
        assertTrue(reader.isBlackLayerShown());
        assertFalse(reader.isListenMenuShowing());

        reader.findViewById(R.id.layout_black).performClick();
        TestDevice.idle(300);
        assertFalse(reader.isBlackLayerShown());
        assertTrue(reader.isListenMenuShowing());
    }
}
