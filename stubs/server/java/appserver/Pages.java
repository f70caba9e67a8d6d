/*
 * Part of the stand-in for the app's server (see AppServer): the web pages the app shows in its
 * WebViews (store tabs, book page, search, profile, about, billing, login), plain HTML made from the
 * data folder's books. Their links are the calls of the app's JavaScript bridge
 * (window.BaiDuShuCheng.getJsCall with the JSON of a call): each link holds its calls, as a JSON
 * array, in its data-calls attribute.
 */
package appserver;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static appserver.AppServer.map;

class Pages {

    private final AppServer server;
    private final StringBuilder html = new StringBuilder();

    Pages(AppServer server) {
        this.server = server;
    }

    /** The page of path, or null when there is none. */
    String page(String path, Map<String, String> query, String user) {
        List<AppServer.Book> books = new ArrayList<AppServer.Book>(server.books.values());
        switch (path) {
            case "/recommend":
                head("推荐");
                rows(books);
                break;
            case "/top":
                head("排行");
                books.sort(Comparator.comparing((AppServer.Book book) -> book.get("updated")).reversed());
                rows(books);
                break;
            case "/category":
                head("分类");
                Map<String, List<AppServer.Book>> categories = new TreeMap<String, List<AppServer.Book>>();
                for (AppServer.Book book : books) {
                    categories.computeIfAbsent(book.get("category"), key -> new ArrayList<AppServer.Book>()).add(book);
                }
                for (Map.Entry<String, List<AppServer.Book>> category : categories.entrySet()) {
                    html.append("<h4>").append(escape(category.getKey())).append("</h4>");
                    rows(category.getValue());
                }
                break;
            case "/classic":
                head("经典");
                books.removeIf(book -> !"1".equals(book.get("full")));
                rows(books);
                break;
            case "/book":
                AppServer.Book book = server.books.get(query.get("bkid"));
                if (book == null) {
                    return null;
                }
                head(book.get("name"));
                html.append("<p>").append(escape(book.get("author"))).append(" · ").append(escape(book.get("category")))
                        .append(" · ").append(book.titles.size()).append("章 · ")
                        .append("1".equals(book.get("full")) ? "已完结" : "连载中").append("</p><p>")
                        .append(escape(book.get("intro"))).append("</p><p>");
                link("阅读", native_("read_book", book));
                link("目录", view("chapter_list", map("bookId", book.id, "bookName", book.get("name"))));
                link("加入书架", native_("collection", book));
                html.append("</p>");
                break;
            case "/search":
                String keyword = query.get("keyword");
                head("搜索");
                html.append("<form action=\"/search\"><input name=\"keyword\" value=\"")
                        .append(escape(keyword == null ? "" : keyword)).append("\"><input type=\"submit\" value=\"搜索\"></form>");
                if (keyword != null && !keyword.isEmpty()) {
                    books.removeIf(each -> !(each.get("name") + each.get("author") + each.get("intro")).contains(keyword));
                    html.append("<p>").append(books.size()).append("个结果</p>");
                    rows(books);
                }
                break;
            case "/profile":
                if (user == null) {
                    head("个人中心");
                    html.append("<p>未登录</p>");
                    break;
                }
                head(AppServer.nickOf(user));
                html.append("<p>书币：0 · 礼券：0</p><p>");
                link("充值", call("link_to", map("href", server.base + "/billing")));
                html.append("</p>");
                break;
            case "/about":
                head("关于");
                html.append("<p>书城在本机的替身服务：").append(books.size()).append("本书，章节和下载都取自它的数据目录。</p><p>");
                link("检查更新", native_("check_update", null));
                html.append("</p>");
                break;
            case "/billing":
                head("充值");
                html.append("<p>本机不提供充值（计费替身）：余额0书币，付费章节都未购买。</p><p>");
                link("返回", native_("close_common_webview", null));
                html.append("</p>");
                break;
            case "/login":
                head("登录");
                String signIn = AppServer.userOf(null, query.get("imei"));
                html.append("<p>本机的登录替身：不需要账号，以").append(escape(AppServer.nickOf(signIn))).append("登录。</p><p>");
                link("登录", call("native_call", map("appFunc", "update_login_info",
                                "data", AppServer.loginInfo(signIn, 0))),
                        call("native_call", map("appFunc", "close_common_pop_webview", "data", map())));
                html.append("</p>");
                break;
            default:
                return null;
        }
        return html.append("</body></html>").toString();
    }

    private void head(String title) {
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(escape(title))
                .append("</title><script>function run(link){var calls=JSON.parse(link.getAttribute('data-calls'));")
                .append("for(var i=0;i<calls.length;i++){window.BaiDuShuCheng.getJsCall(JSON.stringify(calls[i]));}")
                .append("return false;}</script></head><body><h3>").append(escape(title)).append("</h3>");
    }

    /** A row a book: its name opens its page, then reading and its chapter list. */
    private void rows(List<AppServer.Book> books) {
        html.append("<ul>");
        for (AppServer.Book book : books) {
            html.append("<li>");
            link(book.get("name"), view("common_webview", map("url", server.base + "/book?bkid=" + book.id)));
            html.append(" ").append(escape(book.get("author"))).append(" ");
            link("阅读", native_("read_book", book));
            html.append(" ");
            link("目录", view("chapter_list", map("bookId", book.id, "bookName", book.get("name"))));
            html.append("</li>");
        }
        html.append("</ul>");
    }

    private static Map<String, Object> call(String api, Map<String, Object> params) {
        return map("apiName", api, "params", params);
    }

    private static Map<String, Object> view(String screen, Map<String, Object> data) {
        return call("view_to", map("screen", screen, "data", data));
    }

    private static Map<String, Object> native_(String function, AppServer.Book book) {
        return call("native_call", map("appFunc", function,
                "data", book == null ? map() : map("bookId", book.id, "bookName", book.get("name"))));
    }

    @SafeVarargs
    private final void link(String text, Map<String, Object>... calls) {
        html.append("<a href=\"#\" data-calls='").append(AppServer.GSON.toJson(Arrays.asList(calls)).replace("&", "&amp;").replace("'", "&#39;"))
                .append("' onclick=\"return run(this)\">").append(escape(text)).append("</a>");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;")
                .replace("\"", "&quot;");
    }
}
