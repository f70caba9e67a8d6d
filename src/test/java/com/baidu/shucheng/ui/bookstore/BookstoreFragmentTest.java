package com.baidu.shucheng.ui.bookstore;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.view.webview.BaseWebView;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import static com.baidu.netprotocol.netreader.LocalServer.base;
import static com.baidu.shucheng91.TestDevice.find;
import static com.baidu.shucheng91.TestDevice.findText;
import static com.baidu.shucheng91.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store tab of the home page and the actions its pages call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookstoreFragmentTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer().answer("/v1/91user/login",
                "{\"code\":0,\"msg\":\"\",\"result\":{\"token\":\"tk1\",\"UID\":\"u1\",\"nick\":\"Reader\"}}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void storeTabShowsServerPagesAndRunsTheirActions() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(until(() -> main.findViewById(R.id.nv_pager1) != null, 10));
        ((ViewPager) main.findViewById(R.id.nv_pager1)).setCurrentItem(1, false);
        final BaseWebView web = find(main.findViewById(R.id.nv_pager1), BaseWebView.class, null);
        assertTrue(until(() -> shadowOf(web).getLastLoadedUrl() != null, 5));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(base() + "/recommend?"));
        findText(main.findViewById(R.id.nv_pager1), "排行").performClick();
        assertTrue(until(() -> shadowOf(web).getLastLoadedUrl().startsWith(base() + "/top?"), 5));

        // the page's script calls the app through its bridge
        jsCall(web, "{\"apiName\":\"view_to\",\"params\":{\"screen\":\"chapter_list\",\"data\":{\"bookId\":\"b9\",\"bookName\":\"Nine\"}}}");
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ROChapterActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("b9", list.getStringExtra("bookid"));
        assertTrue(NdActionData2.parse(list.getStringExtra("key_primeval_url")).getUrl().contains("bookid=b9"));

        jsCall(web, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"read_book\",\"data\":{\"bookId\":\"b9\",\"bookName\":\"Nine\",\"chapterIndex\":\"3\"}}}");
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
        NdActionData2 entity = (NdActionData2) read.getSerializableExtra("key_entity");
        assertEquals("readonline", entity.getType());
        assertEquals("3", entity.getTitle());
        assertTrue(entity.getUrl().startsWith(base() + "/v1/91book/get_book_chapter_list?"));

        jsCall(web, "{\"apiName\":\"view_to\",\"params\":{\"screen\":\"common_webview\",\"data\":{\"url\":\"" + base() + "/book?bkid=b9\"}}}");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), page.getComponent().getClassName());
        CommWebViewActivity screen = Robolectric.buildActivity(CommWebViewActivity.class, page).setup().get();
        final BaseWebView pageWeb = (BaseWebView) screen.findViewById(R.id.book_store_webview);
        assertTrue(until(() -> shadowOf(pageWeb).getLastLoadedUrl() != null, 5));
        assertTrue(shadowOf(pageWeb).getLastLoadedUrl().startsWith(base() + "/book?bkid=b9&"));
    }

    private static void jsCall(BaseWebView web, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("BaiDuShuCheng");
        assertNotNull(bridge);
        Method call = bridge.getClass().getMethod("getJsCall", String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
    }
}
