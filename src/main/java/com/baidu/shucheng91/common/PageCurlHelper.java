/*
 * Static geometry and drawing helpers for a page-curl effect. They derive fold corners and
 * intersections from a touch, clamp touches into the page, build reflection and mirror matrices,
 * size the rectangles that shadow gradients are drawn into, and paint the book-box frame bitmaps.
 * Lazily built static caches hold the box bounds, the shadow offset, the night color filter, the
 * scheme color and the per-color-mode gradient sets. One Matrix is shared by getShadowMatrix and
 * getMirrorMatrix and rewritten by each call, so a returned matrix is only valid until the next
 * call to either.
 */
package com.baidu.shucheng91.common;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.setting.PageColorScheme;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.ref.SoftReference;

public class PageCurlHelper {

    /**
     * Tolerance taken from the text panel's touch slop; clampToPage compares it against corner.x -
     * cap.x.
     */
    public static final int cornerLimit = TextDraw.touchSlopPx;

    /**
     * Math.sqrt(100) gives 10.0, which is cast to 10.
     */
    public static final int shadowRadius = (int) Math.sqrt(100);

    /**
     * Upper bound applied by clampDistance. It is read once at class load from
     * AppUtils.dipToPx(10.0f) and is not recomputed afterwards.
     */
    private static final int maxDistance = AppUtils.dipToPx(10.0f);

    /**
     * A 4x5 ColorMatrix in row-major order: R, G and B are each scaled by 0.55 and raised by 100,
     * and alpha is scaled by 0.4. A white channel 255 becomes about 240, black 0 becomes 100, and
     * opaque alpha 255 becomes 102.
     */
    private static final float[] nightMatrixValues = new float[]{
            .55f, 0, 0, 0, 100, 0, .55f, 0, 0, 100, 0, 0, .55f, 0, 100, 0, 0, 0, .4f, 0};
    /**
     * Built once by getNightColorFilter; volatile so a thread that skips the lock still sees the
     * finished filter.
     */
    private static volatile ColorMatrixColorFilter nightColorFilter;

    /**
     * Nine values in Matrix.setValues order. getShadowMatrix overwrites only indices 0, 1, 3 and
     * 4, so translation slots 2 and 5 stay 0 and the last row stays 0, 0, 1.
     */
    private static float[] matrixValues = new float[]{
            0, 0, 0, 0, 0, 0, 0, 0, 1};
    /**
     * Single instance handed out by both getShadowMatrix and getMirrorMatrix; callers must use or
     * copy it before calling either method again.
     */
    private static volatile Matrix sharedMatrix;

    /**
     * Not a bounding box: top and bottom hold the heights of the top and bottom frame drawables,
     * and left and right stay 0. It is filled on the first call for the orientation at that moment
     * and never recomputed.
     */
    private static volatile Rect bookBoxBounds;
    /**
     * Soft reference to a two-slot array of gradient sets indexed by color mode. Once the
     * collector clears it, getShadowSetCache makes a fresh, empty array.
     */
    private static volatile SoftReference<ShadowDrawables[]> drawableCache;

    private static String lastSchemeName;
    /**
     * -1 means not computed yet; once it is set to a non-negative value it never changes.
     */
    private static int cachedShadowWidth = -1;
    /**
     * -1 means not read yet. Opaque white (0xFFFFFFFF) is also -1, so a white back-page color is
     * re-read on every call.
     */
    private static int cachedColor = -1;

    /**
     * Values below the cap, including negatives, pass through. With a cap of 20, 35 gives 20 and
     * -5 stays -5.
     */
    public static float clampDistance(float distance) {
        return Math.min(maxDistance, distance);
    }

    /**
     * Returns one shared Rect built on the first call, so a change made by any caller is seen by
     * getShadowOffset, getBoxMatrix and every later caller.
     */
    public static Rect getBoxBounds() {
        if (bookBoxBounds == null) {
            synchronized (PageCurlHelper.class) {
                if (bookBoxBounds == null) {
                    bookBoxBounds = new Rect();
                    boolean landScape = isLandscape();
                    ScreenSize top = BitmapUtils.getResourceSize(landScape
                            ? R.drawable.bookbox_hori_top : R.drawable.bookbox_top);
                    ScreenSize bottom = BitmapUtils.getResourceSize(landScape
                            ? R.drawable.bookbox_hori_bottom : R.drawable.bookbox_bottom);
                    // A null size from BitmapUtils.getResourceSize leaves that edge at 0.
                    bookBoxBounds.left = 0;
                    bookBoxBounds.top = top != null ? top.height : 0;
                    bookBoxBounds.right = 0;
                    bookBoxBounds.bottom = bottom != null ? bottom.height : 0;
                }
            }
        }
        return bookBoxBounds;
    }

    /**
     * Rounds 30% of the box's left inset half up: a left of 25 gives (int)(7.5 + 0.5) = 8. Because
     * getBoxBounds sets left to 0, the result is 0 unless a caller has changed that shared Rect
     * first.
     */
    public static int getShadowOffset() {
        if (cachedShadowWidth < 0) {
            synchronized (PageCurlHelper.class) {
                if (cachedShadowWidth < 0) {
                    cachedShadowWidth = (int) ((getBoxBounds().left * 0.3f) + 0.5f);
                }
            }
        }

        return cachedShadowWidth;
    }

    public static int offsetByShadow(int origin) {
        return origin - getShadowOffset();
    }

    /**
     * Mutates touchPoint in place. leftPoint and rightPoint are where the perpendicular bisector
     * of touch and corner meets the corner's horizontal and vertical lines. An exact x tie with
     * either point would make the line through them vertical, which the slope form in
     * computeLineIntersection cannot hold.
     */
    public static void avoidDegenerateX(PointF touchPoint, PointF cornerPoint) {
        PointF midPoint = new PointF();
        midPoint.x = (touchPoint.x + cornerPoint.x) * 0.5f;
        midPoint.y = (touchPoint.y + cornerPoint.y) * 0.5f;

        PointF leftPoint = new PointF();
        PointF rightPoint = new PointF();

        // Formula: x = M.x − (C.y−M.y)²/(C.x−M.x). For corner (1080,1920) and touch (600,1500), M
        // is (840,1710), leftPoint.x = 840 − 210²/240 = 656.25 and rightPoint.y ≈ 1435.7, so
        // touch.x 600 is left alone. If touch.x equals corner.x, the float division gives an
        // infinity or NaN instead of throwing, and the test below is false.
        leftPoint.x = midPoint.x - (cornerPoint.y - midPoint.y) * (cornerPoint.y - midPoint.y)
                / (cornerPoint.x - midPoint.x);
        leftPoint.y = cornerPoint.y;
        rightPoint.x = cornerPoint.x;
        rightPoint.y = midPoint.y - (cornerPoint.x - midPoint.x) * (cornerPoint.x - midPoint.x)
                / (cornerPoint.y - midPoint.y);
        // Only an exact float tie triggers the nudge; moving 0.13 to the left breaks it.
        if (touchPoint.x - leftPoint.x == 0 || touchPoint.x - rightPoint.x == 0) {
            Logger.e("E.R.R.O.R: [" + (touchPoint.x - leftPoint.x) + ", "
                    + (touchPoint.x - rightPoint.x) + "]");
            touchPoint.x -= 0.13f;
        }
    }

    /**
     * Writes each line as y = kx + b, with k = Δy/Δx and b = (x1·y2 − x2·y1)/(x1 − x2). Example:
     * (0,0)-(2,2) gives k1 = 1 and b1 = 0; (0,2)-(2,0) gives k2 = −1 and b2 = 2; so x = 2/2 = 1
     * and y = 1.
     */
    public static void computeLineIntersection(PointF intersect,
                                               PointF lineStart1, PointF lineEnd1,
                                               PointF lineStart2, PointF lineEnd2) {
        float k1 = (lineEnd1.y - lineStart1.y)
                / (lineEnd1.x - lineStart1.x);
        float b1 = (lineStart1.x * lineEnd1.y - lineEnd1.x
                * lineStart1.y)
                / (lineStart1.x - lineEnd1.x);
        // A vertical first line is only logged; its infinite or NaN slope is already computed and
        // carries into intersect. Parallel lines (k1 == k2) likewise divide by zero below.
        if (lineEnd1.x - lineStart1.x == 0) {
            Logger.e("illegal point");
        }

        float k2 = (lineEnd2.y - lineStart2.y)
                / (lineEnd2.x - lineStart2.x);
        float b2 = (lineStart2.x * lineEnd2.y - lineEnd2.x
                * lineStart2.y)
                / (lineStart2.x - lineEnd2.x);
        intersect.x = (b2 - b1) / (k1 - k2);
        intersect.y = k1 * intersect.x + b1;
    }

    /**
     * x is pageSize.width in every branch, whichever side of ±cornerLimit corner.x − cap.x falls
     * on. y snaps to 0 when cap.y is in the top third and to the page height otherwise: with
     * height 1920, cap.y 500 gives 0 and 700 gives 1920.
     */
    public static void clampToPage(PointF result, PointF corner, PointF cap, ScreenSize pageSize) {
        result.x = corner.x - cap.x < -cornerLimit ? pageSize.width
                : corner.x - cap.x > cornerLimit ? pageSize.width
                : pageSize.width;
        result.y = cap.y < pageSize.height * 0.3333f ? 0 : pageSize.height;
    }

    /**
     * Result lies in (−180, 180]: (1, 1) gives 45 and (−1, 0) gives 180.
     */
    public static float angleDegrees(float y, float x) {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Uses exact float comparison, so only the points (0, height) and (width, 0) count as corners,
     * with no tolerance.
     */
    public static boolean isAtPageCorner(ScreenSize pageSize, PointF point) {
        return (point.x == 0 && point.y == pageSize.height)
                || (point.x == pageSize.width && point.y == 0);
    }

    /**
     * Moves pivot by clampDistance(factor)·1.414 in direction π/4 minus the angle from
     * controlPoint to pivot. Text pages negate y both in the angle and when applying the offset.
     * Example for a text page: with controlPoint 10 px left of pivot, v = π/4 and each offset ≈
     * factor, so factor 5 (under the cap) gives (pivot.x+5, pivot.y−5).
     */
    public static PointF projectPoint(CurlPoints points, PointF pivot,
                                      boolean isImagePage, float factor) {
        double v;
        if (isImagePage) {
            v = Math.PI / 4 - Math.atan2(points.controlPoint.y - pivot.y, pivot.x - points.controlPoint.x);
        } else {
            v = Math.PI / 4 - Math.atan2(pivot.y - points.controlPoint.y,
                    pivot.x - points.controlPoint.x);
        }
        float offsetX = (float) (clampDistance(factor) * 1.414f * Math.cos(v));
        float offsetY = (float) (clampDistance(factor) * 1.414f * Math.sin(v));
        float x = pivot.x + offsetX;
        float y;
        if (isImagePage) {
            y = pivot.y + offsetY;
        } else {
            y = pivot.y - offsetY;
        }
        return new PointF(x, y);
    }

    /**
     * 获取镜像变换后的印记位置点A
     */
    public static Point getFlipPointA(PointF touchPoint, PointF directivePoint, ScreenSize screenSize, int direction) {
        Point result = new Point();
        // Direction 2 sets x to −(width − 0.1 + touch.x). Direction 1 takes x from the inverse
        // corner mapping and overwrites touchPoint.y, which the y step then uses; other directions
        // leave x at 0. Example, direction 1, page 1080×1920, touch (600,1500): the corner is ≈
        // (759.9, 1080), x = (int)(1800.0 − 759.9) = 1040, touch.y becomes 1080, and with
        // directivePoint.y > 0, y = (int)(1920 − 1.1 − 1080) = 838.
        if (direction == 2) {
            result.x = -(int) (screenSize.width - 0.1f + touchPoint.x);
        } else if (direction == 1) {
            PointF defaultCorner = computeDefaultCornerFromPoint(screenSize, touchPoint);
            result.x = (int) (screenSize.width * 1.6667f - defaultCorner.x);
            touchPoint.y = defaultCorner.y;
        }
        if (directivePoint.y > 0) {
            result.y = (int) (screenSize.height - 0.1f - 1 - touchPoint.y);
        } else {
            result.y = (int) (1 - touchPoint.y + 0.1f);
        }
        return result;
    }

    /**
     * 获取镜像变换后的印记位置点B
     */
    public static Point getFlipPointB(PointF touchPoint, PointF directivePoint, ScreenSize screenSize, int direction) {
        Point result = new Point();
        // Direction 66 reflects x against width − 0.1. Direction 65 gives −(2·width)·0.3333 −
        // touch.x; for width 1080 and touch.x 100 that is (int)(−819.9) = −819; other directions
        // leave x at 0. Unlike getFlipPointA, touchPoint is not modified, and the lower branch
        // subtracts 0.1 instead of 1.1.
        if (direction == 66) {
            result.x = (int) (screenSize.width - 0.1f - touchPoint.x);
        } else if (direction == 65) {
            result.x = (int) (-(screenSize.width << 1) * 0.3333f - touchPoint.x);
        }
        if (directivePoint.y > 0) {
            result.y = (int) (screenSize.height - 0.1f - touchPoint.y);
        } else {
            result.y = (int) (1 - touchPoint.y + 0.1f);
        }
        return result;
    }

    /**
     * 限制触摸位置坐标
     *
     * @return 是否将触摸点固定到了底边
     */
    public static boolean clampTouchPoint(ScreenSize screenSize, PointF ref, PointF directivePoint, float x, float y, boolean isHorizontal) {
        // In horizontal mode x is kept inside (0, width): anything past width becomes width − 0.1,
        // and zero or below becomes 0.1.
        if (isHorizontal) {
            boolean isMirrored = x > screenSize.width;
            x = isMirrored ? screenSize.width - 0.1f : x <= 0 ? 0.1f : x;
        }
        ref.x = x;
        boolean extremeMirror = false;
        // With the bottom-corner lock on, y is pinned and true is returned, either on OS release
        // 4.1.1 or when directivePoint.y is strictly inside the middle third. A null
        // directivePoint only fails the second test. Example: height 1920, directive y 900 gives
        // ref.y 1919.9 and returns true.
        if (ReadSettings.getInstance().isBottomCornerLocked() && ("4.1.1".equals(Build.VERSION.RELEASE) || (directivePoint != null
                && directivePoint.y > screenSize.height * 0.3333f && directivePoint.y < screenSize.height * 0.6667f))) {
            ref.y = screenSize.height - 0.1f;
            extremeMirror = true;
        } else if (y > screenSize.height) {
            ref.y = screenSize.height - 0.1f;
        } else if (y < 0) {
            ref.y = 0.1f;
        } else {
            ref.y = y;
        }
        return extremeMirror;
    }

    public static PointF computeDefaultCorner(ScreenSize screenSize, PointF touchPoint, PointF pinPoint) {
        return computeCornerSide(screenSize, touchPoint, pinPoint, 1);
    }

    /**
     * Only sides 1 and 65 fill the result; any other side returns (0, 0). It may raise the
     * caller's pinPoint.x.
     */
    public static PointF computeCornerSide(ScreenSize screenSize, PointF touchPoint, PointF pinPoint, int side) {
        PointF result = new PointF();
        if (side == 1 || side == 65) {
            // pin.x is raised to 0.4·width when it is below that and either: the touch is in the
            // bottom third with pin.y < 0.4·height, or the touch is in the top third with pin.y
            // past the top third.
            if (touchPoint.y > (screenSize.height * 0.6667f) && pinPoint.x < screenSize.width * 0.4f && pinPoint.y < screenSize.height * 0.4f) {
                pinPoint.x = screenSize.width * 0.4f;
            } else if (touchPoint.y < screenSize.height * 0.3333f && pinPoint.x < screenSize.width * 0.4f && pinPoint.y > screenSize.height * 0.3333f) {
                pinPoint.x = screenSize.width * 0.4f;
            }

            // x moves left from the pin by half its distance to the right edge. y moves halfway
            // toward the height unless the pin is in the top third. For page 1080×1920, touch y
            // 1500 and pin (300,500): pin.x becomes 432, x = 432 − 648/2 = 108, and y stays 500.
            result.x = pinPoint.x - (screenSize.width - pinPoint.x) * 0.5f;

            result.y = pinPoint.y > screenSize.height * 0.3333f ? pinPoint.y + (screenSize.height - pinPoint.y) * 0.5f : pinPoint.y;
        }

        return result;
    }

    /**
     * Inverts computeCornerSide's formulas: x = (2·p.x + w)/3 undoes x = p.x − (w − p.x)/2, and y
     * = 2·p.y − h undoes y = (p.y + h)/2. For example, 108 on width 1080 maps back to ≈ 432. The y
     * test uses integer height / 3, and sides other than 1 and 65 give (0, 0).
     */
    public static PointF computeCornerFromPoint(ScreenSize screenSize, PointF pivot, int side) {
        PointF result = new PointF();
        if (side == 1 || side == 65) {
            result.x = (pivot.x * 2.0f + screenSize.width) * 0.3333f;
            result.y = pivot.y > screenSize.height / 3 ? (pivot.y * 2.0f - screenSize.height) : pivot.y;
        }

        return result;
    }

    public static PointF computeDefaultCornerFromPoint(ScreenSize screenSize, PointF pivot) {
        return computeCornerFromPoint(screenSize, pivot, 1);
    }

    /**
     * Joins the points in order and closes the path; fewer than two points give an empty Path.
     */
    public static Path buildPolygonPath(PointF... points) {
        Path path = new Path();
        int pointCount = points.length;
        if (points != null && pointCount > 1) {
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < pointCount; i++) {
                path.lineTo(points[i].x, points[i].y);
            }
            path.close();
        }

        return path;
    }

    /**
     * Traces the page curve start→end, runs straight to pointA and then to the shadow curve's end,
     * follows that curve back to its start, goes to pointB and closes. Any null argument yields an
     * empty Path.
     */
    public static Path buildCurlPath(CurlPoints pageMask, CurlPoints shadowMask, PointF pointA, PointF pointB) {
        Path path = new Path();
        if (pageMask != null && shadowMask != null && pointA != null && pointB != null) {
            path.moveTo(pageMask.startPoint.x, pageMask.startPoint.y);
            path.quadTo(pageMask.controlPoint.x, pageMask.controlPoint.y, pageMask.endPoint.x, pageMask.endPoint.y);
            path.lineTo(pointA.x, pointA.y);
            path.lineTo(shadowMask.endPoint.x, shadowMask.endPoint.y);
            path.quadTo(shadowMask.controlPoint.x, shadowMask.controlPoint.y, shadowMask.startPoint.x, shadowMask.startPoint.y);
            path.lineTo(pointB.x, pointB.y);
            path.close();
        }
        return path;
    }

    /**
     * A strip a quarter of width wide beside startPoint.x, running height down from startPoint.y.
     * With start (400,0) and width 80: image flips span x 400 to 421, other pages x 380 to 400.
     */
    public static Rect getVerticalShadowRect(boolean isImageFlip, CurlPoints points, float height, float width) {
        int left, right;
        if (isImageFlip) {
            left = (int) points.startPoint.x;
            right = (int) (points.startPoint.x + width * 0.25f) + 1;
        } else {
            left = (int) (points.startPoint.x - width * 0.25f);
            right = (int) points.startPoint.x;
        }

        return new Rect(left, (int) points.startPoint.y, right, (int) (points.startPoint.y + height));
    }

    /**
     * Spans from 15% of the gap (shadowMask.x − pageMask.x) left of shadowMask.x to 30% right of
     * it, at full page height. pageMask.x 300 and shadowMask.x 400 give x 385 to 430. A negative
     * gap leaves left greater than right.
     */
    public static Rect getRightShadowRect(PointF pageMask, PointF shadowMask, ScreenSize pageSize) {
        int left = (int) (shadowMask.x - (shadowMask.x - pageMask.x) * 0.15f);
        int right = (int) (shadowMask.x + (shadowMask.x - pageMask.x) * 0.3f);

        return new Rect(left, 0, right, pageSize.height);
    }

    /**
     * The width argument sets the vertical span, upward from controlPoint.y. The capped height
     * sets the horizontal span: right of controlPoint.x for image flips, left of it otherwise.
     */
    public static Rect getHorizontalShadowRect(boolean isImageFlip, CurlPoints points, float width, float height) {
        int left, top, right, bottom;
        if (isImageFlip) {
            left = (int) points.controlPoint.x;
            right = (int) (points.controlPoint.x + clampDistance(height));
        } else {
            left = (int) (points.controlPoint.x - clampDistance(height));
            right = (int) points.controlPoint.x + 1;
        }
        top = (int) (points.controlPoint.y - width);
        bottom = (int) points.controlPoint.y;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Uses the same gap as getRightShadowRect, with the split reversed and 2 px of padding on each
     * side. pageMask.x 300 and shadowMask.x 400 give x 368 to 417.
     */
    public static Rect getRightEdgeRect(PointF pageMask, PointF shadowMask, ScreenSize pageSize) {
        int left = (int) (shadowMask.x - (shadowMask.x - pageMask.x) * 0.3f) - 2;
        int right = (int) (shadowMask.x + (shadowMask.x - pageMask.x) * 0.15f) + 2;

        return new Rect(left, 0, right, pageSize.height);
    }

    public static Rect getLeftEdgeRect(PointF shadowMask, PointF pointA, float width, ScreenSize pageSize) {
        int left = (int) (shadowMask.x - clampDistance(width));
        int right = (int) shadowMask.x;
        return new Rect(left, 0, right, pageSize.height);
    }

    /**
     * Vertically the box covers the capped height below controlPoint.y for image flips and above
     * it otherwise, overlapping controlPoint.y by 1 px. cornerDistance is measured to the origin,
     * or to (0, height) when controlPoint.y is negative.
     */
    public static Rect getDiagonalShadowRect(boolean isImageFlip, CurlPoints points, float width, float height, ScreenSize pageSize) {
        Rect result = new Rect();
        int top, bottom;
        if (isImageFlip) {
            top = (int) (points.controlPoint.y - 1);
            bottom = (int) (points.controlPoint.y + clampDistance(height));
        } else {
            top = (int) (points.controlPoint.y - clampDistance(height));
            bottom = (int) (points.controlPoint.y + 1);
        }
        float cornerDistance = (float) Math.hypot(points.controlPoint.x,
                (points.controlPoint.y < 0) ? (points.controlPoint.y - pageSize.height) : points.controlPoint.y);
        // Example: control (300,400), width 200, cap 20 gives distance 500 > 200, so x runs from
        // 300−20−500 = −220 to 300+200−500 = 0. If the distance were within width, x would run
        // from control.x − width to control.x.
        if (cornerDistance > width) {
            result.set((int) (points.controlPoint.x - clampDistance(height) - cornerDistance),
                    top,
                    (int) (points.controlPoint.x + width - cornerDistance),
                    bottom);
        } else {
            result.set((int) (points.controlPoint.x - width),
                    top,
                    (int) (points.controlPoint.x),
                    bottom);
        }

        return result;
    }

    public static Rect getCornerShadowRect(boolean isImageFlip, CurlPoints pageMask, CurlPoints shadowMask, float width) {
        int centerX, centerY;
        float distanceX, distanceY, minDistance;
        // The cast binds to the sum, then >> 1 halves it rounding toward negative infinity (−3
        // gives −2). Example: start.x 100 and control.x 300 give centerX 200 and distanceX 100.
        // Shadow y 0 and 50 give distanceY 25, so minDistance is 25 and a text page spans x 73 to
        // 102.
        centerX = (int) (pageMask.startPoint.x + pageMask.controlPoint.x) >> 1;
        centerY = (int) (shadowMask.startPoint.y + shadowMask.controlPoint.y) >> 1;
        distanceX = Math.abs(centerX - pageMask.controlPoint.x);
        distanceY = Math.abs(centerY - shadowMask.controlPoint.y);
        minDistance = Math.min(distanceX, distanceY);
        int left, right, top, bottom;

        if (isImageFlip) {
            left = (int) (pageMask.startPoint.x - 2);
            right = (int) (minDistance + pageMask.startPoint.x + 2);
        } else {
            left = (int) (pageMask.startPoint.x - minDistance - 2);
            right = (int) (pageMask.startPoint.x + 2);
        }
        top = (int) pageMask.startPoint.y;
        bottom = (int) (pageMask.startPoint.y + width);

        return new Rect(left, top, right, bottom);
    }

    /**
     * Reflects about a line through shadowPoints.controlPoint. The 2×2 block [1−2c², 2cs; 2cs,
     * 1−2s²] has determinant 1 − 2(c²+s²) = −1 for unit (s, c).
     */
    public static Matrix getShadowMatrix(PointF pageMask, CurlPoints shadowPoints, CurlPoints pagePoints) {
        if (sharedMatrix == null) {
            synchronized (Matrix.class) {
                if (sharedMatrix == null) {
                    sharedMatrix = new Matrix();
                }
            }
        } else {
            sharedMatrix.reset();
        }

        // s and c are the normalised legs of one vector; if both legs are 0, dd is 0 and all four
        // entries become NaN.
        float dd = (float) Math.hypot(pageMask.x - shadowPoints.controlPoint.x, pagePoints.controlPoint.y - pageMask.y);
        float sin0 = (pageMask.x - shadowPoints.controlPoint.x) / dd;
        float cos0 = (pagePoints.controlPoint.y - pageMask.y) / dd;
        matrixValues[0] = 1 - 2 * cos0 * cos0;
        matrixValues[1] = 2 * cos0 * sin0;
        matrixValues[3] = matrixValues[1];
        matrixValues[4] = 1 - 2 * sin0 * sin0;

        sharedMatrix.setValues(matrixValues);
        // preTranslate runs before the reflection and postTranslate after it, so the reflection
        // pivots on controlPoint instead of the origin.
        sharedMatrix.preTranslate(-shadowPoints.controlPoint.x, -shadowPoints.controlPoint.y);
        sharedMatrix.postTranslate(shadowPoints.controlPoint.x, shadowPoints.controlPoint.y);

        return sharedMatrix;
    }

    public static ColorMatrixColorFilter getNightColorFilter() {
        if (nightColorFilter == null) {
            synchronized (ColorMatrixColorFilter.class) {
                if (nightColorFilter == null) {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.set(nightMatrixValues);
                    nightColorFilter = new ColorMatrixColorFilter(colorMatrix);
                }
            }
        }
        return nightColorFilter;
    }

    /**
     * Maps x to anchor.x + width − x when flip is false and to anchor.x − x when it is true; y is
     * unchanged. With width 1080, anchor 500 and x 100: 1480 without flip, 400 with it.
     */
    public static Matrix getMirrorMatrix(ScreenSize pageSize, PointF anchorPoint, boolean flip) {
        if (sharedMatrix == null) {
            synchronized (Matrix.class) {
                if (sharedMatrix == null) {
                    sharedMatrix = new Matrix();
                }
            }
        } else {
            sharedMatrix.reset();
        }

        if (!flip) {
            sharedMatrix.preTranslate(-pageSize.width, 0);
        }
        sharedMatrix.postScale(-1, 1);
        sharedMatrix.postTranslate(anchorPoint.x, 0);

        return sharedMatrix;
    }

    public static Matrix getDefaultMirrorMatrix(ScreenSize pageSize, PointF anchorPoint) {
        return getMirrorMatrix(pageSize, anchorPoint, false);
    }

    /**
     * Re-reads getBackPageColor when nothing is cached, when forced, or when the current scheme
     * name is non-empty and differs from the last one. An empty or null name never forces a
     * refresh on its own.
     */
    public static int getSchemeColor(boolean isUpdateColor) {
        String currentSchemeName = ReadSettings.getInstance().getSchemeName();

        if (cachedColor == -1 || isUpdateColor
                || (!TextUtils.isEmpty(currentSchemeName) && !currentSchemeName.equals(lastSchemeName))) {
            Logger.debug("%%  >>> SchemeName: " + currentSchemeName + ", Last: " + lastSchemeName + ", color: " + cachedColor + ", isUpdateColor: " + isUpdateColor);

            cachedColor = PageColorScheme.getBackPageColor();
            lastSchemeName = currentSchemeName;
            Logger.debug("%%  SchemeName: " + lastSchemeName + ", color: " + cachedColor);
        }

        return cachedColor;
    }

    /**
     * Creates a fresh Matrix on each call, translated by (left − shadow offset, top). A top frame
     * 60 tall with offset 0 gives (0, 60).
     */
    public static Matrix getBoxMatrix(boolean isOriginVisible, int type) {
        Matrix matrix = new Matrix();
        Rect rect = getBoxBounds();
        matrix.postTranslate(offsetByShadow(rect.left), rect.top);
        return matrix;
    }

    /**
     * Setting 1 forces landscape and 0 forces portrait. Any other value follows the device
     * configuration, with the display size deciding when that is undefined.
     */
    public static boolean isLandscape() {
        boolean landscape = true;
        ReadSettings config = ReadSettings.getInstance();
        int orientation = ApplicationInit.appContext.getResources().getConfiguration().orientation;
        if (config.getScreenOrientation() != 1) {
            if (config.getScreenOrientation() == 0) {
                landscape = false;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                landscape = false;
            } else if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // orientation undefined: decide by the display's proportions
                DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();
                // A square display counts as portrait.
                if (dm.widthPixels <= dm.heightPixels) {
                    landscape = false;
                }
            }
        }
        return landscape;
    }

    /**
     * Re-reads the orientation on every call, unlike getBoxBounds, which keeps the frame heights
     * from its first call. The top frame is drawn first, then the bottom one.
     */
    public static void drawBookBox(Canvas canvas, int width, int height) {
        if (canvas == null) {
            return;
        }
        boolean landScape = isLandscape();
        drawBoxBitmap(canvas, CurlEdge.top, width, height, landScape
                ? R.drawable.bookbox_hori_top : R.drawable.bookbox_top);
        drawBoxBitmap(canvas, CurlEdge.bottom, width, height, landScape
                ? R.drawable.bookbox_hori_bottom : R.drawable.bookbox_bottom);
    }

    /**
     * Each getter below returns a gradient from the set for the current color mode. That set is
     * built on first use, or again after the soft cache is cleared.
     */
    public static GradientDrawable getGradientB() {
        return getShadowSet().gradientB;
    }

    public static GradientDrawable getReverseGradientB() {
        return getShadowSet().reverseGradientB;
    }

    public static GradientDrawable getGradientA() {
        return getShadowSet().gradientA;
    }

    public static GradientDrawable getReverseGradientA() {
        return getShadowSet().reverseGradientA;
    }

    public static GradientDrawable getBottomUpGradient() {
        return getShadowSet().bottomUpGradient;
    }

    public static GradientDrawable getTopDownGradient() {
        return getShadowSet().topDownGradient;
    }

    public static GradientDrawable getGradientC() {
        return getShadowSet().gradientC;
    }

    public static GradientDrawable getReverseGradientC() {
        return getShadowSet().reverseGradientC;
    }


    /**
     * Decodes the drawable afresh on each call, stretches the whole bitmap into a rectangle chosen
     * by edge, draws it and frees its pixels. A null canvas or an id of 0 draws nothing.
     */
    private static void drawBoxBitmap(Canvas canvas, CurlEdge curlEdge, int width, int height, int xmlId) {
        if (canvas == null || xmlId == 0) {
            return;
        }
        isLandscape();
        Rect src = new Rect();
        Rect dst = new Rect();
        Resources resource = ApplicationInit.appContext.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resource, xmlId);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        switch (curlEdge) {
            case right: {
                src.set(0, 0, bitmapWidth, bitmapHeight);
                dst.set(width - bitmapWidth, 0, width, height);
            }
            break;

            case bottom: {
                src.set(0, 0, bitmapWidth, bitmapHeight);
                dst.set(0, height - bitmapHeight, width - 0, height);
            }
            break;

            case top: {
                src.set(0, 0, bitmapWidth, bitmapHeight);
                dst.set(0, 0, width - 0, bitmapHeight);
            }
            break;

            case left: {
                src.set(0, 0, bitmapWidth, bitmapHeight);
                dst.set(0, 0, bitmapWidth, height);
            }
            break;

            case shadow_middle: {
                src.set(0, 0, bitmapWidth, bitmapHeight);
                // Subtraction binds before >> 1, centring the strip: width 1080 and bitmap width
                // 40 give left 520, so the strip spans x 520 to 560.
                int left = width - bitmapWidth >> 1;
                dst.set(left, 0, left + bitmapWidth, height);
            }
            break;
            case shadow_lefe: {
                src.set(0, 0, bitmapWidth, bitmapHeight);
                dst.set(0, 0, bitmapWidth, width);
            }
            default:
                break;
        }
        canvas.drawBitmap(bitmap, src, dst, null);
        // The bitmap belongs to this call alone, so its pixels are released right after the single
        // draw.
        bitmap.recycle();
    }

    /**
     * The color mode index must be 0 or 1, the length of the cache array; any other value throws
     * ArrayIndexOutOfBoundsException. The slot is filled under the ShadowDrawables lock, so each
     * cache array holds at most one set per mode.
     */
    private static ShadowDrawables getShadowSet() {
        int schemeIndex = ReadSettings.getInstance().getColorModeIndex();

        ShadowDrawables[] cache = getShadowSetCache();
        if (cache[schemeIndex] == null) {
            synchronized (ShadowDrawables.class) {
                if (cache[schemeIndex] == null) {
                    cache[schemeIndex] = new ShadowDrawables();
                }
            }
        }

        // Reads through the local strong reference, so the array stays reachable until return.
        return cache[schemeIndex];
    }

    /**
     * The soft reference is read again inside the lock, so threads racing on a cleared cache end
     * up sharing one new array.
     */
    private static ShadowDrawables[] getShadowSetCache() {
        ShadowDrawables[] cache = drawableCache == null ? null : drawableCache.get();
        if (cache == null) {
            synchronized (ShadowDrawables.class) {
                cache = drawableCache == null ? null : drawableCache.get();
                if (cache == null) {
                    cache = new ShadowDrawables[2];
                    drawableCache = new SoftReference<ShadowDrawables[]>(cache);
                }
            }
        }
        return cache;
    }

    /**
     * Private, so the all-static class is never instantiated.
     */
    private PageCurlHelper() {
    }
}
