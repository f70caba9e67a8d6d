/*
 * Supplies the pages of a pager inside StyleWinAdFormView from a list of style forms. An image
 * form becomes a page that shows a shared placeholder bitmap while its image is requested through
 * the form view's drawablePullover. A history form becomes an inflated reading-progress card with
 * cover, title, chapter, read percent and last-read time, cached per form when there are more than
 * three pages. instantiateItem builds each page through createFormView, which also binds its
 * click, and adds it to the container; destroyItem removes it. notifyDataSetChanged clears the
 * card cache, and getItemPosition makes the pager rebuild every page.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netprotocol.FormEntity;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.BookCoverImageView;
import com.baidu.shucheng.view.cache.BitmapMemoryCache;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.db.BookRecord;
import com.baidu.shucheng91.bookread.db.NdlDatabase;
import com.baidu.shucheng91.bookshelf.BookCoverCache;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.view.IndicatorStyle;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.personal.ViewHolder;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import app.device.SysInfo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class StyleWinAdPagerAdapter extends PagerAdapter {
    /**
     * The forms to page through, one page per element, held as the caller's list; setForms does
     * not refresh the pager by itself.
     */
    private ArrayList<FormEntity.StyleForm> forms;
    /**
     * History-card views keyed by their form, created on first use and consulted only when there
     * are more than three pages.
     */
    protected Map<FormEntity.StyleForm, View> formViewCache;
    final StyleWinAdFormView adFormView;

    StyleWinAdPagerAdapter(StyleWinAdFormView styleWinAdFormView) {
        this.adFormView = styleWinAdFormView;
    }

    /**
     * Empties the history-view cache; before the first cached view exists the map is null and
     * nothing happens.
     */
    public void clearCache() {
        if (this.formViewCache != null) {
            this.formViewCache.clear();
        }
    }

    public void setForms(ArrayList<FormEntity.StyleForm> forms) {
        this.forms = forms;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached history cards are dropped before the pager rebuilds, so no page keeps a view
        // built from earlier data.
        clearCache();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.forms != null ? this.forms.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Always report POSITION_NONE so pages are rebuilt when the data changes.
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every page view is removed, including positions past the current count after the list
        // shrank.
        if (object != null && (object instanceof View)) {
            container.removeView((View) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Width of a page as a fraction of the pager's width; every page fills the pager.
     */
    public float getPageWidth(int position) {
        return 1.0f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No page is added for a missing list or an out-of-range position, and the null return
        // matches no view.
        if (this.forms == null || this.forms.isEmpty() || position >= this.forms.size()) {
            return null;
        }
        View view = createFormView(position, this.forms);
        if (view == null) {
            return null;
        }
        // The view is both added to the container and returned as the page key, which
        // isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    /**
     * Picks the form at position, builds its view by form type, then binds its click through
     * adFormView.bindClick. Returns null for an empty list, an out-of-range position or a null
     * form.
     */
    private View createFormView(int position, ArrayList<FormEntity.StyleForm> styleForms) {
        View contentView = null;
        if (styleForms == null || styleForms.isEmpty() || position >= styleForms.size()) {
            return null;
        }
        FormEntity.StyleForm styleForm = styleForms.get(position);
        if (styleForm == null) {
            return null;
        }
        // Only StyleForm1 and StyleForm100 get a page; other form types leave contentView null, so
        // no page is added.
        if (styleForm instanceof FormEntity.StyleForm1) {
            contentView = createStyleForm1View(position, (FormEntity.StyleForm1) styleForm);
        } else if (styleForm instanceof FormEntity.StyleForm100) {
            FormEntity.StyleForm100 historyForm = (FormEntity.StyleForm100) styleForm;
            // With more than three pages the history views are cached and reused.
            if (getCount() > 3) {
                if (this.formViewCache == null) {
                    this.formViewCache = new HashMap<>();
                }
                // A cached view may still sit in an older container, and a View can have only one
                // parent. So it is detached here before instantiateItem adds it again.
                if (this.formViewCache.containsKey(historyForm)) {
                    contentView = this.formViewCache.get(historyForm);
                    if (contentView != null && (contentView.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) contentView.getParent()).removeView(contentView);
                    }
                } else {
                    contentView = createStyleForm100View(historyForm, position);
                    this.formViewCache.put(historyForm, contentView);
                }
            } else {
                // With three pages or fewer, each call inflates a fresh card.
                contentView = createStyleForm100View(historyForm, position);
            }
        }
        // Clicks are bound on every build, cached views included, so each instantiation wires the
        // view to its form again.
        if (contentView != null) {
            this.adFormView.bindClick(contentView, styleForm.getFormStyle(), styleForm);
        }
        return contentView;
    }

    /**
     * Builds the page for an image form. With canNotChange, the image sits in a vertical
     * LinearLayout and keeps MATRIX scaling; otherwise the ImageView itself is the page and is
     * stretched with FIT_XY. Both start with the placeholder bitmap and then request
     * styleForm1.img. A null form yields no view.
     */
    protected View createStyleForm1View(int position, FormEntity.StyleForm1 styleForm1) {
        View view;
        if (styleForm1 != null) {
            if (styleForm1.canNotChange) {
                LinearLayout layout = new LinearLayout(this.adFormView.getContext());
                // Orientation 1 is LinearLayout.VERTICAL and gravity 16 is
                // Gravity.CENTER_VERTICAL.
                layout.setOrientation(1);
                layout.setGravity(16);
                layout.setPadding((int) ((AppUtils.applyDimension(1, 30.0f) + 0.5d)), 0, 0, this.adFormView.floatMode == IndicatorStyle.FLOAT ? 0 : (int) AppUtils.applyDimension(1, 15.0f));
                // This call replaces the padding set just above, leaving the layout with none.
                layout.setPadding(0, 0, 0, 0);
                ImageView imageView = new ImageView(this.adFormView.getContext());
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                // The placeholder bitmap is shared through the memory cache under a fixed key.
                Bitmap bitmap = BitmapMemoryCache.getBitmap("2130837716");
                // Decoded only when the memory cache misses and stored only when decoding
                // succeeded, so pages built while it stays cached share one bitmap.
                if (bitmap == null) {
                    // Required width is getPageWidth cast to int (1) times the screen width, so on
                    // a 1080-pixel screen reqWidth is 1080.
                    bitmap = decodeSampledBitmap(R.drawable.default_win_ad_image, (int) getPageWidth(position) * SysInfo.getScreenWidth(this.adFormView.getContext()));
                    if (bitmap != null) {
                        BitmapMemoryCache.putBitmap("2130837716", bitmap);
                    }
                }
                imageView.setImageBitmap(bitmap);
                // The image view is handed to drawablePullover with styleForm1.img after the
                // placeholder is already set.
                this.adFormView.drawablePullover.display(null, new ViewHolder(imageView, false, styleForm1.img));
                layout.addView(imageView);
                view = layout;
            } else {
                ImageView imageView2 = new ImageView(this.adFormView.getContext());
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                Bitmap bitmap2 = BitmapMemoryCache.getBitmap("2130837716");
                if (bitmap2 == null) {
                    bitmap2 = decodeSampledBitmap(R.drawable.default_win_ad_image, (int) getPageWidth(position) * SysInfo.getScreenWidth(this.adFormView.getContext()));
                    if (bitmap2 != null) {
                        BitmapMemoryCache.putBitmap("2130837716", bitmap2);
                    }
                }
                imageView2.setImageBitmap(bitmap2);
                this.adFormView.drawablePullover.display(null, new ViewHolder(imageView2, false, styleForm1.img));
                // This padding is replaced two lines later, so the image ends with zero padding.
                imageView2.setPadding(this.adFormView.startIndex, 0, this.adFormView.selectedIndex, this.adFormView.floatMode == IndicatorStyle.FLOAT ? 0 : (int) AppUtils.applyDimension(1, 20.0f));
                view = imageView2;
                imageView2.setPadding(0, 0, 0, 0);
            }
            return view;
        }
        view = null;
        return view;
    }

    /**
     * Inflates a reading-progress card for a history form showing cover, title, current chapter,
     * read percent and last-read time. Position 0 also shows the latest-read tip, and the form is
     * stored as the view's tag.
     */
    private View createStyleForm100View(FormEntity.StyleForm100 styleForm100, int position) {
        if (styleForm100 == null) {
            return null;
        }
        View view = View.inflate(this.adFormView.getContext(), R.layout.read_progress_pager_item, null);
        BookCoverImageView imageBookCover = (BookCoverImageView) view.findViewById(R.id.coverImg);
        // An online book (a book id and a read url, which HistoryEntry keeps as bookPath; the chapter
        // name is its coverUrl) is looked up by title; otherwise the stored book path is used.
        String path = (TextUtils.isEmpty(styleForm100.id) || TextUtils.isEmpty(styleForm100.historyData.getBookPath())) ? StoragePaths.findExistingFile(styleForm100.bookPath) : BookshelfManager.findPathByTitle(styleForm100.id);
        // A missing cover for the resolved path is replaced by the book name drawn as cover text.
        if (BookCoverCache.getInstance().isCoverMissing(path)) {
            imageBookCover.setCoverTextVisible(true);
            imageBookCover.setCoverText(styleForm100.bookName);
            imageBookCover.setCoverTextType(1);
        }
        // The cover is fetched scaled to 75 by 100 dp, converted to pixels.
        int coverWidth = AppUtils.dipToPx(75.0f);
        int coverHeight = AppUtils.dipToPx(100.0f);
        imageBookCover.setImageBitmap(BookCoverCache.getInstance().getScaledCover(path, coverWidth, coverHeight));
        ((TextView) view.findViewById(R.id.bookName)).setText(styleForm100.title);
        TextView currentChapterText = (TextView) view.findViewById(R.id.current_reading_chapter);
        TextView readPercent = (TextView) view.findViewById(R.id.read_percent);
        // A non-empty historyData book path makes the chapter line visible, fills it from coverUrl
        // and computes the percent from the stored chapter. Otherwise the line is gone and the
        // form's integer percent is shown.
        if (!TextUtils.isEmpty(styleForm100.historyData.getBookPath())) {
            String bookName = styleForm100.historyData.getCoverUrl();
            currentChapterText.setVisibility(0);
            // A name containing .txt loses its last four characters, so story.txt shows as story.
            if (bookName.contains(".txt")) {
                currentChapterText.setText(bookName.substring(0, bookName.length() - 4));
            } else {
                currentChapterText.setText(bookName);
            }
            // chapterNum is 0 for an empty id, a missing record or a failed lookup, which keeps
            // the percent at 0.00 and skips the division.
            int chapterNum = getChapterCount(styleForm100.id);
            String percent = "0.00";
            if (chapterNum != 0) {
                // Percent is (currentChapterIndex + 1) × 100 divided by chapterNum to two places,
                // with divide rounding half-even and setScale half-up. For example, index 4 of 12
                // chapters gives 500 / 12 = 41.67.
                percent = new BigDecimal((styleForm100.currentChapterIndex + 1) * 100).divide(new BigDecimal(chapterNum), 2, 6).setScale(2, 4).toString();
            }
            readPercent.setText(this.adFormView.getContext().getString(R.string.read_percent, new Object[]{percent}));
        } else {
            currentChapterText.setVisibility(8);
            readPercent.setText(this.adFormView.getContext().getString(R.string.read_percent, new Object[]{Integer.valueOf(styleForm100.percent)}));
        }
        TextView readStatus = (TextView) view.findViewById(R.id.readStatus);
        // Any exception while parsing or formatting readTime is printed, and the status text keeps
        // whatever the layout set.
        try {
            readStatus.setText(formatLastReadTime(parseDateTime(styleForm100.readTime)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The latest-read tip is visible only on the first page and gone on the rest.
        if (position == 0) {
            view.findViewById(R.id.latest_read_tip).setVisibility(0);
        } else {
            view.findViewById(R.id.latest_read_tip).setVisibility(8);
        }
        view.setTag(styleForm100);
        view.setBackgroundColor(this.adFormView.getResources().getColor(R.color.white6));
        return view;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss time in the default locale into epoch milliseconds; text that
     * does not match throws ParseException.
     */
    private long parseDateTime(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date).getTime();
    }

    /**
     * Returns the chapter count stored for the book id in the local NdlDatabase, or 0 for an empty
     * id, a missing record or any exception, which is logged.
     */
    public int getChapterCount(String id) {
        int i = 0;
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        NdlDatabase database = null;
        try {
            // A new database is opened on each call and closed in finally whether the lookup
            // returns or throws.
            database = new NdlDatabase(ApplicationInit.appContext);
            database.openDatabase();
            BookRecord mRecord = database.getRecord(id);
            if (mRecord != null) {
                i = mRecord.chapterNum;
            }
            return i;
        } catch (Exception e) {
            Logger.e(e);
            return 0;
        } finally {
            if (database != null) {
                database.closeDatabase();
            }
        }
    }

    /**
     * Builds the last-read label from the time elapsed since time. It is the last_read_time text
     * followed by a count and a unit, or, past a week, by the date formatted with the date_format
     * string.
     */
    private String formatLastReadTime(long time) {
        Context context = this.adFormView.getContext();
        long current = System.currentTimeMillis() - time;
        String prefix = context.getString(R.string.last_read_time);
        int count;
        String unit;
        // Under an hour shows whole minutes rounded down, with 0 raised to 1: 30,000 ms shows 1
        // minute and 150,000 ms shows 2.
        if (current < 3600000L) {
            count = (int) ((current / 1000) / 60);
            if (count == 0) {
                count = 1;
            }
            unit = context.getString(R.string.time_unit_minute);
        } else if (current < 86400000L) {
            // 90 minutes is 5,400,000 ms, which divides down to 1 hour.
            count = (int) (((current / 60) / 60) / 1000);
            unit = context.getString(R.string.time_unit_hour);
        } else if (current < 604800000L) {
            // Two and a half days is 216,000,000 ms, which truncates to 2 days.
            count = (int) ((((current / 24) / 60) / 60) / 1000);
            unit = context.getString(R.string.time_unit_day);
        } else {
            // Older than a week: show the formatted date instead of a count.
            count = -1;
            unit = new SimpleDateFormat(context.getString(R.string.date_format), Locale.getDefault()).format(new Date(time));
        }
        // Only the dated case has count -1, so only that case drops the number and leaves the
        // prefix followed by the date.
        return (count >= 0 ? prefix + count : prefix) + unit;
    }

    /**
     * Decodes the resource scaled down by calcSampleSize, so the drawable is read twice: once for
     * bounds, once for pixels.
     */
    private Bitmap decodeSampledBitmap(int resId, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calcSampleSize(resId, reqWidth);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(this.adFormView.getResources(), resId, options);
    }

    /**
     * Finds a power-of-two sample size by decoding only the bounds of the resource and doubling
     * until srcWidth / inSampleSize drops below reqWidth. With srcWidth 1080 and reqWidth 720, the
     * size doubles to 2 and 540 < 720 returns 2. With srcWidth 720 and reqWidth 1080, it stays 1.
     */
    private int calcSampleSize(int resId, int reqWidth) {
        int inSampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.adFormView.getResources(), resId, options);
        int srcWidth = options.outWidth;
        while (srcWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
