/*
 * Runs a bottom popup for the reader that shows recommendations in a paged view with two tabs,
 * plus a panel to turn on new-chapter push for the book. The constructor inflates
 * textbrowser_recommend and wires the tabs, the empty area, the push controls and the guide to
 * small listener classes in this package, which reach back into the package-private fields.
 * showRecommend sets the paged adapter on first use, picks and highlights a page, then calls show.
 * show refreshes the push state and may schedule the chapter-update guide. removeWindowView
 * detaches and releases the adapters.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.baidu.netprotocol.RecommendBean.RecommendData;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.bookfile.BookFileRef;
import com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback;
import com.baidu.shucheng91.common.ScreenInfo;
import com.baidu.shucheng91.common.guide.GuidePosition;
import com.baidu.shucheng91.common.guide.GuideWizard;
import com.baidu.shucheng91.common.view.PagerLayout;
import com.baidu.shucheng91.common.widget.pagedview.PagedView;
import com.baidu.shucheng91.common.widget.pagedview.PagedViewListener;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.push.PushBindManager;
import com.baidu.shucheng91.push.PushCallback;
import com.baidu.shucheng91.setting.settingpopmenu.SettingPopMenu;

import java.util.ArrayList;
import java.util.Arrays;

public class RecommendPopMenu extends SettingPopMenu {
    BookCoverPagerAdapter bookAdapter = null;
    ArrayList<BookFileRef> bookItems = null;
    /**
     * Message 0 on this handler refreshes the book cover adapter; book item clicks restart it and
     * recommendation item clicks cancel it.
     */
    Handler bookHandler = new BookListRefreshHandler(this);
    String bookUrl;
    PagerLayout bookPager;
    View chapterUpdateView;
    boolean keepOpen = false;
    RecommendListener itemListener;
    private View emptyArea;
    private View.OnClickListener emptyClickListener = new DismissClickListener2(this);
    /**
     * Recommendation item clicks restart its message 0 and book item clicks cancel it.
     */
    Handler recommendHandler = new RecommendListRefreshHandler(this);
    private PagerLayout recommendPager;
    RecommendPagerAdapter recommendPagerAdapter;
    ArrayList<RecommendData> recommendItems = null;
    View contentPanel;
    View extraView;
    private View tabRecommend;
    private View tabUnfinish;
    private View tabFill;
    private View notifyPanel;
    View pushChapterButton;
    private View pushChapterPanel;
    PagedView pagedView;
    private PagedViewListener pageChangeListener = new RecommendPageChangeListener(this);
    private View recommendContent;
    private View.OnClickListener tabClickListener = new RecommendTabClickListener(this);
    private PushCallback pushListener = new PushStateListener(this);
    private ShareToggleListener pushClickListener = new ShareToggleListener(this);

    public RecommendPopMenu(Context context, boolean exitOnOutside, PanelTouchCallback menuCallback, String bookUrl2) {
        super(context, exitOnOutside, menuCallback);
        this.bookUrl = bookUrl2;
        // The layout must be set before initViews, whose lookups search this window content.
        setWindowContentView(R.layout.textbrowser_recommend);
        initExtra();
        initViews();
    }

    private void initExtra() {
    }

    private void initViews() {
        this.emptyArea = findWindowView(R.id.panel_empty_area);
        this.emptyArea.setOnClickListener(this.emptyClickListener);
        this.recommendContent = findWindowView(R.id.panel_recommend_content);
        // 8 is View.GONE; the content stays hidden until onPrepareShow makes it visible and slides
        // it in.
        this.recommendContent.setVisibility(8);
        View content = findWindowView(R.id.panel_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params != null) {
            // The content panel's height comes from a dimension chosen by the current orientation;
            // without layout params the inflated height is kept.
            params.height = getContext().getResources().getDimensionPixelSize(ScreenInfo.current().landscape ? R.dimen.end_recommend_height_landscape : R.dimen.end_recommend_height);
            content.requestLayout();
        }
        this.pagedView = (PagedView) findWindowView(R.id.paged_view);
        this.pagedView.setOnPageChangeListener(this.pageChangeListener);
        this.tabRecommend = findWindowView(R.id.btn_tab_recommend);
        this.tabRecommend.setOnClickListener(this.tabClickListener);
        this.tabUnfinish = findWindowView(R.id.btn_tab_unfinish);
        this.tabUnfinish.setOnClickListener(this.tabClickListener);
        this.tabFill = findWindowView(R.id.panel_tab_fill);
        this.notifyPanel = findWindowView(R.id.panel_notify_me_by_new_chapter);
        this.pushChapterButton = this.notifyPanel.findViewById(R.id.btn_push_chapter);
        this.pushChapterButton.setOnClickListener(this.pushClickListener);
        this.pushChapterPanel = this.notifyPanel.findViewById(R.id.panel_push_chapter);
        this.pushChapterPanel.setOnClickListener(this.pushClickListener);
        this.chapterUpdateView = findWindowView(R.id.wizard_chapter_update);
        // The guide can be closed by a tap through WizardCloseListener or by the back key in
        // onKeyDown.
        this.chapterUpdateView.setOnClickListener(new WizardCloseListener(this));
    }

    @Override // com.baidu.shucheng91.setting.settingpopmenu.SettingPopMenu
    public void show() {
        super.show();
        // The button first takes PushBindManager.isBookPushEnabled for the title, and
        // PushStateListener sets it again when fetchBookPushStatus reports.
        refreshPushState();
        if (this.notifyPanel != null) {
            // The push panel is hidden for books not read online or when no push binding exists.
            this.notifyPanel.setVisibility(isNotOnline() || TextUtils.isEmpty(PushBindManager.getBindInfo()) ? 8 : 0);
            // The guide is scheduled only when the push panel is visible and the guide has not
            // been shown; ChapterUpdateHandler records it as shown when it appears, so later opens
            // skip it.
            if (this.chapterUpdateView != null && this.notifyPanel.getVisibility() == 0 && !GuideWizard.wasShown(GuidePosition.chapter_update)) {
                new ChapterUpdateHandler(this).sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    @Override // com.baidu.shucheng91.setting.settingpopmenu.SettingPopMenu
    protected void onPrepareShow() {
        // The content is made visible before its slide-in starts so the animation has a visible
        // view to draw.
        this.recommendContent.setVisibility(0);
        Animation animation = createSlideInFromBottomAnimation();
        animation.setAnimationListener(new ContentAnimationListener(this, this.recommendContent));
        this.recommendContent.startAnimation(animation);
    }

    @Override // com.baidu.shucheng91.setting.settingpopmenu.SettingPopMenu
    protected void onPrepareDismiss() {
        this.recommendContent.setVisibility(8);
        Animation animation = createSlideOutToBottomAnimation();
        animation.setAnimationListener(new ContentAnimationListener(this, this.recommendContent));
        this.recommendContent.startAnimation(animation);
    }

    public void setItemListener(RecommendListener itemListener2) {
        this.itemListener = itemListener2;
    }

    private void refreshPushState() {
        String title = getBookTitle();
        this.pushChapterButton.setSelected(PushBindManager.isBookPushEnabled(title));
        PushBindManager.fetchBookPushStatus(title, this.pushListener);
    }

    final String getBookTitle() {
        // Book data comes from the panel callback. With no panel,
        // these return null or 0, and the book is treated as not online.
        return this.panel != null ? this.panel.getBookName() : null;
    }

    final int getReadType() {
        return this.panel != null ? this.panel.getReadType() : 0;
    }

    final String getBookId() {
        return this.panel != null ? this.panel.getBookId() : null;
    }

    final int getChapterIndex() {
        return this.panel != null ? this.panel.getChapterIndex() : 0;
    }

    private boolean isNotOnline() {
        return this.panel != null ? this.panel.isNotOnline() : true;
    }

    public void removeWindowView() {
        // Each pager loses its adapter before that adapter is released and nulled, so no pager
        // keeps a released adapter; showBookList and showRecommendList build new adapters when the
        // fields are null.
        if (this.bookPager != null) {
            this.bookPager.setAdapter(null);
        }
        if (this.bookAdapter != null) {
            this.bookAdapter.release();
            this.bookAdapter = null;
        }
        if (this.recommendPager != null) {
            this.recommendPager.setAdapter(null);
        }
        if (this.recommendPagerAdapter != null) {
            this.recommendPagerAdapter.release();
            this.recommendPagerAdapter = null;
        }
        if (this.pagedView != null) {
            this.pagedView.setAdapter(null, 0);
        }
    }

    public void setKeepOpen(boolean keepOpen2) {
        this.keepOpen = keepOpen2;
    }

    /**
     * page -1 means stay on the paged view's current page. Example: with no adapter yet and no
     * network, showRecommend(0) sets the adapter at page 1 and then scrolls to and highlights page
     * 1; once the adapter exists, the same call goes to page 0. On first use, showRecommend(-1)
     * starts at page 0, or page 1 offline, then scrolls to whatever page is current.
     */
    public void showRecommend(int page) {
        int page2;
        if (page == -1) {
            page2 = 0;
        } else {
            page2 = page;
        }
        if (this.pagedView.getAdapter() == null) {
            boolean bookAllow = DownloadManager.isNetworkAvailable();
            PagedView pagedView2 = this.pagedView;
            RecommendPagerAdapter2 adapter = new RecommendPagerAdapter2(this);
            if (!bookAllow) {
                page2 = 1;
            }
            pagedView2.setAdapter(adapter, page2);
        }
        if (page == -1) {
            this.pagedView.scrollToPage(this.pagedView.getCurrentPage());
            updateTabs(this.pagedView.getCurrentPage());
        } else {
            this.pagedView.scrollToPage(page2);
            updateTabs(page2);
        }
        // show is called last, after the page and tabs are set.
        show();
    }

    /**
     * Pages 0 and 1 select the recommend or the unfinish tab; any other page leaves both tabs as
     * they are.
     */
    final void updateTabs(int currentPage) {
        switch (currentPage) {
            case 0:
                this.tabRecommend.setSelected(true);
                this.tabUnfinish.setSelected(false);
                return;
            case 1:
                this.tabRecommend.setSelected(false);
                this.tabUnfinish.setSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * Appends only when the cover adapter exists and at least one book is given; otherwise the
     * books are dropped, not stored. The whole grown list is then handed to the adapter again and
     * redrawn.
     */
    final void addBookItems(BookFileRef... books) {
        if (this.bookAdapter != null && books != null && books.length > 0) {
            if (this.bookItems == null) {
                this.bookItems = new ArrayList<>();
            }
            this.bookItems.addAll(Arrays.asList(books));
            this.bookAdapter.setBooks(this.bookItems);
            this.bookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the cover adapter on first use and gives it the list and a BookItemClickListener. It
     * then shows bookPager with the height from buildParams. A null or empty list leaves the pager
     * untouched.
     */
    final void showBookList() {
        if (this.bookItems != null && this.bookItems.size() > 0) {
            if (this.bookAdapter == null) {
                this.bookAdapter = new BookCoverPagerAdapter(getContext());
            }
            this.bookAdapter.setBooks(this.bookItems);
            this.bookAdapter.setOnItemClickListener(new BookItemClickListener(this));
            this.bookPager.setAdapter(this.bookAdapter);
            this.bookPager.setVisibility(0);
            this.bookPager.setLayoutParams(buildParams());
        }
    }

    /**
     * Sizes the pager to whole rows of covers: in landscape, one row of cover image height plus 25
     * sp plus 30 dp; in portrait, two rows each of 25 sp, 23 dp and the cover height. Unit 2 is
     * TypedValue.COMPLEX_UNIT_SP and 1 is COMPLEX_UNIT_DIP, each rounded by adding 0.5 and
     * truncating. Example at density and scaled density 2 with a 150 px cover: landscape 150 + 50
     * + 60 = 260 px; portrait (50 + 46 + 150) * 2 = 492 px.
     */
    private LinearLayout.LayoutParams buildParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (ScreenInfo.current().landscape) {
            params.height = getContext().getResources().getDrawable(R.drawable.bookcover_0).getIntrinsicHeight() + ((int) (TypedValue.applyDimension(2, 25.0f, dm) + 0.5)) + ((int) (TypedValue.applyDimension(1, 30.0f, dm) + 0.5));
        } else {
            params.height = (((int) (TypedValue.applyDimension(2, 25.0f, dm) + 0.5)) + ((int) (TypedValue.applyDimension(1, 23.0f, dm) + 0.5)) + getContext().getResources().getDrawable(R.drawable.bookcover_0).getIntrinsicHeight()) * 2;
        }
        // 48 is Gravity.TOP; the 0 dp bottom margin comes out as 0 px.
        params.gravity = 48;
        params.bottomMargin = (int) (TypedValue.applyDimension(1, 0.0f, dm) + 0.5);
        return params;
    }

    final void showRecommendList() {
        if (this.recommendItems != null && this.recommendItems.size() > 0) {
            if (this.recommendPagerAdapter == null) {
                this.recommendPagerAdapter = new RecommendPagerAdapter(getContext());
            }
            this.recommendPagerAdapter.setData(this.recommendItems);
            this.recommendPagerAdapter.setOnItemClickListener(new RecommendItemClickListener(this));
            // The pager is looked up in contentPanel on each call, so contentPanel must be set
            // before this runs.
            this.recommendPager = (PagerLayout) this.contentPanel.findViewById(R.id.pager_layout);
            this.recommendPager.setAdapter(this.recommendPagerAdapter);
            this.recommendPager.setVisibility(0);
            this.recommendPager.setLayoutParams(buildParams());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 is KEYCODE_BACK: while the chapter-update guide is visible, back hides only
        // the guide and is consumed; otherwise the base class handles the key.
        if (keyCode != 4 || this.chapterUpdateView == null || this.chapterUpdateView.getVisibility() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        this.chapterUpdateView.setVisibility(8);
        return true;
    }
}
