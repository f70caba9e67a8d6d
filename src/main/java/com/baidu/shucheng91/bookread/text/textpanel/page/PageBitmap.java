/*
 * Places one Bitmap at (x, y) on a Page. recycle() frees it only when the owner marked it
 * recyclable, so non-recyclable bitmaps survive Page.clear().
 */
package com.baidu.shucheng91.bookread.text.textpanel.page;

import android.graphics.Bitmap;

import com.baidu.shucheng91.common.BitmapUtils;

import java.io.Serializable;

/**
 * 图片类
 * 
 */
public class PageBitmap implements Serializable {

	final Page page;

	protected float x;

	protected float y;

	protected boolean recyclable;

	protected Bitmap bitmap = null;

	public PageBitmap(Page page, Bitmap bitmap, float x, float y,
			boolean recyclable) {
		this.page = page;
		this.x = x;
		this.y = y;
		this.bitmap = bitmap;
		this.recyclable = recyclable;
	}

	protected void recycle() {
		if (recyclable && !BitmapUtils.isBitmapNullOrRecycled(bitmap)) {
			bitmap.recycle();
			// Nulling the field makes Page's draw loop skip this entry.
			bitmap = null;
		}
	}
}
