package com.baidu.netprotocol.netreader;

import android.content.Intent;

import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static com.baidu.netprotocol.netreader.LocalServer.base;
import static com.baidu.shucheng91.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store's binary replies, read as a user action (readuserdo) receives them. */
@RunWith(RobolectricTestRunner.class)
public class NetReaderTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server, stopped in stopServer, so answers set in one test never
        // reach another.
        server = new LocalServer().signIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A reply to a user action: head, common fields, then isActionNewStatus and message. */
    private static byte[] reply(int state, String errMsg, String message) throws Exception {
        // Worked size for reply(10000, "", "签到成功"): 4 state + 4 empty errMsg + 4 + 4 + 4 length +
        // 12 UTF-8 bytes = 32 body bytes.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(le(state));
        string(body, errMsg);
        body.write(le(3600));
        body.write(le(1));
        string(body, message);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(NetReader.MAGIC);
        // The length counts the body alone, not MAGIC or this field itself.
        all.write(le(body.size()));
        body.writeTo(all);
        return all.toByteArray();
    }

    private static byte[] le(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /**
     * The prefix counts encoded bytes, not characters, so "签到成功" is written with 12.
     */
    private static void string(ByteArrayOutputStream out, String text) throws Exception {
        byte[] bytes = text.getBytes("UTF-8");
        out.write(le(bytes.length));
        out.write(bytes);
    }

    /**
     * Runs a page link that signs in for the day (readuserdo type 18, n tells the links apart)
     * and waits for its toast.
     */
    private boolean signIn(int n) throws Exception {
        // Cleared first so a toast from an earlier call cannot satisfy the wait below.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenFileActivity.class);
        // n keeps each call's URL distinct. The find pattern ends in "&" so n=1 does not match
        // n=10, which needs the request to carry parameters after n.
        intent.putExtra("key_primeval_url", "ndaction:readuserdo(" + base() + "/v1/userdo?act=sign&n=" + n + ",18)");
        Robolectric.buildActivity(OpenFileActivity.class, intent).setup();
        assertTrue(until(() -> server.find("&n=" + n + "&") != null, 5));
        // The request must arrive within 5 s. A missing toast then gives false, which the
        // unreadable replies expect.
        return until(() -> ShadowToast.getTextOfLatestToast() != null, 1);
    }

    @Test
    public void binaryRepliesAreReadByTheirCallers() throws Exception {
        server.answer("/v1/userdo", reply(10000, "", "签到成功"));
        assertTrue(signIn(1));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // a refusal shows the server's error text
        server.answer("/v1/userdo", reply(20001, "今天已签到", "ignored"));
        assertTrue(signIn(2));
        assertEquals("今天已签到", ShadowToast.getTextOfLatestToast());

        // a reply that is not in the binary form (or cut short) is no reply
        byte[] whole = reply(10000, "", "签到成功");
        // Three bytes short, the length field promises more body than is sent.
        server.answer("/v1/userdo", java.util.Arrays.copyOf(whole, whole.length - 3));
        assertFalse(signIn(3));
        // JSON has no MAGIC head, so it is not read as a reply either.
        server.answer("/v1/userdo", "{\"code\":0,\"msg\":\"签到成功\"}");
        assertFalse(signIn(4));
    }
}
