/*
 * Describes an image placed on a Page: three strings given at construction, a position set later,
 * and a bitmap attached through setBitmap. Page draws the bitmap at (x, y) only while it is
 * non-null and not recycled. Page.clear() calls recycleBitmap, which has no recyclable flag,
 * unlike PageBitmap.
 */
package com.baidu.shucheng91.bookread.text.textpanel.page;

import android.graphics.Bitmap;

import com.baidu.shucheng91.common.BitmapUtils;

import java.io.Serializable;

/**
 * 图片类
 *
 */
public class PageImage implements Serializable {
	
	final Page page;
	
	protected String text;
	protected String subText;

	protected String extraText;

	protected float x;

	protected float y;

	protected Bitmap bitmap;

	public PageImage(Page page, String text, String subText, String extraText) {
		this.page = page;
		this.text = text;
		this.subText = subText;
		this.extraText = extraText;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public String getText() {
		return text;
	}
	public String getSubText() {
		return subText;
	}
	public String getExtraText() {
		return extraText;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void recycleBitmap() {
		if(!BitmapUtils.isBitmapNullOrRecycled(bitmap)){
			bitmap.recycle();
			bitmap = null;
		}
	}

}
