package com.baidu.shucheng91.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.shelf.ShelfScreen;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.WebHost;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.view.webview.BaseWebView;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;

import appserver.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Push: broadcasts, as the push service sends them, taken by the manifest's receivers; the
 * chapter-update reminder of an online book, kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void notificationClickOpensThePushedLink() {
        Application app = RuntimeEnvironment.getApplication();
        // The store page is in front when the notification is clicked.
        Robolectric.buildActivity(CommWebViewActivity.class,
                new Intent(app, CommWebViewActivity.class).putExtra("url", "about:blank")).setup();
        // Drops the starts recorded so far, so the next started activity read below is one the
        // click caused.
        shadowOf(app).clearNextStartedActivities();

        // The action and package match the manifest's receiver; the "aps_args" value inside
        // custom_content is the link the click should open.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(app.getPackageName()).putExtra("title", "New chapter").putExtra("description", "Chapter 9")
                .putExtra("custom_content", "{\"aps_args\":\"http://127.0.0.1/book/9\"}"));
        // Delivers the broadcast on the main looper, so the receiver has run before its start is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dispatch = shadowOf(app).getNextStartedActivity();
        // The click does not open the page itself; it goes through PushDispatchActivity first.
        assertEquals(PushDispatchActivity.class.getName(), dispatch.getComponent().getClassName());

        // Setting up the dispatch screen is what starts the page, so the next started activity is
        // read only after this.
        PushDispatchActivity activity = Robolectric.buildActivity(PushDispatchActivity.class, dispatch).setup().get();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page gets exactly the aps_args link as its url extra.
        assertEquals("http://127.0.0.1/book/9", page.getStringExtra(CommWebViewActivity.EXTRA_URL));
        // The dispatch screen finishes once it has handed on, so it never stays in the back stack.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminderToggleAtAnOnlineBooksEndTurnsThePushOnAndOff() throws Exception {
        // The book, its chapters and the reminder state come from this local server, which is
        // stopped in the finally block.
        AppServer server = AppServer.launch();
        try {
            // the launcher's start binds the device to push; the store's classic tab holds book 1003
            View home = ShelfScreen.start().activity.getWindow().getDecorView();
            TestDevice.click(home, "书城");
            final BaseWebView web = TestDevice.find(home, BaseWebView.class, null);
            // Waits for the store page to load something before its classic tab is tapped.
            assertTrue(TestDevice.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
            TestDevice.click(home, "经典");
            assertTrue(TestDevice.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("/classic?")));
            WebHost.tap(web, "目录");
            ROChapterActivity chapters = Robolectric.buildActivity(ROChapterActivity.class, started(ROChapterActivity.class))
                    .setup().get();
            final ListView list = chapters.chapterList;
            // The book has three chapters, so child 2 is the last one.
            assertTrue(TestDevice.waitFor(() -> list.getChildCount() == 3));

            // its last chapter, then a page on: the book's end shows the reminder toggle
            list.performItemClick(list.getChildAt(2), 2, 2);
            final TextViewerActivity reader = BookScreens.read(started(TextViewerActivity.class));
            final View toggle = BookScreens.turnPastEnd(reader).findViewById(R.id.btn_push_chapter);
            assertTrue(toggle.isShown());

            // The colour in the off state, which every later click is compared against.
            int off = boxColour(toggle);

            toggle.performClick();
            // Both the selected state and the flag stored under the book's title must turn on;
            // waitFor polls because they settle after the click returns.
            assertTrue(TestDevice.waitFor(() -> toggle.isSelected() && PushBindManager.isBookPushEnabled("星河旅人")));
            assertNotEquals(off, boxColour(toggle));
            toggle.performClick();
            assertTrue(TestDevice.waitFor(() -> !toggle.isSelected() && !PushBindManager.isBookPushEnabled("星河旅人")));
            // Turning the toggle off again brings back exactly the first colour.
            assertEquals(off, boxColour(toggle));
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving it running into
            // the next test.
            server.stop();
        }
    }

    /** The fill colour the toggle's box shows now. */
    private static int boxColour(View toggle) {
        // getCurrent follows the toggle's selected state, so this reads the box of the current
        // state; the casts hold only for an ImageView whose current drawable is a
        // GradientDrawable.
        return ((GradientDrawable) ((ImageView) toggle).getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /** The next screen of the class the app starts (the first start's guide is passed by). */
    private static Intent started(Class<?> screen) throws Exception {
        // A one-element array lets the lambda hand the matching intent back out.
        final Intent[] next = new Intent[1];
        assertTrue(TestDevice.waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Starts of any other class are consumed and dropped, and this is how the guide is
            // passed by.
            next[0] = intent != null && screen.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            return next[0] != null;
        }));
        return next[0];
    }
}
