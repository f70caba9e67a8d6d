package com.baidu.shucheng.ui.shelf.cover;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 封面加载结果回调
 * 
 */
public interface CoverCallback {

	/**
	 * 加载封面完成时回调
	 * 
	 * @param item
	 *            项
	 * @param view
	 *            封面对应的视图
	 * @param cover
	 *            封面
	 */
	public void onCoverLoaded(BookItem item, View view, Bitmap cover);

}
