/*
 * TableLayout for the shelf grid that stores layout values set from outside and, when it holds no
 * items at the library root, draws a centred empty-shelf icon with hint text itself. The paint
 * prepared at construction serves only that drawing, and onDraw runs at all only because initPaint
 * clears the will-not-draw flag. The row, column and item-size setters just store values here.
 */
package com.baidu.shucheng91.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;

public class BookShelfTableLayout extends TableLayout {
    private BookShelfSpec switchDataListener;
    private BookShelfMarker createFolderListener;

    private int rowCount;
    private int colCount;

    /**
     * Default item size until setItemWidth and setItemHeight replace it.
     */
    private int itemWidth = 160;
    private int itemHeight = 145;
    private int itemCount = 0;

    private Paint paint;

    public BookShelfTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BookShelfTableLayout(Context context) {
        super(context);
        initPaint();
    }

    /**
     * A ViewGroup skips onDraw by default, so setWillNotDraw(false) is needed for the empty-state
     * drawing; the 18 sp text size matches the offset used for the hint's baseline.
     */
    private void initPaint() {
        super.setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
        paint.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paint.setColor(getResources().getColor(R.color.gray4));
        paint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18));
    }

    private int getFirstVisiblePosition() {
        return 0;
    }

    /**
     * Returns the count last given to setItemCount, not the number of child views; onDraw uses it
     * to decide whether the shelf is empty.
     */
    public int getCount() {
        return itemCount;
    }

    public void setSwitchDataListener(BookShelfSpec switchDataListener) {
        this.switchDataListener = switchDataListener;
    }

    public void setCreateFolderListener(BookShelfMarker createFolderListener) {
        this.createFolderListener = createFolderListener;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemCount(int count) {
        itemCount = count;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private ImageView drawView;

    public void setDrawView(ImageView drawView) {
        this.drawView = drawView;
    }

    private boolean libRoot;

    public void setLibRoot(boolean libRoot) {
        this.libRoot = libRoot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn only when the item count is zero and libRoot is set; otherwise nothing is added to
        // the default drawing.
        if (itemCount == 0 && libRoot) {
            Drawable drawable = getResources().getDrawable(R.drawable.no_book_display);
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                //绘制图标
                canvas.drawBitmap(bitmap,
                        (getWidth() - drawable.getIntrinsicWidth()) / 2.0f,
                        (getHeight() - drawable.getIntrinsicHeight()) / 2.0f
                                - 0.5f * AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35),
                        paint);

                String tip = getResources().getString(R.string.shelf_no_book_display_1);
                // The hint is centred by its measured width; its baseline is 2.5 × 35 dp plus 18
                // sp below the icon's unlifted top, e.g. with the numbers above and 18 sp = 36 px
                // it is 400 + 175 + 36 = 611.
                canvas.drawText(tip, (getWidth() - paint.measureText(tip)) / 2.0f,
                        ((getHeight() - drawable.getIntrinsicHeight()) / 2.0f) + 2.5f * AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35)
                                + AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18),
                        paint);
            }
        }
    }
}
