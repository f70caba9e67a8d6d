/*
 * Decodes image bytes into Android bitmaps, computes aspect-preserving fit geometry, and hands XOR
 * decryption to Encypt. decodeBounds reads only the image dimensions, and its Options can be
 * passed to decodeBitmap. decodeBitmap then decodes the pixels and, through scaleBitmap, shrinks
 * the result when its decoded size differs from the requested size. fitRect, alignRect and fitSize
 * all compare the width and height scale ratios and fit along the smaller ratio. The decrypt entry
 * points return the input array untouched for a zero key, null data or zero length.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.nd.android.pandareaderlib.util.Logger;

public class BitmapUtils {

    public static BitmapFactory.Options decodeBounds(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decoder fills outWidth and outHeight without allocating
        // pixels, so the null bitmap it returns is ignored.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        return options;
    }
    
    public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options option, int reqWidth, int reqHeight) {
        if ( option == null ) {
            option = new BitmapFactory.Options();
        }
        
        // Options coming from decodeBounds still have inJustDecodeBounds set, and clearing it is
        // what makes this call return pixels.
        option.inJustDecodeBounds = false;
        
        Bitmap bitmap = null;
        
        try {
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
            // If the RGB_565 decode yields null, the decode is retried once with ARGB_4444.
            if (bitmap == null) {
                option.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        // outWidth and outHeight describe the decoded image, so scaling is attempted only on a
        // size mismatch; a failed decode stays null because scaleBitmap passes null through.
        if (option.outHeight != reqHeight || option.outWidth != reqWidth) {
            try {
                bitmap = scaleBitmap(bitmap, option, reqWidth, reqHeight);
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        return bitmap;
    }

    /**
     * Only shrinks, to exactly the requested size without keeping the aspect ratio: 800x600
     * requested as 400x400 becomes 400x400, while 300x200 stays as it is. Null input or a
     * non-positive reqWidth is returned unchanged.
     */
    private static Bitmap scaleBitmap(Bitmap src, BitmapFactory.Options opt, int reqWidth, int reqHeight) {

        if (src == null || reqWidth <= 0)
            return src;

        if (opt.outWidth > reqWidth || opt.outHeight > reqHeight)
            src = Bitmap.createScaledBitmap(src, reqWidth, reqHeight, true);

        return src;
    }
    
    public static String tagOf(Class<?> clazz) {
        return "[" + clazz.getSimpleName() + "]";
    }
    
    /**
     * Centres the largest rect with the source aspect ratio inside width x height, or the full
     * area when stretching. Example: a 100x50 rect into 200x200 gives scales 2 and 4, so it pads
     * vertically by (200-2*50)/2=50, giving Rect(0,50,200,150).
     */
    public static Rect fitRect(Rect rect, int width, int height, boolean stretch) {
        int paddingLeft = 0;
        int paddingRight = width;
        int paddingTop = 0;
        int paddingBottom = height;

        float scaleWidth = width / (1.0f * rect.width());
        float scaleHeight = height / (1.0f * rect.height());

        if (!stretch) {
            if (scaleWidth >= scaleHeight) {
                paddingLeft = (int) ((width - scaleHeight * rect.width()) / 2);
                paddingRight = width - paddingLeft;
            } else {
                paddingTop = (int) ((height - scaleWidth * rect.height()) / 2);
                paddingBottom = height - paddingTop;
            }
        } else {
            paddingRight = (short) width;
            paddingBottom = (short) height;
        }

        Rect r = new Rect(paddingLeft, paddingTop, paddingRight, paddingBottom);

        return r;
    }

    /**
     * The fit is computed in dest's own size, then shifted by dest's top-left so that it lies
     * inside dest.
     */
    public static Rect alignRect(Rect src, Rect dest) {
        Rect r = fitRect(src, dest.width(), dest.height(), false);
        r.offset(dest.left, dest.top);
        return r;
    }
    
    /**
     * Example: 400x300 into 200x200 gives scales 0.5 and 0.667, so the height becomes
     * (int)(300*0.5)=150 and the result is {200,150}; the int casts truncate.
     */
    public static int[] fitSize(int srcWidth, int srcHeight, int desWidth, int desHeight){
        
        float scaleWidth = desWidth / (1.0f * srcWidth);
        float scaleHeight = desHeight  / (1.0f * srcHeight);
        
        if (scaleWidth >= scaleHeight) {
            desWidth = (int) (srcWidth * scaleHeight);
        }
        else{
            desHeight = (int) (srcHeight * scaleWidth);
        }
        
        return new int[]{desWidth,desHeight};
    }
    
    public static byte[] decrypt(byte[] data, int key){
        return decryptWithLength(data, key, data == null ? 0 : data.length);
    }
    
    public static byte[] decryptWithLength(byte[] data, int key, int length){
        if (key == 0 || data == null || length == 0)
            return data;
        
        return Encypt.decryptWithLength(data, key, length);
    }

}
