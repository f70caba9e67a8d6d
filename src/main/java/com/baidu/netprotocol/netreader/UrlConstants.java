package com.baidu.netprotocol.netreader;

@SuppressWarnings("unused")
public class UrlConstants {


    private static final String URL_WEB_HOST = "http://web.example";
    private static final String URL_QA_WEB_HOST = "http://qa.web.example:8091";
    /**
     * URL_WEB_HOST is a compile-time constant, so these initializers see its value whatever the
     * field order. If it stops being a constant, it must be declared first, or these URLs start
     * with "null". The system property NetConstants.SERVER_PROPERTY replaces the host.
     */
    static final String URL_WEB_STORE_TAB0 = getWebHost() + "/recommend";
    static final String URL_WEB_STORE_TAB1 = getWebHost() + "/top";
    static final String URL_WEB_STORE_TAB2 = getWebHost() + "/category";
    static final String URL_WEB_STORE_TAB3 = getWebHost() + "/classic";
    /**
     * The book ID must be appended directly after "bkid=".
     */
    static final String URL_WEB_BOOK_INFO = getWebHost() + "/book?bkid="; // {书籍ID}
    static final String URL_WEB_RECHARGE_CENTER = getWebHost() + "/billing";
    static final String URL_WEB_USER_LOGIN = getWebHost() + "/login?r=1";
    static final String URL_WEB_USER_PROFILE = getWebHost() + "/profile";
    static final String URL_WEB_USER_BIND = getWebHost() + "/profile/phone";
    static final String URL_WEB_USER_FAVORITE = getWebHost() + "/profile?tab=collection";
    static final String URL_WEB_USER_MSG = getWebHost() + "/profile?tab=letter";
    static final String URL_WEB_USER_COMMENT = getWebHost() + "/profile?tab=comment";
    static final String URL_WEB_ABOUT = getWebHost() + "/about";
    static final String URL_WEB_FREE = getWebHost() + "/special/limitfree";
    /**
     * As with the book info URL, the book ID is appended after "bkid=".
     */
    static final String URL_WEB_BOOK_COMMENT = getWebHost() + "/book/interaction?bkid="; // {书籍ID}
    static final String URL_WEB_SEARCH = getWebHost() + "/search";

    static final String URL_WEB_FEEDBACK = getWebHost() + "/help/book?t=2";
    static final String URL_WEB_MONEY_HISTORY = getWebHost() + "/profile/rechargehistory";
    static final String URL_WEB_TICKET_HISTORY = getWebHost() + "/profile/bookticket";

    /**
     * The keyword is appended as-is, so callers must URL-encode it first.
     */
    static final String URL_WEB_SEARCH_KEYWORD = getWebHost() + "/search?keyword=";    // 搜索结果页面
    /**
     * An absolute URL of its own host, not getWebHost()'s (the server setting still replaces it).
     * The search word goes after "word=", and the literal FROM_ID text is part of the string.
     */
    public static final String URL_WEB_BAIDU_SEARCH = NetConstants.resolveServerUrl("http://baidu.mobi/s?from=FROM_ID&word=");

    /**
     * Every URL_WEB_* value is built from this host, so changing the return value moves all of
     * them together.
     */
    private static String getWebHost() {
        String server = NetConstants.getServerOverride();
        return server != null ? server : URL_WEB_HOST;
    }

}
