package com.baidu.shucheng91.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.share.helper.ShareData;
import com.baidu.shucheng91.share.helper.SinaTokenStore;
import com.baidu.shucheng91.share.sina.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * A book shared from the share menu to Weibo, whose posts go to the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Canned replies: the Weibo post succeeds, and the gift call returns the reward message
        // the toast shows later.
        server.answer("/2/statuses/update.json", "{\"id\":1}");
        server.answer("/v1/91gift/setshare", "{\"code\":0,\"msg\":\"ok\",\"result\":{\"limit\":1,\"message\":\"+5 coins\"}}");
        // The user signed in to Weibo earlier.
        SinaTokenStore.saveToken(app, new AccessToken("tok7", "3600"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Kept from openWeiboEditor so the second test can build a SharePanel on the same activity.
     */
    private ShareMenuActivity menu;

    /** The share menu with a book's share data; Weibo chosen, it opens the Weibo editor. */
    private ShareActivity openWeiboEditor(String content) {
        ShareData data = new ShareData();
        data.setTitle("Tale");
        data.setBookId("b1");
        data.setContent(content);
        menu = Robolectric.buildActivity(ShareMenuActivity.class,
                new Intent(app, ShareMenuActivity.class).putExtra("shareData", data)).setup().get();
        // The share menu shows as a dialog; its Weibo entry starts the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_sina).performClick();
        // Robolectric records started activities without launching them, so the editor is built
        // from the recorded intent.
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), editor.getComponent().getClassName());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void bookIsPostedToWeiboAndTheRewardShown() throws Exception {
        String content = "《Tale》：a good read";
        final ShareActivity editor = openWeiboEditor(content);
        assertEquals(content, editor.contentEdit.getText().toString());
        // The counter shows the characters left of 140. The content is 18 characters, so it reads
        // "122".
        assertEquals(String.valueOf(140 - content.length()), editor.tipsView.getText().toString());

        editor.findViewById(R.id.right_view).performClick();
        assertTrue(TestDevice.waitFor(() -> "+5 coins".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, String> post = server.posts.get(0);
        assertEquals(content, post.get("status"));
        assertEquals("tok7", post.get("access_token"));
        // The Weibo post goes out first, and the reward request follows it as a GET.
        assertTrue(server.requests.get(0).startsWith("POST /2/statuses/update.json"));
        assertTrue(server.requests.get(1).startsWith("GET /v1/91gift/setshare?"));
        // The editor closes (sliding off) with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void weChatWithoutItsClientOverlongTextAndAFailedPostAreRefused() throws Exception {
        StringBuilder text = new StringBuilder();
        // 141 characters, one over the 140 limit.
        for (int i = 0; i < 141; i++) {
            text.append('x');
        }
        ShareActivity editor = openWeiboEditor(text.toString());
        editor.findViewById(R.id.right_view).performClick();
        assertEquals(app.getString(R.string.note_word_exceed, 140), ShadowToast.getTextOfLatestToast());
        // Gives any stray post time to arrive, so an empty request list means nothing was sent.
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
        // The refused editor stays open, and its result is still RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

        server.bodies.clear();
        editor.contentEdit.setText("short");
        editor.findViewById(R.id.right_view).performClick();
        assertTrue(TestDevice.waitFor(() -> app.getString(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("short", server.posts.get(0).get("status"));

        // WeChat is not installed: the menu leaves it out, and the reader's share panel says so.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.share_to_weixin).getVisibility());
        SharePanel panel = new SharePanel(menu, false, 2);
        panel.show();
        panel.setShareData(new ShareData());
        panel.getWindow().findViewById(R.id.weixin).performClick();
        assertEquals(app.getString(R.string.no_client_support), ShadowToast.getTextOfLatestToast());
    }
}
