/*
 * Holds one catalog chapter as parseCatalog fills it: identity fields, name, download URL, price
 * and license, plus the page index and gift type added afterwards. ChapterListAdapter reads it to
 * choose a row's label, and buildPaymentEntity reads it to build a purchase.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.text.TextUtils;

import java.io.Serializable;

public class ChapterInfo implements Serializable {
	private String bookId;
	private int chapterIndex;
	private String chapterName = null;
	private String zipUrl = null;
	private String chapterId = null;
	private String catalogId;
	private int coin = 0;
	private boolean licensed = false;
	private String novelBkCrid;
	
	private int pageIndex;
	
	private int giftType;
	
	private String coinOriginal;
	private String buyMessageValue;
	
	public String getNovelBkCrid() {
		return novelBkCrid;
	}

	public void setNovelBkCrid(String novelBkCrid) {
		this.novelBkCrid = novelBkCrid;
	}

	public final String getBookId() {
		return bookId;
	}
	
	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}
	
	public final void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public String getChapterName() {
		return chapterName;
	}
	
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	
	public String getZipUrl() {
		return zipUrl;
	}
	
	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}
	/**
	 * The same for every chapter, whatever its zip URL.
	 */
	public String getFileExtension() {
		return ".zip";
	}

	public String getChapterId() {
		return chapterId;
	}
	
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public int getCoin() {
		return coin;
	}
	
	public void setCoin(int coin) {
		this.coin = coin;
	}

	public final String getCatalogId() {
		return catalogId;
	}
	
	public final void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public boolean isLicensed() {
		return licensed;
	}
	
	/**
	 * A license value of 1 or more counts as licensed, while zero and negatives count as free; for
	 * example, 2 gives true and -1 gives false.
	 */
	public void setLicensed(int license) {
		if(license >= 1){
			this.licensed = true;
		}else {
			this.licensed = false;
		}
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getCoinOriginal() {
		return coinOriginal;
	}

	public void setCoinOriginal(String coinOriginal) {
		this.coinOriginal = coinOriginal;
	}

	public String getBuyMessageValue() {
		return buyMessageValue;
	}

	public void setBuyMessageValue(String buyMessageValue) {
		this.buyMessageValue = buyMessageValue;
	}
	
	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}
	
	/**
	 * Matches a fixed marker inside novelBkCrid. When any chapter matches, parseCatalog skips the
	 * push-based page update.
	 */
	public boolean isSpecialChapter() {
		return getNovelBkCrid().contains("_9999999088_");
	}

	/**
	 * Equality rests on novelBkCrid alone: both chapters must carry the same non-empty value, so a
	 * chapter with an empty or null id equals no other.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof ChapterInfo) {
			ChapterInfo ci = (ChapterInfo)o;
			return (!TextUtils.isEmpty(novelBkCrid) && novelBkCrid.equals(ci.novelBkCrid));
		}
		return false;
	}


}
