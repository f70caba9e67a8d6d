/*
 * Serializable holder for one share request. Title, text, links, thumbnail and flags are filled
 * through setters, and the object then travels in an Intent extra to ShareActivity, so every field
 * except the transient thumbnail must stay serializable.
 */
package com.baidu.shucheng91.share.helper;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareData implements Serializable {
	public void setDescription(String description) {
		this.description = description;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	/// <summary>
	/// 微博的标题
	/// </summary>
	private String title;

	/// <summary>
	/// 微博内容
	/// </summary>
	private String text;

	/// <summary>
	/// 微博的链接地址，图片的站内地址
	/// </summary>
	private String imageUrl;

	/// <summary>
	/// 微博的链接地址
	/// </summary>
	private String url;

	/// <summary>
	/// 微博的描述信息
	/// </summary>
	private String description;

	/// <summary>
	/// 微博的缩略图
	/// </summary>
	private transient Bitmap thumbnail;

	/**
	 * Marks the target platform; openShareActivity overwrites it with "sina" before sending the
	 * object on.
	 */
	private String extra;

	private boolean autoFinish = false;

	private String appName;

	/**
	 * True when the text goes through ShareActivity to be edited before it is shared.
	 */
	private boolean editable;

	private String bookId;

	/**
	 * 分享类型
	 */
	private int shareType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The share text lives in the field named text; only getContent and setContent reach it.
	 */
	public String getContent() {
		return text;
	}

	public void setContent(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String ext) {
		this.extra = ext;
	}

	public boolean isAutoFinish() {
		return autoFinish;
	}

	public void setAutoFinish(boolean autoFinish) {
		this.autoFinish = autoFinish;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	/**
	 * The bitmap is transient, so it is dropped when the object is serialized into a Bundle and
	 * reads as null on the receiving side.
	 */
	public void setThumbnail(Bitmap bmp) {
		this.thumbnail = bmp;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
}
