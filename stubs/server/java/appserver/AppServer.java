/*
 * Stand-in for the app's server (store, chapters, sign-in, account, purchase, plug-ins, updates,
 * push): a small working replacement over NanoHTTPD, on this machine, at the address of the
 * shucheng.server setting. Every answer is computed from its data folder (books as plain-text
 * chapters with a placeholder cover, the plug-in, font and voice files) in the forms the app's own
 * parsers read. Sign-in is a plain stand-in: a user id and token made from the request, no
 * accounts. Purchase and recharge are a billing stand-in that answers unpaid; a free chapter
 * answers with its download. Built with the tests, not part of the app. Run alone: see the README.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

public class AppServer extends NanoHTTPD {

    /** The setting that names the server's address, as the app reads it. */
    public static final String SERVER_PROPERTY = "shucheng.server";
    /** The data folder; stubs/server/data when unset. */
    public static final String DATA_PROPERTY = "shucheng.server.data";
    /** Shares a day that earn the share reward. */
    private static final int SHARES_A_DAY = 3;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A book of the data folder: books/&lt;id&gt;/book.properties, one .txt per chapter and cover.png. */
    static class Book {
        String id;
        Properties info;
        /** Chapter titles (the first line of each file) and files. */
        final List<String> titles = new ArrayList<String>();
        final List<File> files = new ArrayList<File>();

        String get(String key) {
            return info.getProperty(key, "");
        }

        int free() {
            return Integer.parseInt(get("free"));
        }

        boolean isFree(int chapter) {
            return chapter < free();
        }
    }

    final String base;
    final File data;
    final Map<String, Book> books = new LinkedHashMap<String, Book>();
    /** Days each user signed in on (sign/set), shares each user made today, push settings. */
    private final Map<String, Set<String>> signs = new ConcurrentHashMap<String, Set<String>>();
    private final Map<String, Integer> shares = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Boolean> pushes = new ConcurrentHashMap<String, Boolean>();

    public AppServer(String base, File data) throws IOException {
        super(URI.create(base).getHost(), URI.create(base).getPort());
        this.base = base.replaceAll("/+$", "");
        this.data = data;
        File[] folders = new File(data, "books").listFiles();
        Arrays.sort(folders);
        for (File folder : folders) {
            Book book = new Book();
            book.id = folder.getName();
            book.info = properties(new File(folder, "book.properties"));
            File[] chapters = folder.listFiles((dir, name) -> name.endsWith(".txt"));
            Arrays.sort(chapters);
            for (File chapter : chapters) {
                String text = new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8);
                int end = text.indexOf('\n');
                book.titles.add(text.substring(0, end).trim());
                book.files.add(chapter);
            }
            books.put(book.id, book);
        }
    }

    /** Starts a server at the shucheng.server address with the data folder of the setting. */
    public static AppServer launch() throws IOException {
        AppServer server = new AppServer(System.getProperty(SERVER_PROPERTY),
                new File(System.getProperty(DATA_PROPERTY, "stubs/server/data")));
        // A client that stops reading (a cancelled download) is no error here.
        java.util.logging.Logger.getLogger(NanoHTTPD.class.getName()).setLevel(java.util.logging.Level.OFF);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return server;
    }

    /** Starts a server unless something already answers at the shucheng.server address; null then. */
    public static AppServer launchUnlessAnswered() throws IOException {
        URI address = URI.create(System.getProperty(SERVER_PROPERTY));
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address.getHost(), address.getPort()), 500);
            return null;
        } catch (IOException nothingAnswers) {
            return launch();
        }
    }

    /** Runs the server alone until stopped: [address [data folder]]. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty(SERVER_PROPERTY, args[0]);
        }
        if (args.length > 1) {
            System.setProperty(DATA_PROPERTY, args[1]);
        }
        AppServer server = launch();
        System.out.println("App server at " + server.base + " from " + server.data.getAbsolutePath());
        Thread.currentThread().join();
    }

    static Properties properties(File file) throws IOException {
        Properties properties = new Properties();
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        return properties;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> form = new HashMap<String, String>();
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(form);
            }
            Response response = answer(session.getUri(), session.getParms(), session.getHeaders().get("range"));
            // One request a connection: NanoHTTPD keeps the query of a kept-alive connection's last request.
            response.closeConnection(true);
            return response;
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }

    Response answer(String path, Map<String, String> query, String range) throws IOException {
        String user = user(query.get("token"));
        switch (path) {
            case "/v1/91book/get_book_chapter_list":
                return catalog(query);
            case "/v1/91book/get_book_base_info":
                return bookInfo(query.get("bookid"));
            case "/v1/91book/get_book_chapter_buy":
                // Nothing is ever bought here.
                return json(0, "", map("chapterIDList", Collections.emptyList()));
            case "/v1/91book/updatecheck":
                return updateCheck(query.containsKey("bookids") ? query.get("bookids") : query.get("bookIds"));
            case "/v1/91user/pushcheck":
                return pushCheck(user, query.get("bookIds"));
            case "/v1/91book/pushset":
                return pushSet(user, query.get("bookIds"), "1".equals(query.get("stateType")));
            case "/v1/91down/pdf":
                return list(plugins(), query);
            case "/v1/91down/fonts":
                return list(fonts(), query);
            case "/v1/91down/upgrade":
                return upgrade(query.get("vercode"));
            case "/v1/91user/login":
                return login(query);
            case "/v1/91user/info":
                return user == null ? json(10002, "请重新登录", map()) : userInfo(user);
            case "/v1/91user/sign/set":
                return user == null ? json(10002, "请重新登录", map()) : sign(user);
            case "/v1/91gift/setshare":
                return share(user);
            case "/v1/91recharge/chapter":
                return buyChapter(query.get("bkid"), query.get("crid"));
            case "/v1/91recharge/down":
            case "/v1/api9001/downloadall":
                return unpaidXml();
            case "/v1/api9001/buychplist":
                // No discounts on offer.
                return json(0, "", map("status", 0, "pandaMulityWMLInfoList", Collections.emptyList()));
            case "/v1/api9001/bookad":
            case "/v1/api9001/startad":
            case "/v1/91data/rsync":
                return json(0, "", map());
            case "/v1/api9001/centerad":
                return json(0, "", map("pandaRecommandInfoList", Collections.emptyList()));
            case "/v1/recommend/love":
                return json(0, "", map("recommendList", Collections.emptyList()));
            default:
                break;
        }
        if (path.startsWith("/zip/")) {
            return chapterZip(path.substring(5), range);
        }
        if (path.startsWith("/cover/")) {
            // A book's cover: a plain placeholder picture in its folder.
            Book book = books.get(path.substring(7).replace(".png", ""));
            File cover = book == null ? null : new File(data, "books/" + book.id + "/cover.png");
            return cover == null || !cover.isFile() ? notFound() : bytes(Files.readAllBytes(cover.toPath()), range);
        }
        if (path.startsWith("/files/") || path.startsWith("/cimages/img/app/")) {
            byte[] file = download(path);
            return file == null ? notFound() : bytes(file, range);
        }
        String page = new Pages(this).page(path, query, user);
        return page == null ? notFound() : newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", page);
    }

    /** The user a token names (tokens are "tk" and the user id), or null. */
    static String user(String token) {
        return token != null && token.startsWith("tk") && token.length() > 2 ? token.substring(2) : null;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** An answer in the app's envelope {"code","msg","result"}. */
    static Response json(int code, String msg, Object result) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                GSON.toJson(map("code", code, "msg", msg, "result", result)));
    }

    static Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
    }

    /** The body from the byte of a "bytes=N-" range on, as the download service resumes. */
    static Response bytes(byte[] body, String range) {
        int offset = 0;
        if (range != null && range.startsWith("bytes=")) {
            offset = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (offset >= body.length) {
                return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
            }
        }
        Response response = newFixedLengthResponse(offset > 0 ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                "application/octet-stream", new ByteArrayInputStream(body, offset, body.length - offset),
                body.length - offset);
        if (offset > 0) {
            response.addHeader("Content-Range", "bytes " + offset + "-" + (body.length - 1) + "/" + body.length);
        }
        return response;
    }

    /** A zip of the given entries; entry times are the files' own, so a resumed download fits. */
    static byte[] zip(Map<String, File> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                ZipEntry zipEntry = new ZipEntry(entry.getKey());
                zipEntry.setTime(entry.getValue().lastModified());
                out.putNextEntry(zipEntry);
                out.write(Files.readAllBytes(entry.getValue().toPath()));
            }
        }
        return bytes.toByteArray();
    }

    String chapterUrl(Book book, int chapter) {
        return base + "/zip/" + book.id + "/" + chapter + ".zip";
    }

    /** The chapter of an id "c&lt;index&gt;", or -1. */
    static int chapter(Book book, String id) {
        try {
            int chapter = Integer.parseInt(id.substring(1));
            return id.charAt(0) == 'c' && chapter >= 0 && chapter < book.titles.size() ? chapter : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /**
     * One page of a book's chapter list: the first chapters free, the rest at the book's price
     * (its original price too: no discounts here).
     */
    Response catalog(Map<String, String> query) {
        Book book = books.get(query.get("bookid"));
        if (book == null) {
            return json(10004, "该书已下架", map());
        }
        int size = Math.max(1, number(query.get("pagesize"), 20));
        int page = Math.max(1, number(query.get("page"), 1));
        int count = book.titles.size();
        List<Object> chapters = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < Math.min(count, page * size); i++) {
            boolean free = book.isFree(i);
            int coin = free ? 0 : Integer.parseInt(book.get("coin"));
            chapters.add(map("chapter_id", "c" + i, "chapter_name", book.titles.get(i), "license", free ? 0 : 1,
                    "zip_url", free ? chapterUrl(book, i) : "", "coin", coin, "coin_original", coin,
                    "novel_bkid_crid", "n_" + book.id + "_c" + i, "buymessagevalue", coin + "_" + book.titles.get(i)));
        }
        return json(0, "", map("caption", book.get("name"), "buymessageformat", "本章{1}需要{0}书币",
                "isfull", number(book.get("full"), 0), "pageList", chapters,
                "pageinfo", map("recordnum", count, "pagesize", size, "pageindex", page,
                        "pagenum", (count + size - 1) / size)));
    }

    /** A chapter's zip ("&lt;book&gt;/&lt;index&gt;.zip"): one .txt; a priced chapter is not bought. */
    Response chapterZip(String name, String range) throws IOException {
        String[] parts = name.replace(".zip", "").split("/");
        Book book = parts.length == 2 ? books.get(parts[0]) : null;
        int chapter = book == null ? -1 : chapter(book, "c" + parts[1]);
        if (chapter < 0) {
            return notFound();
        }
        if (!book.isFree(chapter)) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "not bought");
        }
        return bytes(zip(Collections.singletonMap("c" + chapter + ".txt", book.files.get(chapter))), range);
    }

    Response bookInfo(String bookId) {
        Book book = books.get(bookId);
        if (book == null) {
            return json(10004, "该书已下架", map());
        }
        return json(0, "", map("bookname", book.get("name"), "bookid", book.id, "author", book.get("author"),
                "imgurl", base + "/cover/" + book.id + ".png", "introduction", book.get("intro"),
                "updatetime", book.get("updated"), "chapternum", book.titles.size()));
    }

    /** The state of each of the books asked for (comma-separated ids) that the data holds. */
    Response updateCheck(String bookIds) {
        List<Object> list = new ArrayList<Object>();
        for (String id : bookIds == null ? new String[0] : bookIds.split(",")) {
            Book book = books.get(id.trim());
            if (book != null) {
                int count = book.titles.size();
                list.add(map("bookID", book.id, "bookName", book.get("name"), "status", 1,
                        "full", "1".equals(book.get("full")), "chapterNum", count,
                        "lastUpdateTime", book.get("updated"), "lastChapterName", book.titles.get(count - 1),
                        "href", ""));
            }
        }
        return json(0, "", map("pandaChapterInfoList", list));
    }

    /** Turns the chapter-update push of a book ("&lt;book&gt;_&lt;chapter&gt;") on or off for the user. */
    Response pushSet(String user, String bookIds, boolean on) {
        String book = bookIds == null ? "" : bookIds.replaceAll("_[^_]*$", "");
        pushes.put(user + "\n" + book, on);
        return json(0, "", map("actionNewStatus", on ? 1 : 0, "message", on ? "已开启更新提醒" : "已关闭更新提醒"));
    }

    /** The user's push setting of the books asked for, or of every book the user set. */
    Response pushCheck(String user, String bookIds) {
        List<Object> list = new ArrayList<Object>();
        if (bookIds == null || bookIds.isEmpty()) {
            for (Map.Entry<String, Boolean> push : pushes.entrySet()) {
                if (push.getKey().startsWith(user + "\n")) {
                    list.add(map("bookId", push.getKey().substring(push.getKey().indexOf('\n') + 1),
                            "status", push.getValue()));
                }
            }
        } else {
            for (String id : bookIds.split(",")) {
                Boolean on = pushes.get(user + "\n" + id);
                list.add(map("bookId", id, "status", on != null && on));
            }
        }
        return json(0, "", map("bookPushInfoList", list));
    }

    static String size(long bytes) {
        return bytes < 1024 * 1024 ? (bytes + 1023) / 1024 + " KB" : String.format("%.1f MB", bytes / 1048576.0);
    }

    /** The plug-ins: plugins/&lt;packageName&gt;.properties, each library's bytes in &lt;packageName&gt;.lib. */
    List<Map<String, Object>> plugins() throws IOException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        File[] files = new File(data, "plugins").listFiles((dir, name) -> name.endsWith(".properties"));
        Arrays.sort(files);
        for (File file : files) {
            Properties plugin = properties(file);
            String name = plugin.getProperty("packageName");
            list.add(map("id", Long.parseLong(plugin.getProperty("id")), "itemId", plugin.getProperty("id"),
                    "type", Integer.parseInt(plugin.getProperty("type")), "name", plugin.getProperty("name"),
                    "packageName", name, "size", size(new File(data, "plugins/" + name + ".lib").length()),
                    "remark", plugin.getProperty("remark"), "downloadUrl", base + "/files/" + name + ".zip"));
        }
        return list;
    }

    /** The fonts: each fonts/&lt;name&gt;.ttf. */
    List<Map<String, Object>> fonts() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        File[] files = new File(data, "fonts").listFiles((dir, name) -> name.endsWith(".ttf"));
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName().replace(".ttf", "");
            list.add(map("id", 100 + i, "itemId", String.valueOf(100 + i), "type", 2, "name", name,
                    "size", size(files[i].length()), "remark", "", "downloadUrl", base + "/files/font/" + name + ".zip"));
        }
        return list;
    }

    /** Page pi (from 1) of ps entries of a download list. */
    static Response list(List<Map<String, Object>> all, Map<String, String> query) {
        int size = Math.max(1, number(query.get("ps"), 5));
        int page = Math.max(1, number(query.get("pi"), 1));
        int pages = Math.max(1, (all.size() + size - 1) / size);
        List<Map<String, Object>> list = all.subList(Math.min(all.size(), (page - 1) * size),
                Math.min(all.size(), page * size));
        return json(0, "", map("pageIndex", page, "pageNum", pages, "dataList", list));
    }

    /**
     * The files to download: /files/&lt;plug-in&gt;.zip (its library), /files/font/&lt;name&gt;.zip (the
     * font) and the voice pack /cimages/img/app/&lt;pack&gt;.zip (voice/&lt;pack&gt;/ with the engine's
     * libraries, for which the JDK's empty library of this machine stands in). Null for others.
     */
    byte[] download(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
        Map<String, File> entries = new LinkedHashMap<String, File>();
        if (path.startsWith("/files/font/")) {
            entries.put(name + ".ttf", new File(data, "fonts/" + name + ".ttf"));
        } else if (path.startsWith("/files/")) {
            entries.put(System.mapLibraryName(name), new File(data, "plugins/" + name + ".lib"));
        } else {
            File pack = new File(data, "voice/" + name);
            Properties voice = properties(new File(data, "voice/voice.properties"));
            File library = new File(System.getProperty("java.home"), "lib/"
                    + System.mapLibraryName(voice.getProperty("library")));
            for (String engine : voice.getProperty("libraries").split(",")) {
                entries.put(System.mapLibraryName(engine), library);
            }
            File[] files = pack.listFiles();
            if (files == null) {
                return null;
            }
            Arrays.sort(files);
            for (File file : files) {
                entries.put(System.mapLibraryName(file.getName()), file);
            }
        }
        for (File file : entries.values()) {
            if (!file.isFile()) {
                return null;
            }
        }
        return zip(entries);
    }

    /** No release newer than the one the data names; a newer one answers with its patch. */
    Response upgrade(String versionCode) throws IOException {
        Properties release = properties(new File(data, "release.properties"));
        Map<String, Object> answer = map("flag", 0);
        if (Integer.parseInt(release.getProperty("versioncode")) > number(versionCode, 0)) {
            answer.put("flag", 1);
            answer.put("patch", release);
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", GSON.toJson(answer));
    }

    /** The user a device signs in as: the id it asks for, else one made from its device key. */
    static String userOf(String userName, String deviceKey) {
        if (userName != null && !userName.isEmpty()) {
            return userName;
        }
        return "u" + Integer.toHexString(String.valueOf(deviceKey).hashCode());
    }

    static String nickOf(String user) {
        return "读者" + user.substring(Math.max(0, user.length() - 4));
    }

    /** Sign-in stand-in: any device signs in, as the user made from its request. */
    Response login(Map<String, String> query) {
        String user = userOf(query.get("username"), query.get("mobilekey"));
        return json(0, "", loginInfo(user, number(query.get("logintype"), 0)));
    }

    static Map<String, Object> loginInfo(String user, int loginType) {
        return map("token", "tk" + user, "UID", user, "nick", nickOf(user), "bind_Phone", "",
                "has_Psw", false, "login_Type", loginType, "userVipLevel", 0);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The user's account: no coins (nothing is ever paid), signed in today or not. */
    Response userInfo(String user) {
        Set<String> days = signs.get(user);
        return json(0, "", map("NickName", nickOf(user), "UserTotalCoin", 0, "UserTotalGiftCoin", 0,
                "SignIn", days != null && days.contains(today()), "UserHeadImg", "", "USexy", "SECRET"));
    }

    /** The daily sign: status 0 and the days signed, or status 1 when signed today already. */
    Response sign(String user) {
        Set<String> days = signs.computeIfAbsent(user, key -> Collections.synchronizedSet(new HashSet<String>()));
        boolean signed = !days.add(today());
        return json(0, signed ? "今天已签到" : "", map("status", signed ? 1 : 0, "count", days.size()));
    }

    /** A share: the shares of the day left (-1 when none), and the message. */
    Response share(String user) {
        int count = shares.merge(user + "\n" + today(), 1, Integer::sum);
        int left = SHARES_A_DAY - count;
        return json(0, "", map("limit", Math.max(left, -1), "message", left >= 0 ? "分享成功" : "今天的分享次数已用完"));
    }

    /** A chapter taken: a free one answers with its download; a priced one answers unpaid. */
    Response buyChapter(String bookId, String chapterId) {
        Book book = books.get(bookId);
        int chapter = book == null || chapterId == null ? -1 : chapter(book, chapterId);
        if (chapter < 0) {
            return json(10004, "该书已下架", map("msg", "该书已下架", "data", map()));
        }
        if (book.isFree(chapter)) {
            return json(0, "", map("data", map("paySuccess",
                    map("downloadUrl", chapterUrl(book, chapter), "type", "1", "returnmsg", ""))));
        }
        String price = book.get("coin");
        return json(10001, "余额不足", map("msg", "余额不足", "data", map("iserror", "1",
                "headtitle", "余额不足", "toptip", "本章需要" + price + "书币，余额0书币", "bottomtip", "",
                "discription", "", "isgiftbuy", "0", "payError", map("paylist", Collections.singletonList(
                        map("title", "充值", "src", "", "href", base + "/billing", "isLastPay", "0", "actType", "1"))))));
    }

    /** A batch purchase, answered unpaid in the batch form (XML): the pay list links to /billing. */
    Response unpaidXml() throws IOException {
        String href = URLEncoder.encode(base + "/billing", "UTF-8");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r><resultState><code>10001</code>"
                + "<description>余额不足</description></resultState><data iserror=\"1\"><item>"
                + "<headtitle>余额不足</headtitle><isgiftbuy>0</isgiftbuy><paylist><payitem title=\"充值\" href=\""
                + href + "\" src=\"\" islastpay=\"0\" acttype=\"1\"/></paylist></item></data></r>";
        return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=utf-8", xml);
    }
}
