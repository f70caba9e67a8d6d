/*
 * A magnifier view that draws a content bitmap clipped to a rounded rectangle, then overlays a
 * slightly transparent frame bitmap at full size. setZoomBitmap must be called before
 * setMagnifierDown, since both build the clip from the frame's size, and each call adds a
 * rectangle to the clip path without resetting it. magnifierDown decides how far down the content
 * sits inside the frame. When attached, the view switches to a software layer and also clears the
 * hardware fields of its attach info through reflection, logging and ignoring any failure.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.Field;

public class ZoomView extends View
{
    private Bitmap contentBitmap;

    private Bitmap zoomBitmap;

    private boolean magnifierDown = true;

    private Paint paint = new Paint();

    private Path roundPath;

    public ZoomView(Context context)
    {
        super(context);
        paint.setAntiAlias(true);
        // Colour and stroke style do not affect drawBitmap; onDraw uses this paint only for its
        // alpha.
        paint.setColor(0xff008000);
        paint.setStyle(Paint.Style.STROKE);
        roundPath = new Path();
    }

    public void setZoomBitmap(Bitmap zoomBitmap)
    {
        this.zoomBitmap = zoomBitmap;
        // The clip is inset 3dp at the left and top, 5dp at the right and 13dp at the bottom of
        // the frame, with a 5 px corner radius; zoomBitmap must not be null.
        roundPath.addRoundRect(new RectF(AppUtils.dipToPx(3), AppUtils.dipToPx(3),
                                         this.zoomBitmap.getWidth() - AppUtils.dipToPx(5),
                                         this.zoomBitmap.getHeight() - AppUtils.dipToPx(13)),
                               5, 5, Path.Direction.CW);
    }

    public void setContentBitmap(Bitmap contentBitmap)
    {
        this.contentBitmap = contentBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            // The clip is saved and restored around the content, so the frame bitmap is drawn
            // without it.
            canvas.save();
            canvas.clipPath(roundPath);
            paint.setAlpha(255);
            if (contentBitmap != null && !contentBitmap.isRecycled())
            {
                // Content sits 5dp from the left in both cases, and 5dp down when magnifierDown is
                // true or 16dp down otherwise.
                if (magnifierDown)
                {
                    canvas.drawBitmap(contentBitmap, AppUtils.dipToPx(5), AppUtils.dipToPx(5), paint);
                }
                else
                {
                    canvas.drawBitmap(contentBitmap, AppUtils.dipToPx(5), AppUtils.dipToPx(16), paint);
                }
            }
            canvas.restore();
            // An alpha of 220 out of 255 leaves the frame about 86 percent opaque, so the content
            // shows through it.
            paint.setAlpha(220);
            if (zoomBitmap != null && !zoomBitmap.isRecycled())
            {
                canvas.drawBitmap(zoomBitmap, 0, 0, paint);
            }
        }
        catch (Exception e)
        {
            // Any exception while drawing is logged, and the rest of this frame's drawing is
            // skipped.
            Logger.logException(e);
        }
    }

    /**
     * Stores the flag and adds to the clip path a rounded rectangle inset 3dp at the left, top and
     * right and 9dp at the bottom; zoomBitmap must already be set.
     */
    public void setMagnifierDown(boolean magnifierDown)
    {
        this.magnifierDown = magnifierDown;
        if (magnifierDown)
        {
            roundPath.addRoundRect(new RectF(AppUtils.dipToPx(3), AppUtils.dipToPx(3),
                                             zoomBitmap.getWidth() - AppUtils.dipToPx(3),
                                             zoomBitmap.getHeight() - AppUtils.dipToPx(9)),
                                   5, 5, Path.Direction.CW);
        }
        else
        {
            roundPath.addRoundRect(new RectF(AppUtils.dipToPx(3), AppUtils.dipToPx(3),
                                             zoomBitmap.getWidth() - AppUtils.dipToPx(3),
                                             zoomBitmap.getHeight() - AppUtils.dipToPx(9)),
                                   5, 5, Path.Direction.CW);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The software layer is requested first. The reflective step below also marks the attach
        // info as not hardware accelerated and clears its renderer. If a field is missing on the
        // running platform, the exception is logged and only the software layer applies.
        AppUtils.setLayerTypeNoPaint(this, View.LAYER_TYPE_SOFTWARE);
        // 通过反射关闭该视图的硬件加速
        try
        {
            Field mAttachInfo = View.class.getDeclaredField("mAttachInfo");
            mAttachInfo.setAccessible(true);
            Object viewAttachInfo = mAttachInfo.get(this);
            Class<?> attachInfoClass = Class.forName("android.view.View$AttachInfo");
            Field mHardwareAccelerated = attachInfoClass.getDeclaredField("mHardwareAccelerated");
            mHardwareAccelerated.setAccessible(true);
            mHardwareAccelerated.setBoolean(viewAttachInfo, false);
            Field mHardwareRenderer = attachInfoClass.getDeclaredField("mHardwareRenderer");
            mHardwareRenderer.setAccessible(true);
            mHardwareRenderer.set(viewAttachInfo, null);
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }
}
