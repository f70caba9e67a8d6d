package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of a purchase: on success where to download, on failure the ways to pay.
 */
public class PayResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg;
	/**
	 * Null when the reply has no data key.
	 */
	private Data data;

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	/**
	 * Parses the result part of a reply. Unknown keys are ignored, absent ones keep their
	 * defaults; null or malformed text gives null.
	 */
	public static PayResultBean getIns(String data) {
		try {
			// Null or bad JSON gives null.
			return new Gson().fromJson(data, PayResultBean.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Flags are kept as text, as sent. An absent key gives null, not "0".
		 */
		private String iserror;
		private String headtitle;
		private String toptip;
		private String bottomtip;
		/**
		 * Spelled as the reply's key. Correcting the spelling would leave the field unread.
		 */
		private String discription;
		private String isgiftbuy;
		/**
		 * The class comment ties paySuccess to success and payError to failure. Either one is null
		 * when its key is absent.
		 */
		private PaySuccess paySuccess;
		private PayError payError;

		public String getIserror() {
			return iserror;
		}

		public String getHeadtitle() {
			return headtitle;
		}

		public String getToptip() {
			return toptip;
		}

		public String getBottomtip() {
			return bottomtip;
		}

		public String getDiscription() {
			return discription;
		}

		public String getIsgiftbuy() {
			return isgiftbuy;
		}

		public PaySuccess getPaySuccess() {
			return paySuccess;
		}

		public PayError getPayError() {
			return payError;
		}

		public static class PaySuccess implements Serializable {

			private static final long serialVersionUID = 1L;

			private String downloadUrl;
			private String type;
			private String returnmsg;

			public String getDownloadUrl() {
				return downloadUrl;
			}

			public String getType() {
				return type;
			}

			public String getReturnmsg() {
				return returnmsg;
			}
		}

		public static class PayError implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * Null when the reply has no paylist key.
			 */
			private ArrayList<PayItem> paylist;

			public ArrayList<PayItem> getPaylist() {
				return paylist;
			}

			/**
			 * One way to pay (recharge channel).
			 */
			public static class PayItem implements Serializable {

				private static final long serialVersionUID = 1L;

				private String title;
				private String src;
				private String href;
				/**
				 * Text, as sent. Null when absent.
				 */
				private String isLastPay;
				private String actType;

				public String getTitle() {
					return title;
				}

				public String getSrc() {
					return src;
				}

				public String getHref() {
					return href;
				}

				public String getIsLastPay() {
					return isLastPay;
				}

				public String getActType() {
					return actType;
				}
			}
		}
	}
}
