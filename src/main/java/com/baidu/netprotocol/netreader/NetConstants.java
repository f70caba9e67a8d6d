package com.baidu.netprotocol.netreader;

/**
 * Every URL_* constant below is built once, when this class is initialized. Changing the server
 * property afterwards does not move them.
 */
public class NetConstants {
	/** 请求返回成功 */
	public static final int CODE_SUCCSSED = 0;
	/** 余额不足 交易失败 */
	public static final String STATE_ND_RECHARGE = "10001";
	/**
	 * STATE_ND_RECHARGE is the string form of this same code, so the two must change together.
	 */
	public static final int  CODE_NEED_RECHARGE = 10001;
	/**
	 * BDWXResponse reacts to this code by showing the web login popup.
	 */
	public static final int  CODE_TOKEN_EXCEPTION = 10002;
	/** 图书已下架 */
	public static final int CODE_SHELF_OFF = 10004;

	private static final String URL_QA_HOST = "http://test-server.example:8090";
	private static final String URL_HOST = "http://api-server.example";

	/**
	 * The one setting that moves every server address of the app (the API host here and the web
	 * host of {@link UrlConstants}): the system property {@value #SERVER_PROPERTY}, a base address
	 * such as "http://127.0.0.1:8080". Unset or empty, the code's own addresses are used. The
	 * addresses are built when these classes load, so the property is set before that.
	 */
	public static final String SERVER_PROPERTY = "shucheng.server";

	/**
	 * url with its scheme and host (up to the first '/' of its path) replaced by the address set
	 * through {@link #SERVER_PROPERTY}; url itself when none is set. For the server addresses that
	 * are written out whole rather than built from a host.
	 */
	public static String resolveServerUrl(String url) {
		String server = getServerOverride();
		if (server == null || url == null) {
			return url;
		}
		// A url without "://" has no recognizable host and is returned unchanged.
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', hostStart + 3);
		return pathStart < 0 ? server : server + url.substring(pathStart);
	}

	/** The base address set through {@link #SERVER_PROPERTY} without a trailing '/', or null. */
	static String getServerOverride() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return null;
		}
		server = server.trim();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server;
	}

    /**
     * 获取host
     */
    private static String getHost(){
        // This is read during static initialization, so a property set after the class loads is
        // ignored.
        String server = getServerOverride();
        return server != null ? server : URL_HOST;
    }

	/** 91查询旧信息的接口 */
	protected final static String URL_SYNC_OLD_91DATA = getHost()+"/v1/91data/rsync";

	/** 用户登陆地址*/
	protected final static String URL_USER_LOGIN = getHost()+"/v1/91user/login";

	/** 用户信息地址 */
	protected final static String URL_USER_INFO = getHost()+"/v1/91user/info";
	
	/** 用户推荐地址 */
	protected final static String URL_USER_RECOMMEND = getHost()+"/v1/api9001/centerad";
	/** 书籍推荐地址 */
	protected final static String URL_BOOK_RECOMMEND = getHost()+"/v1/recommend/love";
	/** 书籍推送检测地址 */
	protected final static String URL_BOOK_PUSH_CHECK = getHost()+"/v1/91user/pushcheck";
	/** 书籍更新检测地址 */
	protected final static String URL_BOOK_UPDATE_CHECK = getHost()+"/v1/91book/updatecheck";
	/** 签到地址*/
	protected final static String URL_SIGN = getHost()+"/v1/91user/sign/set";
	/*
	 * Splash广告启动页面
	 */
	protected final static String URL_AVD_INIT = getHost()+ "/v1/api9001/launchad";
	/** 购买过的章节地址 */
	protected final static String URL_PURCHASED_CHAPTER = getHost()+"/v1/91book/get_book_chapter_buy";

	/** 是否折扣地址 */
	protected final static String URL_BATCH_PURCHASE_MODE = getHost()+"/v1/api9001/buychplist";

	/** 插件下载list接口 */
	protected final static String URL_PLUGIN_PDF = getHost()+"/v1/91down/pdf";

	/** 购买单个章节 */
	protected final static String URL_CHAPTER_BUY = getHost()+"/v1/91recharge/chapter";

	/** 章节更新推送地址 */
	protected final static String URL_CHAPTER_PUSH_SET = getHost()+"/v1/91book/pushset";

	/** 圖書架大呈現 */
	protected final static String URL_BOOK_SHELF_ADV = getHost()+"/v1/api9001/bookad";
	
	/** 获取目录地址 */
	protected final static String URL_CHAPTER_LIST = getHost()+"/v1/91book/get_book_chapter_list";
	
	/** 升级检测地址 */
	protected final static String URL_CHECK_SOFT_UPGRADE = getHost()+"/v1/91down/upgrade";
	
	/** 免费和已购买章节的地址 */
	protected final static String URL_CHAPTER_CAN_DOWNLOAD = getHost()+"/v1/91book/get_book_chapter_read_list";

	/** 字體下載list接口的地址 */
	protected final static String URL_PLUGIN_FONT = getHost()+"/v1/91down/fonts";

	/** 上傳头像 */
	protected final static String URL_UPLOAD_USER_IMG = getHost()+"/v1/api9001/upuserimg";

	/** 内部书簇书籍详情 */
	protected final static String URL_BOOK_DETAIL = getHost()+"/v1/91book/get_book_base_info";

	/** 分享成功后获得 */
	protected final static String URL_SHARE_GET_COIN = getHost()+ "/v1/91gift/setshare";

	/** 折扣的总价和详情的接口（包括integrity split） */
	protected final static String URL_BATCH_PURCHASE_SUM_PRICE = getHost()+"/v1/api9001/downloadall";
	
	/** 普通书籍（非折扣） 批量下载接口 */
	protected final static String URL_BATCH_PURCHASE = getHost()+"/v1/91recharge/down";
	
	/** 升级地址 */
	protected final static String URL_APP_UPDATE = getHost()+"/v1/91down/upgrade";
	
	/** 书籍广告大呈现 */
	protected final static String URL_BOOK_AD = getHost()+"/v1/api9001/readad";

	/*
	 * （联网）操作型闪屏配置接口
	 */
	final static String URL_OPERATE_SPLASH_CONFIG = getHost()+"/v1/api9001/startad";
}
