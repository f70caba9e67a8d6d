/*
 * A BitmapDrawable that can be built from a file path with memory-saving decoding and that refuses
 * to paint a missing or recycled bitmap. The path constructor decodes before the drawable exists
 * and hands the result, possibly null, to the parent. draw checks the bitmap on every call and
 * catches anything thrown while painting.
 */
package com.baidu.shucheng91.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.shucheng91.common.BitmapUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SafeBitmapDrawable extends BitmapDrawable
{

    public SafeBitmapDrawable()
    {
    }

    public SafeBitmapDrawable(Bitmap bitmap)
    {
        super(bitmap);
    }

    public SafeBitmapDrawable(String s)
    {
        // Any decode failure yields null here, so the drawable exists with no bitmap and draw must
        // cope with that.
        super(decodeSampledBitmap(s));
    }

    // Decodes the file as RGB_565, downsampling larger files to save memory
    private static Bitmap decodeSampledBitmap(String s)
    {
        Bitmap bitmap = null;
        File file = new File(s);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // These two options let the platform reclaim the decoded pixels and decode them again when
        // needed.
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputstream = null;
        try
        {
            // Opening a missing file throws here, is caught below, and the result is null.
            inputstream = new FileInputStream(file);
            // 0x28000 is 163840 bytes and 0xf000 is 61440. A 100000-byte file takes the second
            // branch and decodes at half width and height, a quarter of the pixels. A 200000-byte
            // file decodes at a quarter of each side. Files up to 61440 bytes decode at full size.
            if(file.length() > 0x28000L)
            {
                options.inSampleSize = 4;
                Logger.e((new StringBuilder()).append("tooo big bmp ").append(s).append("  size ").append(file.length()).toString());
            } else
            if(file.length() > 0xf000L)
            {
                options.inSampleSize = 2;
                Logger.e((new StringBuilder()).append("too big bmp ").append(s).append("  size ").append(file.length()).toString());
            }
            bitmap = BitmapFactory.decodeStream(inputstream, null, options);
        }
        catch(Exception exception)
        {
            Logger.e(exception);
        }
        finally
        {
            // The stream is closed on every path, including after a decode failure.
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch(IOException ioexception)
                {
                    Logger.e(ioexception);
                }
        }
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas)
    {
        try
        {
            // The check runs on each draw because the bitmap can be recycled after the drawable
            // was built.
            if(!BitmapUtils.isBitmapNullOrRecycled(getBitmap()))
            {
                super.draw(canvas);
                return;
            } else
            {
                Logger.e("$$$ Bitmap is recycled.");
                return;
            }
        }
        catch(Throwable throwable)
        {
            // Any Throwable, including OutOfMemoryError, is swallowed and a collection is
            // requested, so a failed frame draws nothing instead of crashing.
            System.gc();
        }
    }
}
