/*
 * Runs on the looper of the thread that created it and, on any message, replaces the text name
 * with the downloaded preview image. The image view is sized from the file's dimensions treated as
 * dip values and converted to pixels, and the text view is hidden.
 */
package com.baidu.shucheng91.setting.color;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.util.AppUtils;

import java.io.File;

class ThumbnailHandler extends Handler {
	final TypefaceViewBinder binder;
	final File file;
	final TextView nameText;
	final ImageView nameImage;
	
	ThumbnailHandler(TypefaceViewBinder binder, File file, TextView nameText,
			ImageView nameImage) {
		this.binder = binder;
		this.file = file;
		this.nameText = nameText;
		this.nameImage = nameImage;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The message's contents are ignored; nothing changes if the file is missing or either
		// view is null.
		if (file != null && file.exists() && file.isFile() && nameText != null && nameImage != null) {
			nameText.setVisibility(View.GONE);
			nameImage.setVisibility(View.VISIBLE);
			BitmapDrawable bd = new BitmapDrawable(file.getAbsolutePath());
			bd.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
			ScreenSize size = BitmapUtils.getImageSize(file.getAbsolutePath());
			nameImage.getLayoutParams().width = AppUtils.dipToPx(size.width);
			nameImage.getLayoutParams().height = AppUtils.dipToPx(size.height);
			nameImage.setImageDrawable(bd);
		}
	}
}
