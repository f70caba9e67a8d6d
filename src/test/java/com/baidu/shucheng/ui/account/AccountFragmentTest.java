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

import org.junit.After;
import org.junit.Before;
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

    private LocalServer server;
    /** This run's user and token: sessions the app stored in earlier runs don't count. */
    private final String uid = LocalServer.unique("u");
    private final String token = LocalServer.unique("tk");

    @Before
    public void startServer() throws Exception {
        server = new LocalServer()
                .answer("/v1/91user/login", json(0, "{\"token\":\"" + token + "\",\"UID\":\"" + uid + "\",\"nick\":\"Seven\"}"))
                .answer("/v1/91user/info", json(0, "{\"NickName\":\"Seven\",\"UserTotalCoin\":12.9,"
                        + "\"UserTotalGiftCoin\":3,\"SignIn\":false}"))
                .answer("/v1/91user/sign/set", json(0, "{\"status\":0,\"count\":5}"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signedInUserIsStoredShownAndSignsInDaily() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(until(() -> UserInfoManager.getCurrentUserInfo() != null
                && uid.equals(UserInfoManager.getCurrentUserInfo().getUserIdValue()), 15));
        assertEquals(uid, UserSessionUtil.loadLoginSession(RuntimeEnvironment.getApplication()).getUserIdValue());

        ((ViewPager) main.findViewById(R.id.nv_pager0)).setCurrentItem(0, false);
        final TextView name = (TextView) main.findViewById(R.id.name);
        assertNotNull(name);
        assertTrue(until(() -> "Seven".equals(name.getText().toString()), 10));
        assertTrue(server.find("/v1/91user/info?").contains("token=" + token));
        assertEquals("12", ((TextView) main.findViewById(R.id.money_count)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.ticket_count)).getText().toString());

        final View hint = main.findViewById(R.id.sign_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        main.findViewById(R.id.btn_sign).performClick();
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null, 10));
        assertEquals("签到成功，已累计签到5天", ShadowToast.getTextOfLatestToast());
        assertTrue(server.find("/v1/91user/sign/set?").contains("token=" + token));
        assertTrue(until(() -> hint.getVisibility() == View.GONE, 5));
    }

    @Test
    public void refusedOrBrokenLoginKeepsTheUserThere() throws Exception {
        UserInfo signedIn = UserInfoManager.getCurrentUserInfo();
        try {
            for (String answer : new String[] {json(1001, "{}"), "<html>busy</html>"}) {
                UserInfo before = new UserInfo();
                UserInfoManager.setCurrentUserInfo(before);
                server.answer("/v1/91user/login", answer);
                assertEquals(2, LoginTask.login(RuntimeEnvironment.getApplication()).getStatus());
                assertSame(before, UserInfoManager.getCurrentUserInfo());
            }
        } finally {
            UserInfoManager.setCurrentUserInfo(signedIn);
        }
    }
}
