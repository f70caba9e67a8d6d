/*
 * Builds the query URLs for the API endpoints of NetConstants, the web pages of UrlConstants and
 * addresses passed in by callers. Each builder first runs its base address through
 * addCommonParams, which adds the app id, device parameters and the current user's token, then
 * appends its own parameters by plain concatenation or through UrlUtils. Nothing is cached: device
 * data and the logged-in user are read again on every call, so a URL reflects the login at the
 * moment it is built.
 */
package com.baidu.netprotocol.netreader;

import app.device.SysInfo;

import android.text.TextUtils;

import com.baidu.shucheng.search.wxapi.WXApiManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.push.PushBindManager;
import com.baidu.shucheng91.zone.login.UserInfo;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.nd.android.pandareaderlib.util.StringUtil;

import java.net.URLEncoder;
import java.util.Locale;

public class NetParameters {
	
	protected static String addCommonParams(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		if (url.contains("?")) {
			url += "&appid=" + SysInfo.getAppId(ApplicationInit.appContext);
		} else {
			url += "?appid=" + SysInfo.getAppId(ApplicationInit.appContext);
		}
		
		// The user is read on each call, so the token follows the current login; a null user still
		// sends an empty token parameter.
		UserInfo bai = UserInfoManager.getCurrentUserInfo();
		if (bai == null) {
			url += "&token=&" + SysInfo.getParamString(ApplicationInit.appContext);
		} else {
			url += "&" + SysInfo.getParamString(ApplicationInit.appContext) 
					+ "&token=" + bai.getSignature();
		}
		
		return url;
	}
	
	/**
	 * Returns "" for a null user. Besides building the URL this may change bai: with an empty user
	 * id, a balance other than 7 is overwritten with 6, and the balance is what goes out as
	 * logintype, so 3 is sent as 6 while 7 stays 7.
	 */
	public static String getUserLoginUrl(UserInfo bai, boolean isSmsLogin) {
		if (bai == null) {
			return "";
		}else{
			StringBuffer sb = new StringBuffer(addCommonParams(NetConstants.URL_USER_LOGIN));		
				boolean available = WXApiManager.getInstance().isApiAvailable();
				// clientapp=weixin is added only when WXApiManager reports its API available;
				// otherwise the parameter is left out entirely.
				String clientapp = available ? "&clientapp="+"weixin":"";
				sb.append(clientapp);
				
				sb.append("&username=");	
					if(!TextUtils.isEmpty(bai.getUserIdValue())){
						sb.append(bai.getUserIdValue().toLowerCase(Locale.getDefault()));
					}else if(bai.getBalance() != 7){
						bai.setBalance(6);
					}
				sb.append("&password=");
					String nickName = bai.getNickname();
					try {
						// The password field carries the UTF-8 encoded nickname only for a user
						// with no signature and a non-empty nickname; in every other case it is
						// sent empty, as it is when encoding throws.
						if(TextUtils.isEmpty(bai.getSignature()) && !TextUtils.isEmpty(nickName)){
							sb.append(URLEncoder.encode(nickName,"utf-8"));
						}
					} catch (Exception e) {	
						e.printStackTrace();
					} 
				sb.append("&mobilekey=");
					sb.append(SysInfo.getImei(ApplicationInit.appContext));
				sb.append("&logintype=");
					sb.append(bai.getBalance());
				sb.append("&issmslogin=");
					sb.append(isSmsLogin ? 1 : 0);
				sb.append("&imsi=");
					sb.append(SysInfo.getImsi(ApplicationInit.appContext));					
				// The bind info is appended with no separator of its own, straight after the imsi
				// value.
				sb.append(PushBindManager.getBindInfo());
			return sb.toString();
		}
	}

	public static String getUserInfoUrl() { 
		return addCommonParams(NetConstants.URL_USER_INFO);
	}
	
	public static String getUserRecommendUrl() {
		return addCommonParams(NetConstants.URL_USER_RECOMMEND);
	}
	
	/**获得书籍推荐接口*/
	public static String getBookRecommendUrl(String bkid) {
		// bkid is concatenated as given, so null becomes the text "null".
		return addCommonParams(NetConstants.URL_BOOK_RECOMMEND) + "&bkid=" + bkid;
	}
	
	public static String getSignUrl() {
		return addCommonParams(NetConstants.URL_SIGN);
	}
	
	/** 是否需要更新书籍 */
	public static String getBookPushCheckUrl(String bookids) {
		String url = addCommonParams(NetConstants.URL_BOOK_PUSH_CHECK);
		
		// bookIds is sent only when non-empty, while the push bind info is added in either case;
		// getBookUpdateCheckUrl differs only in leaving the bind info out.
		if (!TextUtils.isEmpty(bookids)) {
			url += "&bookIds=" + bookids;
		}
		//附加推送绑定信息
		url += PushBindManager.getBindInfo();
		
		return url;
	}
	
	public static String getBookUpdateCheckUrl(String bookids) {
		String url = addCommonParams(NetConstants.URL_BOOK_UPDATE_CHECK);
		
		if (!TextUtils.isEmpty(bookids)) {
			url += "&bookIds=" + bookids;
		}
		
		return url;
	}
	
	/** 获得购买过的章节 */
	public static String getPurchasedChapterUrl(String bookid) {
		
		String url = addCommonParams(NetConstants.URL_PURCHASED_CHAPTER);
		
		if (!TextUtils.isEmpty(bookid)) {
			url += "&bookid=" + bookid;
		}
		
		return url;
	}
	
	public static String getAvdInitUrl() {
		return addCommonParams(NetConstants.URL_AVD_INIT);
	}
	
	public static String getChapterPushSetUrl(String pushbindInfo, boolean curNotice, String bookids) {

		String url = addCommonParams(NetConstants.URL_CHAPTER_PUSH_SET);

		StringBuilder sb = new StringBuilder();
		// pushbindInfo is joined straight onto the URL, and bookids is added even when null,
		// giving "bookIds=null".
		sb.append(url + pushbindInfo);
		sb.append("&stateType=").append(curNotice ? "1" : "0");
		sb.append("&bookIds=").append(bookids);
		sb.append("&imei=").append(SysInfo.getImei(ApplicationInit.appContext));

		return sb.toString();
	}
	
	public static String getPluginPDFUrl(int pageindex, int pagesize) {
		// A page size of 0 falls back to 5, so getPluginPDFUrl(2, 0) ends in "&pi=2&ps=5"; other
		// values, negative ones included, pass through unchanged.
		if (pagesize == 0) {
			pagesize = 5;
		}
		return addCommonParams(NetConstants.URL_PLUGIN_PDF)
				+ "&pi=" + pageindex + "&ps=" + pagesize;
	}
	
	public static String getBookShelfAdvUrl() {
		return addCommonParams(NetConstants.URL_BOOK_SHELF_ADV);  
	}

	public static String getBatchPurchaseModeUrl(String chpid,String bkid) {
		String url = addCommonParams(NetConstants.URL_BATCH_PURCHASE_MODE);
		if(!StringUtil.isEmpty(chpid)){
			url+="&chpid="+chpid;
		}
		if(!StringUtil.isEmpty(bkid)){
			url+="&bookid="+bkid;
		}
		return url;
	}

	/**
	 * 显示购买单个章节
	 */
	public static String getChapterBuyUrl(String bkid, String chpid) {
		String url = addCommonParams(NetConstants.URL_CHAPTER_BUY);
		StringBuffer sb = new StringBuffer(url);
		UrlUtils.appendParam(sb, "bkid", bkid);
		UrlUtils.appendParam(sb, "crid", chpid);
		
		return sb.toString();
	}

	/**
	 * All four parameters are always sent, bkid as given even when null or empty.
	 */
	public static String getChapterListUrl(String bkid, int pageindex, int pagesize, int sort) {
		String url = addCommonParams(NetConstants.URL_CHAPTER_LIST);
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("&bookid=").append(bkid);
		sb.append("&page=").append(pageindex);
		sb.append("&pagesize=").append(pagesize);
		sb.append("&sort=").append(sort);

		return sb.toString();
		
	}
	
	public static String getFreeChapterUrl(String bookid, String chapter) {
	
		//根据书id获取可阅读的章节信息
		String url = addCommonParams(NetConstants.URL_CHAPTER_CAN_DOWNLOAD);
		StringBuffer sb = new StringBuffer(url);

		// The fixed parameters are added first, and chapter is handed to
		// UrlUtils.appendParamsIfAbsent last.
		UrlUtils.appendParam(sb, "qt",bookid);
		UrlUtils.appendParam(sb, "sign", "showvip");
		UrlUtils.appendParam(sb, "mobilekey", SysInfo.getImei(ApplicationInit.appContext));
		UrlUtils.appendParam(sb, "imsi", SysInfo.getImsi(ApplicationInit.appContext));

		
		UrlUtils.appendParamsIfAbsent(sb, chapter);
		
		return sb.toString();
	}

	public static String getPluginFontUrl(int pageindex, int pagesize) {
		if (pagesize == 0) {
			pagesize = 5;
		}
		return  addCommonParams(NetConstants.URL_PLUGIN_FONT)
				+ "&pi=" + pageindex + "&ps=" + pagesize;
	}

	public static String getCheckSoftUpgradeUrl() {
		return addCommonParams(NetConstants.URL_CHECK_SOFT_UPGRADE);
	}

	public static String getUploadUserImgUrl() {
		return addCommonParams(NetConstants.URL_UPLOAD_USER_IMG);
	}
	
	/*
	 * 按书的id来获取书籍详情
	 */
	public static String getBookDetailUrl(String bkid) {
		String url = addCommonParams(NetConstants.URL_BOOK_DETAIL);
		if(!StringUtil.isEmpty(bkid)){
			url+="&bookid="+bkid;
		}
		return url;
	}
	
	public static String getBookDetailWebUrl(String bookId){
		// A null id becomes "" so the page address is sent with no id rather than the text "null";
		// getWebBookCommentUrl does the same.
		bookId = bookId == null ? "" : bookId;
		return addCommonParams(UrlConstants.URL_WEB_BOOK_INFO + bookId);
	}

	/*
	 * 分享成功后获得    
	 */
	public static String getShareGetCoinUrl() {
		return addCommonParams(NetConstants.URL_SHARE_GET_COIN);
	}
	
	/** 折扣的总价接口(包括SPLIT and Integrity) */
	public static String getDiscountSumPriceUrl(String url,String bkid, String chpid,String start,boolean isCur) {
		// The base address comes from the caller rather than NetConstants; book and chapter ids
		// are always passed, iscurrent=1 only when isCur is set, and start goes last to
		// UrlUtils.appendParamsIfAbsent.
		url = addCommonParams(url);
		StringBuffer sb = new StringBuffer(url);
		UrlUtils.appendParam(sb, "bookid", bkid);
		UrlUtils.appendParam(sb, "chpid", chpid);
		if(isCur){
			UrlUtils.appendParam(sb, "iscurrent", "1");
		}
		UrlUtils.appendParamsIfAbsent(sb, start);
		return sb.toString();
	}
	
	/** 折扣的批量下载接口(包括SPLIT and Integrity) */
	public static String getDiscountBatchPurchaseUrl(String url) {
		return addCommonParams(url);
	}
	
	/** Integrity和SPLIT的总价获得接口 */
	public static String getSumPriceUrl(String bkid, String chpid,String num,String start,boolean isCur) {
		// Same parameter rules as getBatchPurchaseUrl, only the base address differs: empty bkid,
		// chpid or num are skipped, iscurrent=1 follows isCur, and start is handed over last.
		String url = addCommonParams(NetConstants.URL_BATCH_PURCHASE_SUM_PRICE);
		StringBuffer sb = new StringBuffer(url);
		if (!TextUtils.isEmpty(bkid)) {
			UrlUtils.appendParam(sb, "bookid", bkid);
		}

		if (!TextUtils.isEmpty(chpid)) {
			UrlUtils.appendParam(sb, "chpid", chpid);
		}

		if (!TextUtils.isEmpty(num)) {
			UrlUtils.appendParam(sb, "num", num);
		}
		if(isCur){
			UrlUtils.appendParam(sb, "iscurrent", "1");
		}

		UrlUtils.appendParamsIfAbsent(sb, start);
		return sb.toString();
	}

	/** Integrity和SPLIT和普通   批量下载接口  */
	public static String getBatchPurchaseUrl(String bkid,String chpid,String num,String start,boolean isCur) {
		String url = addCommonParams(NetConstants.URL_BATCH_PURCHASE);
		
		StringBuffer sb = new StringBuffer(url);
		if (!TextUtils.isEmpty(bkid)) {
			UrlUtils.appendParam(sb, "bookid", bkid);
		}

		if (!TextUtils.isEmpty(chpid)) {
			UrlUtils.appendParam(sb, "chpid", chpid);
		}

		if (!TextUtils.isEmpty(num)) {
			UrlUtils.appendParam(sb, "num", num);
		}
		if(isCur){
			UrlUtils.appendParam(sb, "iscurrent", "1");
		}

		UrlUtils.appendParamsIfAbsent(sb, start);
		return sb.toString();
	}
	
	public static String getBookInnerUrl(String bkid, String bookname) {

		String url = addCommonParams(NetConstants.URL_CHAPTER_LIST);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("&bookid=").append(bkid);
		// String.valueOf turns a null name into "null" before encoding, and the one-argument
		// URLEncoder.encode uses the platform's default charset.
		sb.append("&bookname=").append(URLEncoder.encode(String.valueOf(bookname)));

		return sb.toString();
	}
	
	/**
	 * URL_APP_UPDATE and URL_CHECK_SOFT_UPGRADE hold the same path, so this returns the same URL
	 * as getCheckSoftUpgradeUrl.
	 */
	public static String getAppUpdateUrl() { 
		return addCommonParams(NetConstants.URL_APP_UPDATE);
	}
	
	/**
	 * This and the other one-line wrappers over a caller-supplied address return "" when that
	 * address is null or empty.
	 */
	public static String getSlidAdUrl(String slidurl) {
		return addCommonParams(slidurl);
	}
	
	public static String getRechargeUrl(String rechargurl) {
		return addCommonParams(rechargurl);
	}

	public static String getBookShelfAdvJumpUrl(String jumpurl) {
		return addCommonParams(jumpurl);
	}
	
	/**
	 * 获取书籍广告
	 */
	public static String getBookAdUrl() {
		String url = addCommonParams(NetConstants.URL_BOOK_AD);
		
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		// deviceId and mac are appended exactly as SysInfo returns them.
		sb.append("&deviceId=").append(SysInfo.getImei(ApplicationInit.appContext));
		sb.append("&mac=").append(SysInfo.getMacAddress(ApplicationInit.appContext));

		return sb.toString();
		
	}

	public static String getSyncOld91DataUrl() {
		return addCommonParams(NetConstants.URL_SYNC_OLD_91DATA);
	}


	public static String getOperateLinkUrl(String url) {
		return addCommonParams(url);
	}

	public static String getOperateSplashUrl() {
		return addCommonParams(NetConstants.URL_OPERATE_SPLASH_CONFIG);
	}

	/**
	 * 获取四个tab书城的url
	 */
	public static String getWebStoreTabUrl(int index) {
		String url = null;
		// Only indexes 0 to 3 are valid; any other throws IllegalArgumentException. Tab 0 already
		// carries "?deviceId=...&mac=...", so addCommonParams joins the app id with "&" there,
		// while tabs 1 to 3 get "?appid=" unless their addresses already hold a query.
		switch (index) {
		case 0:
			String deviceId = SysInfo.getImei(ApplicationInit.appContext);
			String mac = SysInfo.getMacAddress(ApplicationInit.appContext);
			url = addCommonParams(UrlConstants.URL_WEB_STORE_TAB0 + "?deviceId=" + deviceId + "&mac="+ mac);
			break;
		case 1:
			url = addCommonParams(UrlConstants.URL_WEB_STORE_TAB1);
			break;
		case 2:
			url = addCommonParams(UrlConstants.URL_WEB_STORE_TAB2);
			break;
		case 3:
			url = addCommonParams(UrlConstants.URL_WEB_STORE_TAB3);
			break;
		default:
			throw new IllegalArgumentException("请添加相应index的url");
		}
		return url;
	}
	/**
	 * 书籍的评论
	 */
	public static String getWebBookCommentUrl(String bookId) {
		bookId = bookId == null ? "" : bookId;
		return addCommonParams(UrlConstants.URL_WEB_BOOK_COMMENT + bookId);
	}
	/**
	 * 充值中心
	 */
	public static String getWebRechargeCenterUrl() {
		return addCommonParams(UrlConstants.URL_WEB_RECHARGE_CENTER);
	}
	/**
	 * 个人资料
	 */
	public static String getWebUserProfileUrl() {
		return addCommonParams(UrlConstants.URL_WEB_USER_PROFILE);
	}
	/**
	 * 账号绑定
	 */
	public static String getWebUserBindUrl() {
		return addCommonParams(UrlConstants.URL_WEB_USER_BIND);
	}
	/**
	 * 收藏
	 */
	public static String getWebUserFavoriteUrl() {
		return addCommonParams(UrlConstants.URL_WEB_USER_FAVORITE);
	}
	/**
	 * 信息
	 */
	public static String getWebUserMsgUrl() {
		return addCommonParams(UrlConstants.URL_WEB_USER_MSG);
	}
	/**
	 * 评论
	 */
	public static String getWebUserCommentUrl() {
		return addCommonParams(UrlConstants.URL_WEB_USER_COMMENT);
	}
	/**
	 * 关于我们
	 */
	public static String getWebAboutUrl() {
		return addCommonParams(UrlConstants.URL_WEB_ABOUT);
	}
	/**
	 * 免费
	 */
	public static String getWebFreeUrl() {
		return addCommonParams(UrlConstants.URL_WEB_FREE);
	}
	/**
	 * 搜索
	 */
	public static String getSearchUrl(String key) {
		// A null key opens the plain search page; any other key, even an empty one, is encoded
		// with the platform's default charset and appended to the keyword address.
		if(key == null){
			return addCommonParams(UrlConstants.URL_WEB_SEARCH);
		}else{
			return addCommonParams(UrlConstants.URL_WEB_SEARCH_KEYWORD + URLEncoder.encode(key));
		}
	}
	/**
	 * 意见反馈
	 */
	public static String getFeedBackUrl() {
		return addCommonParams(UrlConstants.URL_WEB_FEEDBACK);
	}
	/**
	 * 消費歷史
	 */
	public static String getMoneyHistoryUrl() {
		return addCommonParams(UrlConstants.URL_WEB_MONEY_HISTORY);
	}
	/**
	 * 贈送歷史
	 */
	public static String getTicketHistoryUrl() {
		return addCommonParams(UrlConstants.URL_WEB_TICKET_HISTORY);
	}
	/**
	 * 登录
	 */
	public static String getWebUserLogin() {
		// BDWXResponse opens this page in a popup when a reply carries the token-exception code.
		return addCommonParams(UrlConstants.URL_WEB_USER_LOGIN);
	}

	/**
	 * Decorates any address with the common parameters and nothing else.
	 */
	public static String getUrl(String url) {
		return addCommonParams(url);
	}
}
