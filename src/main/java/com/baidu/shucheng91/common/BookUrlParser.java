/*
 * Turns ampersand-separated query strings into NdbBookInfo or Book objects. Each method splits on
 * '&', matches each piece against known key prefixes and URL-decodes the values it stores. Unknown
 * keys are ignored, and a key that appears twice keeps its last value. Only parseBookDetailUrl
 * takes a full URL and reads just the part after the '?'.
 */
package com.baidu.shucheng91.common;

import android.text.TextUtils;

import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.ndb.model.NdbBookInfo;
import com.nd.android.pandareaderlib.util.Logger;

import java.net.URLDecoder;
import java.util.Locale;

public class BookUrlParser {

	/**
	 * 解析资源参数，获取书名、id、restype
	 *
	 * @param urlParams 参数部分 格式："name=书名&id=1&xmlpath=xxxxxx"
	 *
	 * @return 资源
	 */
	public static NdbBookInfo parseResourceParams(String urlParams) {
		String[] params;
		params = urlParams.split("&");
		int paramsLength = params.length;
		NdbBookInfo ndbBookInfo = new NdbBookInfo();

		for (int i = 0; i < paramsLength; i++) {
			// Only the name key is matched case-insensitively here; the id, xmlpath and restype
			// keys must be lowercase.
			if (params[i].toLowerCase(Locale.getDefault()).startsWith("name=")) {
				ndbBookInfo.setName(URLDecoder.decode(params[i].substring(5)));
			} else if (params[i].startsWith("id=")) {
				ndbBookInfo.setType(3);
				ndbBookInfo.setId(params[i].substring(3));
			} else if (params[i].startsWith("xmlpath=")) {
				URLDecoder.decode(params[i].substring(8));
			} else if (params[i].startsWith("restype=")) {
				// Integer.valueOf throws NumberFormatException for a non-numeric value such as
				// restype=abc, and the exception propagates out of this method.
				ndbBookInfo.setResType(Integer.valueOf(params[i].substring(8)));
			}
		}

		return ndbBookInfo;
	}

	public static NdbBookInfo parseResourceParamsContains(String urlParams) {
		String[] params;
		params = urlParams.split("&");
		int paramsLength = params.length;
		NdbBookInfo ndbBookInfo = new NdbBookInfo();

		for (int i = 0; i < paramsLength; i++) {
			// "name=" is matched anywhere in the parameter, and the value is taken from after
			// it. For "bookname=x" the value becomes "x".
			if (params[i].contains("name=")) {
				ndbBookInfo.setBookName(URLDecoder.decode(params[i].substring(params[i].indexOf("name=") + 5)));
			} else if (params[i].startsWith("id=")) {
				// Reached only when the piece does not contain name=, so a piece such as id=name=x
				// is read as a name, not an id.
				ndbBookInfo.setId(params[i].substring(3));
			} else if (params[i].contains("xmlpath=")) {
				String xmlPath = URLDecoder.decode(params[i].substring(params[i].indexOf("xmlpath=") + 8));
				ndbBookInfo.setXmlPath(xmlPath);
			}
		}

		return ndbBookInfo;
	}

	/**
	 * 解析简单的URL，只获取ID、restype
	 *
	 * @param urlParams 参数部分 格式："name=书名&id=1&xmlpath=xxxxxx"
	 *
	 * @return 书本
	 */
	public static Book parseBookUrl(String urlParams) {
		String[] params;
		Book book = new Book();

		// TextUtils.isEmpty also treats null as empty, so null or empty input yields a Book with
		// nothing set.
		if (!TextUtils.isEmpty(urlParams)) {
			Logger.debug("split" + urlParams);
			params = urlParams.split("&");
			int paramsLength = params.length;

			for (int i = 0; i < paramsLength; i++) {
				if (params[i].toLowerCase(Locale.getDefault()).startsWith("id=")) {
					book.setId(URLDecoder.decode(params[i].substring(3)));
				} else if (params[i].toLowerCase(Locale.getDefault()).startsWith("restype=")) {
					// The restype value is stored through setPageSize.
					book.setPageSize(Integer.valueOf(params[i].substring(8)));
				}
			}
			// The folder receives the whole raw parameter string, not a single value.
			book.setFolder(urlParams);
		}
		return book;
	}

	/**
	 * 解析Book的详细URL
	 *
	 * @param urlParams 完整URL，问号后为参数 格式："name=书名&bookid=1&xmlpath=xxxxxx"
	 *
	 * @return 书本
	 */
	public static Book parseBookDetailUrl(String urlParams) {
		String[] params;
		Book book = new Book();

		Logger.debug("split" + urlParams);

		urlParams = urlParams.trim();
		int index = urlParams.indexOf("?");

		// The '?' must be neither the first nor the last character; for 'a?' the index is 1 and
		// the length is 2, so the URL is not parsed.
		if (index > 0 && index < urlParams.length() - 1) {
			// Only the text between the first and second '?' is parsed; anything after a second
			// '?' is ignored.
			params = urlParams.split("\\?")[1].split("&");
			int paramsLength = params.length;

			for (int i = 0; i < paramsLength; i++) {
				if (params[i].toLowerCase(Locale.getDefault()).startsWith("bookname=")) {
					String bookName = URLDecoder.decode(params[i].substring(9));
					book.setName(bookName);
					Logger.debug("bookname:" + bookName);
				} else if (params[i].toLowerCase(Locale.getDefault()).startsWith("name=")) {
					String bookName = URLDecoder.decode(params[i].substring(5));
					book.setName(bookName);
					Logger.debug("bookname:" + bookName);
				} else if (params[i].toLowerCase(Locale.getDefault()).startsWith("bookid=")) {
					String bookId = URLDecoder.decode(params[i].substring(7));
					book.setId(bookId);
					Logger.debug("bookId:" + bookId);
				} else if (params[i].toLowerCase(Locale.getDefault()).startsWith("siteid=")) {
					String siteId = URLDecoder.decode(params[i].substring(7));
					book.setSiteId(siteId);
					Logger.debug("siteId:" + siteId);
				} else if (params[i].toLowerCase(Locale.getDefault()).startsWith("srcid=")) {
					URLDecoder.decode(params[i].substring(6));
				} else if (params[i].toLowerCase(Locale.getDefault()).startsWith("xmlpath=")) {
					URLDecoder.decode(params[i].substring(8));
				} else if (params[i].toLowerCase(Locale.getDefault()).startsWith("url=")) {
					// 下载地址
					String downloadUrl = URLDecoder.decode(params[i].substring(4));
					book.setDownloadUrl(downloadUrl);
				} else if (params[i].toLowerCase(Locale.getDefault()).startsWith("restype=")) {
					book.setPageSize(Integer.valueOf(params[i].substring(8)));
				}
			}
		}
		// When no name parameter was found, the name is set from whatever the id holds.
		if (TextUtils.isEmpty(book.getName())) {
			book.setName(book.getId());
		}
		// The folder keeps the full trimmed URL, including the part before the '?'.
		book.setFolder(urlParams);
		return book;
	}
}
