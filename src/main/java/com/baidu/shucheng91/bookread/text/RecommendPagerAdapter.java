/*
 * Pages a list of recommended books into a grid for a ViewPager. Each page holds rows × columns
 * book covers, and both are set by init: a fixed grid in portrait, or one row sized to the screen
 * width in landscape. setData stores the list and its size, and getCount and createPage derive the
 * page count and each page's slice from them. Every cover shares one DrawableLoader, and release
 * cancels its work.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baidu.netprotocol.RecommendBean;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.common.view.BookCoverLayout;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.style.view.StyleBookCoverView;

import java.util.ArrayList;

public class RecommendPagerAdapter extends PagerAdapter
{

    /**
     * Package-private, so code outside this class can read the listener set by
     * setOnItemClickListener.
     */
    AdapterView.OnItemClickListener itemClickListener;
    private ArrayList<RecommendBean.RecommendData> books;
    /**
     * Cached by setData, and 0 when the list is null. getCount reads only this value.
     */
    private int bookCount;
    private int columns;
    private Context context;
    /**
     * One image loader shared by every cover. After release() it is null.
     */
    private DrawableLoader pullover;
    private int rows;

    public RecommendPagerAdapter(Context context1)
    {
        // Portrait defaults to 2 rows of 4 covers.
        init(context1, 2, 4);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object obj)
    {
        // Returns POSITION_NONE. After notifyDataSetChanged, the ViewPager therefore rebuilds
        // every page instead of keeping pages built from old data.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        // When the page has no books, createPage returns null. Nothing is added to the container,
        // and null is returned as the page key.
        View view = createPage(i, books);
        if(view != null)
        {
            viewgroup.addView(view);
        } else
        {
            view = null;
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        // Only View keys are removed, so a null key from an empty page is skipped.
        if(obj != null && (obj instanceof View))
            viewgroup.removeView((View)obj);
    }

    @Override
    public int getCount()
    {
        // This is ceiling division by the page size. With 2 × 4 = 8 covers per page, 17 books give
        // (17 + 7) / 8 = 3 pages, and 0 books give 0 pages.
        int i = rows * columns;
        return (bookCount + i - 1) / i;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewgroup, int i, Object obj)
    {
        super.setPrimaryItem(viewgroup, i, obj);
    }

    /**
     * Builds one cover view. A null entry gets the default cover and no book name; createPage uses
     * such covers as placeholders.
     */
    private View createBookCover(RecommendBean.RecommendData recommenddata)
    {
        StyleBookCoverView stylebookcoverview = new StyleBookCoverView(context);
        stylebookcoverview.setBookNameSingleLine(true);
        stylebookcoverview.setDefaultBookCoverResId(R.drawable.default_cover_recommend);
        stylebookcoverview.setDrawablePullover(pullover);
        stylebookcoverview.setBookNamePadding(-1, -1, -1, AppUtils.dipToPx(5F));
        if(recommenddata != null)
        {
            stylebookcoverview.setImageUrl(recommenddata.imgurl);
            stylebookcoverview.setBookName(recommenddata.bookname, false);
        } else
        {
            stylebookcoverview.setBookName(null, false);
        }
        // The name color follows night mode: black6 at night, black2 otherwise.
        stylebookcoverview.setBookNameTextColor(ApplicationInit.appContext.getResources().getColor(ReadSettings.getInstance().isNightMode() ? R.color.black6 : R.color.black2));
        return stylebookcoverview;
    }

    /**
     * Builds page i as a vertical stack of rows. It returns null when the list is empty or the
     * page's first index is past the end. For example, with 2 × 4, page 2 starts at index 16, so a
     * 16-book list gives null.
     */
    private View createPage(int i, ArrayList<RecommendBean.RecommendData> arraylist)
    {
        LinearLayout page = null;
        if(arraylist != null && !arraylist.isEmpty())
        {
            int size = arraylist.size();
            int first = rows * i * columns;
            if(first < size)
            {
                page = new LinearLayout(context);
                page.setOrientation(1);
                // Gravity 49 combines TOP and CENTER_HORIZONTAL.
                page.setGravity(49);
                page.setPadding(0, AppUtils.dipToPx(8F), 0, AppUtils.dipToPx(5F));
                // Spacers between columns use weight 1, so the spare width is shared evenly among
                // them. Spacers between rows are fixed at 12 dp.
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-2, -2);
                layoutparams.weight = 1.0F;
                LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(-1, -2);
                layoutparams1.height = AppUtils.dipToPx(12F);
                for(int row = 0; row < rows; row++)
                {
                    LinearLayout linearlayout = new LinearLayout(context);
                    linearlayout.setOrientation(0);
                    linearlayout.setGravity(16);
                    int padding = AppUtils.dipToPx(12.5F);
                    linearlayout.setPadding(padding, 0, padding, 0);
                    for(int column = 0; column < columns; column++)
                    {
                        // The absolute index is first + row × columns + column. For example, on
                        // page 1 of a 2 × 4 grid, row 1 and column 2 give 8 + 4 + 2 = 14.
                        int index = columns * row + first + column;
                        RecommendBean.RecommendData recommenddata;
                        View view;
                        // Both past-the-end positions and null list entries fall through to the
                        // placeholder below.
                        if(index < size && (recommenddata = arraylist.get(index)) != null)
                        {
                            view = createBookCover(recommenddata);
                            // The click listener receives the absolute list index, not the
                            // position on the page.
                            view.setOnClickListener(new ItemClickListener(this, view, index));
                        } else
                        {
                            view = null;
                        }
                        // empty cells keep their place in the grid
                        if(view == null)
                        {
                            view = createBookCover(null);
                            // Visibility 4 (INVISIBLE) keeps the cell's space, so a partly filled
                            // last page keeps the same column positions.
                            view.setVisibility(4);
                        }
                        linearlayout.addView(view, -2, -2);
                        // Spacers go only between cells, not after the last column or below the
                        // last row.
                        if(column != columns - 1)
                            linearlayout.addView(new LinearLayout(context), layoutparams);
                    }

                    page.addView(linearlayout, -1, -2);
                    if(row != rows - 1)
                        page.addView(new LinearLayout(context), layoutparams1);
                }
            }
        }
        return page;
    }

    /**
     * Sets the grid size. In portrait it uses i rows and j columns. In landscape it forces one
     * row, and the columns are the number of cover widths that fit the screen, where a cover width
     * is the bitmap width plus twice the margin. The column count is capped at 7: for example,
     * 1920 / 240 = 8 is reduced to 7.
     */
    public void init(Context context1, int i, int j)
    {
        context = context1;
        // Each call replaces the loader with a new one.
        pullover = new DrawableLoader();
        ScreenSize screensize = ScreenSize.current();
        if(screensize.landscape)
        {
            rows = 1;
            int k = BitmapUtils.getResourceSize(R.drawable.bookcover_0).width + (BookCoverLayout.margin << 1);
            columns = Math.min(screensize.width / k, 7);
        } else
        {
            rows = i;
            columns = j;
        }
    }

    public void release()
    {
        if(pullover != null)
        {
            // Pending image loads are cancelled, and the loader is dropped. Covers created
            // afterwards get a null loader.
            pullover.cancelAll();
            pullover = null;
        }
    }

    /**
     * Only stores the list and its size. The caller must call notifyDataSetChanged for the pages
     * to be rebuilt.
     */
    public void setData(ArrayList<RecommendBean.RecommendData> arraylist)
    {
        books = arraylist;
        int i;
        if(books != null)
            i = books.size();
        else
            i = 0;
        bookCount = i;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onitemclicklistener)
    {
        itemClickListener = onitemclicklistener;
    }
}
