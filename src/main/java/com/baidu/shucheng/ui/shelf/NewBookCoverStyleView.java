/*
 * Builds one grid cell from an inflated layout that holds a BookCoverImageView, a name label and a
 * selection icon, and forwards cover, title, badge and pressed-state calls to the cover view.
 * setWidth sizes the cell and fits a 3:4 cover inside side padding taken from static badge
 * dimensions. The first instance loads those dimensions once and all instances share them. The
 * name label takes its width from the computed content width, so setWidth should come before
 * setBookName.
 */
package com.baidu.shucheng.ui.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;

public class NewBookCoverStyleView extends RelativeLayout {
    private BookCoverImageView coverView = null;

    private TextView nameView = null;

    /**
     * Row and column are only stored here for callers to read back.
     */
    private int rowIndex = 0;
    private int columnIndex = 0;
    /**
     * Set by setWidth; stays 0 until then.
     */
    private int contentWidth = 0;
    /**
     * Static, so the drawable and dip sizes are loaded once by the first cell constructed and
     * reused by every later cell.
     */
    private static Drawable noReadBadge = null;
    private static int badgePadding = 0, badgeSize = 0;
    private ImageView selectIcon;

    public NewBookCoverStyleView(Context context) {
        super(context);
        initViews();
    }

    public NewBookCoverStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewBookCoverStyleView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.bookshelf_coverstyle_item, this, true);
        coverView = (BookCoverImageView) findViewById(R.id.bookshelf_item_bookcover);
        nameView = (TextView) findViewById(R.id.bookshelf_item_bookname);
        selectIcon = (ImageView) findViewById(R.id.btn_sel);
        loadBadgeResources();
    }

    private void loadBadgeResources() {
        if (noReadBadge == null) {
            noReadBadge = getResources().getDrawable(
                    R.drawable.noread_circle_red);
            noReadBadge.setBounds(0, 0, noReadBadge.getMinimumWidth(),
                    noReadBadge.getMinimumHeight());
            badgePadding = AppUtils.dipToPx(13.0F);
            badgeSize = AppUtils.dipToPx(16.0F);
        }
    }

    public void setSelStatus(boolean bShow, boolean bOpertionAll) {
        selectIcon.setVisibility(bShow ? View.VISIBLE : View.GONE);
        selectIcon.setSelected(bOpertionAll);
        if (bShow) {
            // Selection mode latches the pressed look on; hiding the selection icon clears it.
            coverView.setAlwaysPressedStyle(true);
        } else {
            coverView.setAlwaysPressedStyle(false);
            // Unlatching alone leaves the filter on, so the pressed state is also cleared
            // explicitly.
            coverView.setPressed(false);
        }
    }

    public void setDefaultCoverName(String text, int type) {
        coverView.setCoverTextVisible(true);
        coverView.setCoverText(text);
        coverView.setCoverTextType(type);
    }

    public void clearDefaultCoverName() {
        coverView.setCoverTextVisible(false);
    }

    public void setCoverBorderVisible(boolean visible) {
        coverView.setShadowVisible(visible);
    }

    public void setRowIndex(int index) {
        rowIndex = index;
    }

    public void setColumeIndex(int index) {
        columnIndex = index;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumeIndex() {
        return columnIndex;
    }

    public ImageView getBookCoverImageView() {
        return coverView;
    }

    /**
     * Uses the cover width from the last setWidth, so the name lines up with the cover.
     */
    public void setBookName(String name, boolean hasNoRead) {
        nameView.setText(name);
        nameView.setWidth(contentWidth);
    }

    public void setCoverImageView(Bitmap bm) {
        coverView.setImageBitmap(bm);
    }

    public void setCoverImageView(Drawable d) {
        coverView.setImageDrawable(d);
    }

    public void setCoverImageView(int id) {
        coverView.setImageResource(id);
    }

    /**
     * Zero hides the tag. Counts from 1 to 98 show the number and 99 or more show "99+", so 98
     * gives "98" and 150 gives "99+".
     */
    public void setUpdateCount(int count) {
        if (count == 0) {
            coverView.setUpdateVisible(false);
        } else {
            coverView.setUpdateVisible(true);
            if (count < 99) {
                coverView.setUpdateText("" + count);
            } else {
                coverView.setUpdateText("99+");
            }
        }
    }

    /**
     * With nWidth 360 and badgePadding 39 (13dp at density 3), the cover is 282 wide and (int)(282
     * * 4 / 3) = 376 tall. The selection icon is 4 pixels larger each way, at 286 by 380, and both
     * are centered horizontally. The cell itself gets LinearLayout parameters with wrapped height.
     */
    public void setWidth(int nWidth) {
        this.setLayoutParams(new LinearLayout.LayoutParams(
                nWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        contentWidth = nWidth - badgePadding * 2;
        int bookConverHeight = (int) (contentWidth * 4.0 / 3.0);
        LayoutParams coverParam = new LayoutParams(contentWidth,
                bookConverHeight);
        coverParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        coverView.setLayoutParams(coverParam);
        LayoutParams selSatusParam = new LayoutParams(contentWidth + 4,
                bookConverHeight + 4);
        selSatusParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        selectIcon.setLayoutParams(selSatusParam);
    }

}
