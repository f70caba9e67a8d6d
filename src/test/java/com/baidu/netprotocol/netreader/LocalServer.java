package com.baidu.netprotocol.netreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.baidu.shucheng91.download.DownloadManagerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Test support: a server on the port of the shucheng.server property for the answers the app's
 * server replacement (stubs/server) never gives: errors, a paid chapter, a newer version, Weibo's
 * API, slow or arbitrary files. Serves the bodies put on it by path (with byte ranges), answers 404
 * for others, and keeps the requests ("GET /path?query range") and the posted forms it got. Also
 * the answers in the app's formats and the download service's binding that the online tests share.
 */
public class LocalServer extends NanoHTTPD {

    public final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    public final List<Map<String, String>> posts = new CopyOnWriteArrayList<Map<String, String>>();
    /** Pause in ms after each 4 KB sent, to make a transfer slow. */
    public volatile int delayMs;

    public LocalServer() throws IOException {
        super("127.0.0.1", URI.create(base()).getPort());
        // A client that stops reading (a cancelled download) is no error here.
        java.util.logging.Logger.getLogger(NanoHTTPD.class.getName()).setLevel(java.util.logging.Level.OFF);
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The server address the app uses (the shucheng.server property). */
    public static String base() {
        return System.getProperty("shucheng.server");
    }

    /** Answers requests whose path is path with body. */
    public LocalServer answer(String path, String body) {
        return answer(path, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers requests whose path is path with body; a null body answers 404. */
    public LocalServer answer(String path, byte[] body) {
        if (body == null) {
            bodies.remove(path);
        } else {
            bodies.put(path, body);
        }
        return this;
    }

    /** The first request whose method, path and query contain part, or null. */
    public String find(String part) {
        for (String r : requests) {
            if (r.contains(part)) {
                return r;
            }
        }
        return null;
    }

    /** A server answer in the app's JSON envelope: {"code":code,"msg":"","result":result}. */
    public static String json(int code, String result) {
        return "{\"code\":" + code + ",\"msg\":\"\",\"result\":" + result + "}";
    }

    /**
     * One page of book bookId's chapter list: chapters first .. first+count-1 ("Chapter i"), the first
     * free ones unlicensed and free, the rest priced at 10; recordNum chapters in all, 20 a page.
     */
    public static String catalog(String bookId, int first, int count, int free, int recordNum) {
        StringBuilder list = new StringBuilder("{\"caption\":\"Contents\",\"buymessageformat\":\"Buy for {0}\",\"pageList\":[");
        for (int i = first; i < first + count; i++) {
            boolean isFree = i < free;
            list.append(i > first ? "," : "").append("{\"chapter_id\":\"c").append(i)
                    .append("\",\"chapter_name\":\"Chapter ").append(i)
                    .append("\",\"license\":").append(isFree ? 0 : 1)
                    .append(",\"zip_url\":\"").append(base()).append("/zip/").append(i).append(".zip\"")
                    .append(",\"coin\":").append(isFree ? 0 : 10)
                    .append(",\"novel_bkid_crid\":\"n_").append(bookId).append("_c").append(i)
                    .append("\",\"buymessagevalue\":\"10_").append(i).append("\"}");
        }
        list.append("],\"pageinfo\":{\"recordnum\":").append(recordNum).append(",\"pagesize\":20,\"pageindex\":")
                .append(first / 20 + 1).append(",\"pagenum\":").append((recordNum + 19) / 20).append("}}");
        return json(0, list.toString());
    }

    /** A zip of the given names and texts, in turn; chapters come as one text file. */
    public static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        out.close();
        return bytes.toByteArray();
    }

    /**
     * A name no other test used: the app keeps the signed-in user and some lists in statics that
     * outlive a test, so each test takes fresh ids.
     */
    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** Signs in against this server the way the home page does, as user u1 ("Reader"). */
    public LocalServer signIn() {
        answer("/v1/91user/login", json(0, "{\"token\":\"tk1\",\"UID\":\"u1\",\"nick\":\"Reader\"}"));
        com.baidu.shucheng91.zone.login.LoginTask.login(RuntimeEnvironment.getApplication());
        return this;
    }

    /** Robolectric, as the host, hands the download service's binder to every bindService. */
    public static DownloadManagerService bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManagerService service = Robolectric.setupService(DownloadManagerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), service.onBind(null));
        return service;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response = answer(session);
        // One request a connection: NanoHTTPD keeps the query of a kept-alive connection's last request.
        response.closeConnection(true);
        return response;
    }

    private Response answer(IHTTPSession session) {
        String range = session.getHeaders().get("range");
        requests.add(session.getMethod() + " " + session.getUri()
                + (session.getQueryParameterString() != null ? "?" + session.getQueryParameterString() : "")
                + (range != null ? " " + range : ""));
        if (session.getMethod() == Method.POST) {
            Map<String, String> files = new HashMap<String, String>();
            try {
                session.parseBody(files);
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.toString());
            }
            Map<String, String> form = new HashMap<String, String>(session.getParms());
            form.putAll(files);
            posts.add(form);
        }
        byte[] body = bodies.get(session.getUri());
        if (body == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
        }
        int offset = 0;
        if (range != null && range.startsWith("bytes=")) {
            offset = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (offset >= body.length) {
                return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
            }
        }
        InputStream in = new ByteArrayInputStream(body, offset, body.length - offset) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                int n = super.read(b, off, Math.min(len, 4096));
                if (delayMs > 0 && n > 0) {
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return n;
            }
        };
        Response response = newFixedLengthResponse(offset > 0 ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                "application/octet-stream", in, body.length - offset);
        if (offset > 0) {
            response.addHeader("Content-Range", "bytes " + offset + "-" + (body.length - 1) + "/" + body.length);
        }
        return response;
    }
}
