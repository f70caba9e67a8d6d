package com.baidu.shucheng.ui.account;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.zone.login.LoginTask;
import com.baidu.shucheng91.zone.login.UserInfo;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.login.UserSessionUtil;

import appserver.AppServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.baidu.netprotocol.netreader.LocalServer.json;
import static com.baidu.shucheng91.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Signing in at start, the account page showing the user, and the daily sign-in there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountFragmentTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** The app's server replacement, or a LocalServer for the answers the replacement never gives. */
    private AppServer appServer;
    private LocalServer server;

    @After
    public void stopServer() {
        // Each test starts only one of the two servers, so either may be null here.
        if (appServer != null) {
            appServer.stop();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void signedInUserIsStoredShownAndSignsInDaily() throws Exception {
        appServer = AppServer.launch();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The start-up login runs in the background, and its stored session may take up to 15 s.
        assertTrue(until(() -> UserSessionUtil.loadLoginSession(RuntimeEnvironment.getApplication()) != null, 15));
        final UserInfo session = UserSessionUtil.loadLoginSession(RuntimeEnvironment.getApplication());
        // The stored session and the in-memory current user must be the same user.
        assertEquals(session.getUserIdValue(), UserInfoManager.getCurrentUserInfo().getUserIdValue());

        ((ViewPager) main.findViewById(R.id.nv_pager0)).setCurrentItem(0, false);
        final TextView name = (TextView) main.findViewById(R.id.name);
        assertNotNull(name);
        // The account page fills in the name some time after the session, so it is polled.
        assertTrue(until(() -> session.getNickname().equals(name.getText().toString()), 10));
        // nothing is ever paid to the server
        assertEquals("0", ((TextView) main.findViewById(R.id.money_count)).getText().toString());

        final View hint = main.findViewById(R.id.sign_hint);
        // The hint shows before the daily sign-in and is gone after it.
        assertTrue(until(() -> hint.getVisibility() == View.VISIBLE, 5));
        main.findViewById(R.id.btn_sign).performClick();
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null, 10));
        assertEquals("签到成功，已累计签到1天", ShadowToast.getTextOfLatestToast());
        assertTrue(until(() -> hint.getVisibility() == View.GONE, 5));
    }

    @Test
    public void refusedOrBrokenLoginKeepsTheUserThere() throws Exception {
        server = new LocalServer();
        // Restored in finally, so the user from before this test comes back even when an assertion
        // fails.
        UserInfo signedIn = UserInfoManager.getCurrentUserInfo();
        try {
            // One refusal with an error code and one reply that is not JSON at all.
            for (String answer : new String[] {json(1001, "{}"), "<html>busy</html>"}) {
                UserInfo before = new UserInfo();
                // A fresh instance, so assertSame proves the failed login left it in place rather
                // than storing an equal copy.
                UserInfoManager.setCurrentUserInfo(before);
                server.answer("/v1/91user/login", answer);
                // Both answers give status 2.
                assertEquals(2, LoginTask.login(RuntimeEnvironment.getApplication()).getStatus());
                assertSame(before, UserInfoManager.getCurrentUserInfo());
            }
        } finally {
            UserInfoManager.setCurrentUserInfo(signedIn);
        }
    }
}
