/*
 * Holds one user's profile, coin balances, unread counts and a list of recommendation entries,
 * built from JSON by getIns. Gson fills the fields by reflection and matches JSON keys to field
 * names exactly as written, mostly capitalized, so renaming a field changes which key is read.
 * Keys missing from the JSON leave a field at its Java default: 0, false or null. The nested Entry
 * type holds one entry's display data, and its static getTemplet turns a string tag into a Templet
 * value.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoBean implements Serializable {
	private int NextUpdateTimeSpan;
	private String List;
	private String OrderBy;

	/**
	 * Unlike the capitalized fields, this one is read from the JSON key isApp.
	 */
	private boolean isApp;

	public float getUserTotalGiftCoin() {
		return UserTotalGiftCoin;
	}

	public void setUserTotalGiftCoin(float userTotalGiftCoin) {
		UserTotalGiftCoin = userTotalGiftCoin;
	}

	private String UserHeadImg;
	/**
	 * Gson fills this enum by constant name, so a JSON value matching no constant leaves it null.
	 */
	private NdDataConst.USexy USexy;

	private String UserID;
	private String UserPhone;
	private String UserCoinDetailUrl;
	private int UserLevel;

	private float UserTotalCoin;
	private float UserTotalGiftCoin;
	private boolean SignIn;
	private float UserPandaCoin;
	private float UserPandaGiftCoin;
	private int NoReadCount;
	private int NoReadCommentCount;
	private String UserVipLevelImgUrl;
	private String UserLevelImgUrl;
	private int UserVipLevel;
	private String Account;
	private String IsVipAlert;

	private String UserGiftCoinDetailUrl;
	/**
	 * Stays null when the JSON has no such key; callers must check before iterating.
	 */
	private ArrayList<Entry> PandaRecommandInfoList;
	private String VipHelp;
	private String NickName;

	public float getUserTotalCoin() {
		return UserTotalCoin;
	}

	public void setUserTotalCoin(float userTotalCoin) {
		this.UserTotalCoin = userTotalCoin;
	}

	public float getUserPandaCoin() {
		return UserPandaCoin;
	}

	public void setUserPandaCoin(float userPandaCoin) {
		this.UserPandaCoin = userPandaCoin;
	}

	public float getUserPandaGiftCoin() {
		return UserPandaGiftCoin;
	}

	public void setUserPandaGiftCoin(float userPandaGiftCoin) {
		this.UserPandaGiftCoin = userPandaGiftCoin;
	}

	public boolean isSignIn() {
		return SignIn;
	}

	public void setSignIn(boolean signIn) {
		this.SignIn = signIn;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		this.Account = account;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		this.NickName = nickName;
	}

	public String getUserHeadImg() {
		return UserHeadImg;
	}

	public void setUserHeadImg(String userHeadImg) {
		this.UserHeadImg = userHeadImg;
	}

	public int getUserLevel() {
		return UserLevel;
	}

	public void setUserLevel(int userLevel) {
		this.UserLevel = userLevel;
	}

	public String getUserLevelImgUrl() {
		return UserLevelImgUrl;
	}

	public void setUserLevelImgUrl(String userLevelImgUrl) {
		this.UserLevelImgUrl = userLevelImgUrl;
	}

	public int getUserVipLevel() {
		return UserVipLevel;
	}

	public void setUserVipLevel(int userVipLevel) {
		this.UserVipLevel = userVipLevel;
	}

	public String getUserVipLevelImgUrl() {
		return UserVipLevelImgUrl;
	}

	public void setUserVipLevelImgUrl(String userVipLevelImgUrl) {
		this.UserVipLevelImgUrl = userVipLevelImgUrl;
	}

	public int getNoReadCount() {
		return NoReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.NoReadCount = noReadCount;
	}

	public String getOrderBy() {
		return OrderBy;
	}

	public void setOrderBy(String orderBy) {
		this.OrderBy = orderBy;
	}

	public int getNoReadCommentCount() {
		return NoReadCommentCount;
	}

	public void setNoReadCommentCount(int noReadCommentCount) {
		this.NoReadCommentCount = noReadCommentCount;
	}

	public String getUserGiftCoinDetailUrl() {
		return UserGiftCoinDetailUrl;
	}

	public void setUserGiftCoinDetailUrl(String userGiftCoinDetailUrl) {
		this.UserGiftCoinDetailUrl = userGiftCoinDetailUrl;
	}

	public NdDataConst.USexy getUSexy() {
		return this.USexy;
	}

	public void setUSexy(NdDataConst.USexy u) {
		this.USexy = u;
	}

	public String getUserCoinDetailUrl() {
		return UserCoinDetailUrl;
	}

	public void setUserCoinDetailUrl(String userCoinDetailUrl) {
		UserCoinDetailUrl = userCoinDetailUrl;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this bean.
	 */
	public ArrayList<Entry> getPandaRecommandInfoList() {
		return PandaRecommandInfoList;
	}

	public String getVipHelp() {
		return VipHelp;
	}

	public void setVipHelp(String vipHelp) {
		VipHelp = vipHelp;
	}

	public void setPandaRecommandInfoList(ArrayList<Entry> pandaRecommandInfoList) {
		PandaRecommandInfoList = pandaRecommandInfoList;
	}

	/**
	 * A new Gson is built on each call. Null or empty input returns null rather than a bean, and
	 * malformed JSON throws a JsonSyntaxException.
	 */
	public static UserInfoBean getIns(String data) {
		return new Gson().fromJson(data, UserInfoBean.class);
	}

	public static class Entry implements Serializable {
		/**
		 * A fixed version number keeps serialized entries readable after compatible changes to
		 * this class.
		 */
		private static final long serialVersionUID = 1L;

		public enum Templet {
			/**
			 * tag is the string getTemplet matches against; code is empty for auto and temp1.
			 */
			auto("auto", ""), temp1("1", ""), temp2("2", "Templ2");

			public String tag, code;

			Templet(String tag, String code) {
				this.tag = tag;
				this.code = code;
			}

		}

		public String title;
		public int iconResId;
		public String iconResURL;
		public String code;
		public String data;
		public String alias;
		public int noCount;
		/**
		 * Gson fills this from the constant name, such as temp2, not from the tag "2"; getTemplet
		 * is the path for tag strings.
		 */
		public Templet templet;
		/**
		 * Links an entry back to its owning bean; Java serialization of an entry also writes this
		 * bean.
		 */
		public UserInfoBean parent;

		// Unknown tags fall back to auto.
		public static Templet getTemplet(String tm) {
			// Comparing from the constant side means a null tag does not throw. "1" gives temp1
			// and "2" gives temp2, while null, "auto" and "3" all give auto.
			if (Templet.temp1.tag.equals(tm))
				return Templet.temp1;
			else if (Templet.temp2.tag.equals(tm))
				return Templet.temp2;
			else
				return Templet.auto;
		}

	}

	public String getUserPhone() {
		return UserPhone;
	}

	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}

	public String getIsVipAlert() {
		return IsVipAlert;
	}

	public void setIsVipAlert(String isVipAlert) {
		IsVipAlert = isVipAlert;
	}

	public boolean isApp() {
		return isApp;
	}

	public void setApp(boolean isApp) {
		this.isApp = isApp;
	}

	public int getNextUpdateTimeSpan() {
		return NextUpdateTimeSpan;
	}

	public void setNextUpdateTimeSpan(int nextUpdateTimeSpan) {
		NextUpdateTimeSpan = nextUpdateTimeSpan;
	}

	public String getList() {
		return List;
	}

	public void setList(String list) {
		List = list;
	}
}
