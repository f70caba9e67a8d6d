/*
 * Renders one PDF page by passing its pageIndex to a PdfParser for both the bitmap drawing and the
 * link lookup. The parser is set only by the constructor that takes a SizeInfo.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.shucheng91.bookread.pdf.LinkInfo;
import com.baidu.shucheng91.bookread.pdf.PdfParser;
import com.baidu.shucheng91.common.SizeInfo;

public class PdfPageView extends PageView {

	private PdfParser parser;

	public PdfPageView(Context context) {
		super(context);
	}

	public PdfPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PdfPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PdfPageView(Context context, PdfParser parser, SizeInfo sizeInfo) {
		super(context, sizeInfo);
		this.parser = parser;
	}

	@Override
	protected void drawPageBitmap(Bitmap bitmap, int sizeX, int sizeY, int patchX, int patchY,
			int patchWidth, int patchHeight) {
		// Skips null or recycled bitmaps; otherwise passes the full size and the patch rectangle
		// to the parser unchanged.
		if (bitmap != null && !bitmap.isRecycled()) {
			parser.drawPage(pageIndex, bitmap, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight);
		}
	}

	@Override
	protected LinkInfo[] getLinkInfo() {
		// Returns the parser's link areas for this page.
		return parser.getPageLinks(pageIndex);
	}
}
