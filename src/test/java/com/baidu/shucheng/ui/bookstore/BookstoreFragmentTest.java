package com.baidu.shucheng.ui.bookstore;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.WebHost;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.view.webview.BaseWebView;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.baidu.shucheng91.TestDevice.find;
import static com.baidu.shucheng91.TestDevice.findText;
import static com.baidu.shucheng91.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store tab of the home page and the actions its pages call, against the app's server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookstoreFragmentTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.launch();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String base() {
        // The system property the URLs below are compared against. StartApp prints the same
        // property as the server address.
        return System.getProperty("shucheng.server");
    }

    @Test
    public void storeTabShowsServerPagesAndRunsTheirActions() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The pager is waited for because the main screen builds it after setup returns.
        assertTrue(until(() -> main.findViewById(R.id.nv_pager1) != null, 10));
        ((ViewPager) main.findViewById(R.id.nv_pager1)).setCurrentItem(1, false);
        // The store's web view is found inside the pager page.
        final BaseWebView web = find(main.findViewById(R.id.nv_pager1), BaseWebView.class, null);
        assertTrue(until(() -> shadowOf(web).getLastLoadedUrl() != null, 5));
        // The loaded URL is the failure message, so a mismatch shows where the page went.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(base() + "/recommend?"));
        // Tapping the tab label loads the ranking page in the same web view.
        findText(main.findViewById(R.id.nv_pager1), "排行").performClick();
        assertTrue(until(() -> shadowOf(web).getLastLoadedUrl().startsWith(base() + "/top?"), 5));

        // the ranking's first book, the one updated last, opens in its chapter list
        WebHost.tap(web, "目录");
        // Read without waiting, so WebHost.tap must return only once the bridge call has started
        // the activity.
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ROChapterActivity.class.getName(), list.getComponent().getClassName());
        // Book 1002 and its name come from the server replacement's ranking data.
        assertEquals("1002", list.getStringExtra("bookid"));
        assertEquals("竹林小记", list.getStringExtra("bookname"));
        // The original action link travels in key_primeval_url and parses back to a URL for the
        // same book.
        assertTrue(NdActionData2.parse(list.getStringExtra("key_primeval_url")).getUrl().contains("bookid=1002"));

        WebHost.tap(web, "阅读");
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
        // The reading action hands over its parsed action as a serializable extra.
        NdActionData2 entity = (NdActionData2) read.getSerializableExtra("key_entity");
        assertEquals("readonline", entity.getType());
        assertTrue(entity.getUrl().startsWith(base() + "/v1/91book/get_book_chapter_list?"));

        // the book's name opens its page
        WebHost.tap(web, "竹林小记");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), page.getComponent().getClassName());
        CommWebViewActivity screen = Robolectric.buildActivity(CommWebViewActivity.class, page).setup().get();
        final BaseWebView pageWeb = (BaseWebView) screen.findViewById(R.id.book_store_webview);
        assertTrue(until(() -> shadowOf(pageWeb).getLastLoadedUrl() != null, 5));
        assertTrue(shadowOf(pageWeb).getLastLoadedUrl().startsWith(base() + "/book?bkid=1002&"));
        // WebHost.page fetches the page text, which must hold the book's description.
        assertTrue(WebHost.page(shadowOf(pageWeb).getLastLoadedUrl()).contains("一个人在山中竹林住了一年"));
    }
}
