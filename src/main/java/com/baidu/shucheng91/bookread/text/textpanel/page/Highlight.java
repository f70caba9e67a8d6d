/*
 * Holds one colored rectangle that a Page fills behind its text; the constructor copies the given
 * bounds into a new RectFex.
 */
package com.baidu.shucheng91.bookread.text.textpanel.page;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * 绘图高亮区域类
 */
public class Highlight implements Serializable {

	public RectFex rect;

	public int color;

	final Page page;

	public Highlight(Page page, RectF rect, int color) {
		this.page = page;
		this.rect = new RectFex(rect.left, rect.top,
				rect.right, rect.bottom);
		this.color = color;
	}
}
