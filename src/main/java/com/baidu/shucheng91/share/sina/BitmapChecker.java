/*
 * Tells whether a stream or file holds a decodable image by reading only its header dimensions
 * through BitmapFactory.
 */
package com.baidu.shucheng91.share.sina;

import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapChecker {
	
	public static boolean isValidImage(InputStream instream) {
		if (instream != null) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Only bounds are decoded, so no pixel memory is allocated; an unrecognized stream
			// leaves width and height non-positive.
			options.inJustDecodeBounds = true;

			final InputStream stream = instream instanceof BufferedInputStream ? instream
					: new BufferedInputStream(instream);
			BitmapFactory.decodeStream(stream, null, options);
			try {
				// The stream is closed here, including one handed in by the caller.
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return options.outHeight > 0 && options.outWidth > 0;
		}
		return false;
	}

	public static boolean isValidImageFile(String path) {
		try {
			return isValidImage(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

}
