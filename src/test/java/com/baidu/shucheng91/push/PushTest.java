package com.baidu.shucheng91.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.TestDevice;

import appserver.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push broadcasts, as the push service sends them, taken by the manifest's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void notificationClickOpensThePushedLink() {
        Application app = RuntimeEnvironment.getApplication();
        // The store page is in front when the notification is clicked.
        Robolectric.buildActivity(CommWebViewActivity.class,
                new Intent(app, CommWebViewActivity.class).putExtra("url", "about:blank")).setup();
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(app.getPackageName()).putExtra("title", "New chapter").putExtra("description", "Chapter 9")
                .putExtra("custom_content", "{\"aps_args\":\"http://127.0.0.1/book/9\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dispatch = shadowOf(app).getNextStartedActivity();
        assertEquals(PushDispatchActivity.class.getName(), dispatch.getComponent().getClassName());

        PushDispatchActivity activity = Robolectric.buildActivity(PushDispatchActivity.class, dispatch).setup().get();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/book/9", page.getStringExtra(CommWebViewActivity.EXTRA_URL));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindResultIsKeptOnlyWhenCompleteAndBringsTheServersPushState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = AppServer.launch();
        try {
            Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName())
                    .putExtra("method", "bind").putExtra("error_code", 0).putExtra("app_id", "a7").putExtra("user_id", "u7");
            app.sendBroadcast(bind);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", PushBindManager.getBindInfo());
            app.sendBroadcast(bind.putExtra("channel_id", "c7"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("&pushAppId=a7&pushUserId=u7&pushChannelId=c7", PushBindManager.getBindInfo());

            // The book end's toggle turns on the new-chapter push of book 1001; the server keeps it.
            BaseActivity page = Robolectric.buildActivity(CommWebViewActivity.class,
                    new Intent(app, CommWebViewActivity.class).putExtra("url", "about:blank")).setup().get();
            final boolean[] on = new boolean[1];
            PushBindManager.requestChapterPush(page, true, result -> on[0] = result, "1001", 3);
            assertTrue(TestDevice.waitFor(() -> on[0]));

            // The next bind asks the server for the books' push state, and the app keeps it (the
            // app keeps only states of a list the server gave).
            app.sendBroadcast(bind);
            assertTrue(TestDevice.waitFor(() -> PushBindManager.isBookPushEnabled("1001")));
        } finally {
            server.stop();
        }
    }
}
