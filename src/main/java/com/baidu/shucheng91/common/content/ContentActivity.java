/*
 * Builds the table-of-contents screen and serves as a base class whose empty protected hooks
 * subclasses override. The small listener classes in this package forward title bar, tab, list and
 * paging events to those hooks. onCreate inflates the layout, then wires the title bar and tabs,
 * then the chapter list area, so the view fields are set before any listener can fire. Two tab
 * groups switch between the chapter list layout and bookmark and note panels. The panels are
 * created on first selection and placed in a shared frame. Lifecycle, menu and key events go only
 * to whichever panel is currently showing.
 */
package com.baidu.shucheng91.common.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.SuperViewerActivity;
import com.baidu.shucheng91.bookread.text.readfile.ChapterIdentify;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.favorite.BookNoteFragment;
import com.baidu.shucheng91.favorite.BookMarkListFragment;
import com.baidu.shucheng91.page.BasePage;
import com.baidu.shucheng91.page.PageFactory;

/**
 * 目录主界面类.
 */
public class ContentActivity extends SuperViewerActivity {

    /** 界面标题 */
    protected TextView titleView;

    /** 内容布局 */
    protected View contentLayout;

    /** 内容区域的无数据布局 */
    protected View noneLayout;

    /** 内容区域的无数据布局的图片ImageView */
    protected ImageView noneImage;

    /** 内容区域的无数据布局的文字TextView */
    protected TextView noneText;

    /** 初始加载内容和章节进度条 */
    public ProgressBar progressBar;

    /** 内容区域的标题 */
    public TextView captionView;
    /** 有内容时的布局 */
    protected View hasLayout;

    /** 章节列表 */
    public ListView chapterList;

    /** 标签栏-书签 */
    private BasePage bookmarkPanel;

    /** 标签栏-笔记 */
    private BasePage bookNotePanel;

    /**
     * 目录和书签共用的内容层
     */
    private FrameLayout contentFrame;

    /** 章节列表的底部布局 */
    public View floorLayout;

    /** 向前跳页按钮 */
    protected Button prevPageButton;

    /** 向后跳页按钮 */
    protected Button nextPageButton;

    /** 跳页显示文本 */
    public TextView pageJumpText;

    /** 跳页按钮 */
    protected Button jumpButton;

    /** 按钮操作的监听器 */
    private View.OnClickListener buttonListener = new ButtonClickListener(this);

    /** 内容列表项单击的监听器 */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    /** 内容列表项长按的监听器 */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    /** 内容列表项滚动的监听器 */
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    /** 内容底部页操作的监听器 */
    private View.OnClickListener pageListener = new PageButtonListener(this);

    /** 为true时，打开界面时先隐藏主布局 */
    public boolean hideContentAtStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts a window feature request only before content is set, so this comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The flag defaults to false when the extra is absent, so the root layout starts visible.
        // When the flag is true the root layout starts INVISIBLE instead of GONE. The value stays
        // in a public field for other code to read.
        hideContentAtStart = intent.getBooleanExtra("show_Content_Menu", false);
        View contentMain = View.inflate(this, R.layout.layout_content, null);
        contentMain.setVisibility(hideContentAtStart ? View.INVISIBLE : View.VISIBLE);
        setContentView(contentMain);
        // Both initializers call findViewById on the tree installed by setContentView, so they
        // must run after it. The title bar and tabs are wired first, then the chapter list area.
        initTitleAndTabs();
        initFragmentManager();
    }

    /**
     * 设置窗口
     */
    protected void setupWindow() {
        // doNothing
    }

    /**
     * 按下返回键时调用
     *
     * @return 是否处理
     */
    protected boolean setupStatusBarView() {
        // doNothing
        return false;
    }

    /**
     * 初始化界面标题栏和两组标签栏
     */
    private void initTitleAndTabs() {
        titleView = (TextView) findViewById(R.id.title);
        // The title is set to fixed text here rather than from a string resource.
        titleView.setText("目录");

        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        // The back button and all five tab views share one listener, which dispatches on view id.
        backButton.setOnClickListener(buttonListener);

        TextView contentTab1 = (TextView) findViewById(R.id.content_1);
        contentTab1.setOnClickListener(buttonListener);

        TextView bookmarkTab1 = (TextView) findViewById(R.id.bookmark_1);
        bookmarkTab1.setOnClickListener(buttonListener);

        TextView bookNoteTab1 = (TextView) findViewById(R.id.booknote_1);
        bookNoteTab1.setOnClickListener(buttonListener);

        TextView contentTab2 = (TextView) findViewById(R.id.content_2);
        contentTab2.setOnClickListener(buttonListener);

        TextView bookmarkTab2 = (TextView) findViewById(R.id.bookmark_2);
        bookmarkTab2.setOnClickListener(buttonListener);
        // This frame later receives the bookmark and note panel views, each filling it, when the
        // panel is first created.
        contentFrame = (FrameLayout) findViewById(R.id.frame);
    }

    /**
     * 初始化目录布局
     */
    protected void initFragmentManager() {
        // Every view below is looked up inside the content layout rather than the whole window.
        contentLayout = findViewById(R.id.layout_content);

        noneLayout = contentLayout.findViewById(R.id.layout_none);
        // The empty-state layout and the list layout both start GONE and the progress bar
        // INVISIBLE, so the content area stays blank until setContentState picks a state.
        noneLayout.setVisibility(View.GONE);
        noneImage = (ImageView) contentLayout.findViewById(R.id.image);
        noneImage.setImageResource(R.drawable.content_none);
        noneText = (TextView) contentLayout.findViewById(R.id.text);
        noneText.setText(R.string.content_none);
        progressBar = (ProgressBar) contentLayout.findViewById(R.id.bar);
        progressBar.setVisibility(View.INVISIBLE);
        captionView = (TextView) contentLayout.findViewById(R.id.caption);

        hasLayout = contentLayout.findViewById(R.id.layout_has);
        hasLayout.setVisibility(View.GONE);
        chapterList = (ListView) contentLayout.findViewById(R.id.listView);
        // List events pass through small forwarding listeners to the onItemClick, onItemLongClick
        // and onListScrollStateChanged hooks of this class.
        chapterList.setOnItemClickListener(itemClickListener);
        chapterList.setOnItemLongClickListener(itemLongClickListener);
        chapterList.setOnScrollListener(scrollListener);

        floorLayout = contentLayout.findViewById(R.id.layout_floor);
        prevPageButton = (Button) contentLayout.findViewById(R.id.btn_page_pre);
        // The previous and next buttons reach their hooks directly. The jump text and the jump
        // button both open the same page-number dialog in PageButtonListener.
        prevPageButton.setOnClickListener(pageListener);
        nextPageButton = (Button) contentLayout.findViewById(R.id.btn_page_next);
        nextPageButton.setOnClickListener(pageListener);
        pageJumpText = (TextView) contentLayout.findViewById(R.id.text_jump);
        pageJumpText.setOnClickListener(pageListener);
        jumpButton = (Button) contentLayout.findViewById(R.id.btn_jump);
        jumpButton.setOnClickListener(pageListener);
    }

    /**
     * 消息回调：点击后退按钮
     */
    protected void onBackClick() {
        // doNothing
    }

    /**
     * 消息回调：点击向前翻页按钮
     * @param view 点击的按钮
     */
    protected void onPrevPageClick(View view) {
        // doNothing
    }

    /**
     * 消息回调：点击向后翻页按钮
     * @param view 点击的按钮
     */
    protected void onNextPageClick(View view) {
        // doNothing
    }

    /**
     * 消息回调：在跳页对话框中确认跳转
     * @param page 输入的页码
     */
    protected void onJumpPage(String page) {
        // doNothing
    }

    /**
     * 消息回调：点击章节列表中的项
     * @param parent 列表
     * @param view 点击的项
     * @param position 项索引
     * @param id 项ID
     */
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // doNothing
    }

    /**
     * 消息回调：长按章节列表中的项
     * @param parent 列表
     * @param view 点击的项
     * @param position 项索引
     * @param id 项ID
     */
    protected void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // doNothing
    }

    /**
     * 消息回调：章节列表滚动状态变化
     * @param view 列表
     * @param scrollState 滚动状态
     */
    protected void onListScrollStateChanged(AbsListView view, int scrollState) {
        // doNothing
    }

    /**
     * 内容布局显示时，界面恢复的处理
     */
    protected void onContentResume() {
        // doNothing
    }

    /**
     * 切换标签前调用
     * @param index 索引
     */
    protected void onBeforeTabSwitch(int index) {
        // doNothing
    }

    /**
     * 切换标签后调用
     * @param index 索引
     */
    protected void onAfterTabSwitch(int index) {
        // doNothing
    }

    /**
     * 切换到第一组标签
     * @param index 标签索引, 从0开始
     */
    public final void selectFirstTab(int index) {
        // The before hook runs ahead of any view change and the after hook after all of them, with
        // the same index. For an index other than 0, 1 or 2, both hooks still run and every
        // first-group tab is cleared, but no tab is selected.
        onBeforeTabSwitch(index);
        clearFirstTabSelection();
        switch (index) {
            case 0: // 目录
                TextView contentTab1 = (TextView) findViewById(R.id.content_1);
                if (contentTab1 != null) {
                    contentTab1.setSelected(true);
                }
                // Index 0 shows the chapter list layout and hides whichever panels exist. A panel
                // that was never created is skipped.
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                if (bookmarkPanel != null) {
                    // 目录选中时，隐藏书签页面
                    bookmarkPanel.hide();
                }
                if (bookNotePanel != null) {
                    bookNotePanel.hide();
                }
                break;
            case 1: { // 书签
                TextView bookmarkTab1 = (TextView) findViewById(R.id.bookmark_1);
                if (bookmarkTab1 != null) {
                    bookmarkTab1.setSelected(true);
                }
                // The bookmark panel is built only when this field is still null, using
                // getBookmarkArgs, and its view is added to the shared frame at full size. On
                // later selections the existing panel is asked to reload with onEnter before
                // show2.
                if (bookmarkPanel == null) {
                    Bundle args = getBookmarkArgs();
                    bookmarkPanel = PageFactory.create(BookMarkListFragment.class,
                            this, args);
                    if (bookmarkPanel != null && bookmarkPanel.getContentView() != null
                            && contentFrame != null) {
                        LayoutParams lp = new LayoutParams(
                                LayoutParams.FILL_PARENT,
                                LayoutParams.FILL_PARENT);
                        contentFrame.addView(bookmarkPanel.getContentView(), lp);
                        bookmarkPanel.show2();
                    }
                } else {
                    // 已创建时，重新加载数据
                    bookmarkPanel.onEnter();
                    bookmarkPanel.show2();
                }
                // onResume, onKeyDown, onPrepareOptionsMenu and isContentVisible rely on this
                // visibility, directly or through the panels' showing state, to tell which layer
                // is on screen.
                if (contentLayout != null) {
                    // 选签书签时，内容模块隐藏
                    contentLayout.setVisibility(View.GONE);
                }
                if (bookNotePanel != null) {
                    // 书签选中时，隐藏笔记页面
                    bookNotePanel.hide();
                }
                break;
            }
            case 2: { // 笔记
                TextView bookNoteTab1 = (TextView) findViewById(R.id.booknote_1);
                if (bookNoteTab1 != null) {
                    bookNoteTab1.setSelected(true);
                }
                // Uses the same lazy creation as the bookmark case, but with getBookNoteArgs. Once
                // the field is non-null, that instance is reused on every later selection.
                if (bookNotePanel == null) {
                    Bundle args = getBookNoteArgs();
                    bookNotePanel = PageFactory.create(BookNoteFragment.class,
                            this, args);
                    if (bookNotePanel != null && bookNotePanel.getContentView() != null
                            && contentFrame != null) {
                        LayoutParams lp = new LayoutParams(
                                LayoutParams.FILL_PARENT,
                                LayoutParams.FILL_PARENT);
                        contentFrame.addView(bookNotePanel.getContentView(), lp);
                        bookNotePanel.show2();
                    }
                } else {
                    // 已创建时，重新加载数据
                    bookNotePanel.onEnter();
                    bookNotePanel.show2();
                }
                if (contentLayout != null) {
                    // 选中笔记时，内容模块隐藏
                    contentLayout.setVisibility(View.GONE);
                }
                // After this case only the note panel remains visible: the chapter layout and the
                // bookmark panel are both hidden.
                if (bookmarkPanel != null) {
                    // 笔记选中时，隐藏书签页面
                    bookmarkPanel.hide();
                }
                break;
            }
        }
        // The after hook runs even when the index matched no case.
        onAfterTabSwitch(index);
    }

    /**
     * 清除第一组标签的选签状态
     */
    private void clearFirstTabSelection() {
        // Each tab is looked up again on every call instead of being kept in a field, and a tab
        // missing from the layout is skipped.
        TextView contentTab1 = (TextView) findViewById(R.id.content_1);
        if (contentTab1 != null) {
            contentTab1.setSelected(false);
        }

        TextView bookmarkTab1 = (TextView) findViewById(R.id.bookmark_1);
        if (bookmarkTab1 != null) {
            bookmarkTab1.setSelected(false);
        }

        TextView bookNoteTab1 = (TextView) findViewById(R.id.booknote_1);
        if (bookNoteTab1 != null) {
            bookNoteTab1.setSelected(false);
        }
    }

    /**
     * 切换标签组布局
     * @param index 索引
     */
    protected final void switchTabLayout(int index) {
        // Chooses which tab bar is visible and whether the chapter layout shows. Index 0 shows the
        // second bar and hides the chapter layout. Index 1 shows the first bar with the chapter
        // layout. Index 2 shows the second bar with the chapter layout. Any other index changes
        // nothing. Tab selection states and panels are left as they are.
        switch (index) {
            case 0:
                View tabLayout20 = findViewById(R.id.layout_tab_1);
                if (tabLayout20 != null) {
                    tabLayout20.setVisibility(View.GONE);
                }
                View tabLayout21 = findViewById(R.id.layout_tab_2);
                if (tabLayout21 != null) {
                    tabLayout21.setVisibility(View.VISIBLE);
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                View tabLayout30 = findViewById(R.id.layout_tab_1);
                if (tabLayout30 != null) {
                    tabLayout30.setVisibility(View.VISIBLE);
                }
                View tabLayout31 = findViewById(R.id.layout_tab_2);
                if (tabLayout31 != null) {
                    tabLayout31.setVisibility(View.GONE);
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                View tabLayout40 = findViewById(R.id.layout_tab_1);
                if (tabLayout40 != null) {
                    tabLayout40.setVisibility(View.GONE);
                }
                View tabLayout41 = findViewById(R.id.layout_tab_2);
                if (tabLayout41 != null) {
                    tabLayout41.setVisibility(View.VISIBLE);
                }

                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // doNothing
                break;
        }
    }

    /**
     * 切换第二组标签
     * @param index 标签索引, 从0开始
     */
    protected final void selectSecondTab(int index) {
        // Follows the same sequence as selectFirstTab for the second group, which offers only a
        // chapter tab (0) and a bookmark tab (1). Any other index only runs the hooks and clears
        // the group's selection.
        onBeforeTabSwitch(index);
        clearSecondTabSelection();
        switch (index) {
            case 0: // 目录
                TextView contentTab2 = (TextView) findViewById(R.id.content_2);
                if (contentTab2 != null) {
                    contentTab2.setSelected(true);
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                // This group does not touch bookNotePanel, so its visibility stays as it was.
                if (bookmarkPanel != null) {
                    // 目录选中时，隐藏书签页面
                    bookmarkPanel.hide();
                }
                break;
            case 1: // 书签
                TextView bookmarkTab2 = (TextView) findViewById(R.id.bookmark_2);
                if (bookmarkTab2 != null) {
                    bookmarkTab2.setSelected(true);
                }
                // This is the same bookmarkPanel field the first group uses, so a panel created
                // from either group is reused by the other.
                if (bookmarkPanel == null) {
                    Bundle args = getBookmarkArgs();
                    bookmarkPanel = PageFactory.create(BookMarkListFragment.class,
                            this, args);
                    if (bookmarkPanel != null && bookmarkPanel.getContentView() != null
                            && contentFrame != null) {
                        LayoutParams lp = new LayoutParams(
                                LayoutParams.FILL_PARENT,
                                LayoutParams.FILL_PARENT);
                        contentFrame.addView(bookmarkPanel.getContentView(), lp);
                        bookmarkPanel.show2();
                    }
                } else {
                    // 已创建时，重新加载数据
                    bookmarkPanel.onEnter();
                    bookmarkPanel.show2();
                }
                if (contentLayout != null) {
                    // 选签书签时，内容模块隐藏
                    contentLayout.setVisibility(View.GONE);
                }
                break;
            default:
                // doNothing
                break;
        }
        onAfterTabSwitch(index);
    }

    /**
     * 取书签界面的参数
     * @return 书签界面的参数
     */
    protected Bundle getBookmarkArgs() {
        // Hands the launching intent's extras straight to the panel. The result is null when the
        // intent carried no extras. Subclasses can override this to supply other arguments.
        return getIntent().getExtras();
    }

    /**
     * 取笔记界面的参数
     * @return 笔记界面的参数
     */
    protected Bundle getBookNoteArgs() {
        // Returns the same extras Bundle object that getBookmarkArgs passes, unless a subclass
        // overrides one of them.
        return getIntent().getExtras();
    }

    /**
     * 清除第二组标签的选签状态
     */
    private void clearSecondTabSelection() {
        TextView contentTab2 = (TextView) findViewById(R.id.content_2);
        if (contentTab2 != null) {
            contentTab2.setSelected(false);
        }

        TextView bookmarkTab2 = (TextView) findViewById(R.id.bookmark_2);
        if (bookmarkTab2 != null) {
            bookmarkTab2.setSelected(false);
        }
    }

    /**
     * 设置内容布局的状态
     *
     * @param state 布局状态<br>
     *            0: 有内容<br>
     *            1: 无内容<br>
     *            2: 章节分割中<br>
     */
    public final void setContentState(int state) {
        // State 0 shows the list layout. State 1 shows the empty layout with the normal empty
        // text. State 2 shows the empty layout with a waiting text and a progress bar. Other
        // values change nothing. Each case sets all four views, so the result never depends on the
        // previous state. For example, going from 2 to 1 restores the normal text and hides the
        // bar.
        switch (state) {
            case 0: // 有内容
                if (hasLayout != null) {
                    hasLayout.setVisibility(View.VISIBLE);
                }
                if (noneLayout != null) {
                    noneLayout.setVisibility(View.GONE);
                }
                if (noneText != null) {
                    noneText.setText(R.string.content_none);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 1: // 无内容
                if (hasLayout != null) {
                    hasLayout.setVisibility(View.GONE);
                }
                if (noneLayout != null) {
                    noneLayout.setVisibility(View.VISIBLE);
                }
                if (noneText != null) {
                    noneText.setText(R.string.content_none);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            // Only this state makes the progress bar visible. States 0 and 1 both set it back to
            // INVISIBLE.
            case 2: // 章节分割中
                if (hasLayout != null) {
                    hasLayout.setVisibility(View.GONE);
                }
                if (noneLayout != null) {
                    noneLayout.setVisibility(View.VISIBLE);
                }
                if (noneText != null) {
                    noneText.setText(R.string.label_wait_for_chapter_split);
                }
                if (progressBar != null) {
                    // Progress restarts at 0 each time state 2 is entered, so a value left from an
                    // earlier pass does not show.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // doNothing
                break;
        }
    }

    /**
     * 恢复当前显示的内容或页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Exactly one layer is resumed, checked in this order: the visible chapter layout, then a
        // showing bookmark panel, then a showing note panel. If none applies, nothing beyond super
        // is resumed.
        if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
            onContentResume();
        } else if (bookmarkPanel != null && bookmarkPanel.isShowing()) {
            bookmarkPanel.onEnter();
        } else if (bookNotePanel != null && bookNotePanel.isShowing()) {
            bookNotePanel.onEnter();
        }
    }

    /**
     * 调用书签和笔记页面的onPause方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        // super runs first. After that, only panels currently showing receive the call, and a
        // created but hidden panel gets nothing.
        if (bookmarkPanel != null && bookmarkPanel.isShowing()) {
            bookmarkPanel.onPause();
        }
        if (bookNotePanel != null && bookNotePanel.isShowing()) {
            bookNotePanel.onPause();
        }
    }

    /**
     * 调用书签和笔记页面的onStop方法
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (bookmarkPanel != null && bookmarkPanel.isShowing()) {
            // Follows the same rule as onPause: only a showing panel is stopped.
            bookmarkPanel.onStop();
        }
        if (bookNotePanel != null && bookNotePanel.isShowing()) {
            bookNotePanel.onStop();
        }
    }

    /**
     * 调用书签和笔记页面的onDestroy方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Panels are torn down with onDestroyView only if they are showing at this point. A
        // created but hidden panel gets no call here.
        if (bookmarkPanel != null && bookmarkPanel.isShowing()) {
            bookmarkPanel.onDestroyView();
        }
        if (bookNotePanel != null && bookNotePanel.isShowing()) {
            bookNotePanel.onDestroyView();
        }
    }

    /**
     * 调用书签和笔记页面的finish方法
     */
    @Override
    public void finish() {
        super.finish();
        if (bookmarkPanel != null && bookmarkPanel.isShowing()) {
            // onExit reaches only a showing panel, and only after super.finish has been called.
            bookmarkPanel.onExit();
        }
        if (bookNotePanel != null && bookNotePanel.isShowing()) {
            bookNotePanel.onExit();
        }
    }

    /**
     * 键盘事件处理<br>
     * 退出或切换界面<br>
     * @param keyCode 键编码
     * @param event 键事件
     * @return 是否处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts unhandled, so any key not claimed below goes to the default Activity handling.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                // The back key is claimed only when setupStatusBarView returns true. In this class
                // it returns false, so back falls through to super unless a subclass overrides it.
                handled = setupStatusBarView();
                break;
            // When a panel is up, the chapter layout is GONE, so the menu key is not claimed and
            // passes to super.
            case KeyEvent.KEYCODE_MENU: // 菜单键
                // 非ChapterIdentify界面，且内容显示时，屏蔽菜单键
                handled = !(this instanceof ChapterIdentify)
                        && contentLayout != null
                        && contentLayout.getVisibility() == View.VISIBLE;
                break;
            default:
                // doNothing
                break;
        }

        // Returning true here keeps super from seeing the key at all.
        if (handled) {
            return handled;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every preparation. It is first cleared, then filled by the note
        // panel if it is showing, otherwise by the bookmark panel. The note panel wins if both
        // report showing.
        menu.clear();
        boolean handled = false;
        if (bookNotePanel != null && bookNotePanel.isShowing()) {
            handled = bookNotePanel.onCreateOptionsMenu(menu);
        } else if (bookmarkPanel != null && bookmarkPanel.isShowing()) {
            handled = bookmarkPanel.onCreateOptionsMenu(menu);
        }
        // If no panel is showing or the panel returns false, super is consulted with the already
        // cleared menu.
        if (handled) {
            return handled;
        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item goes to the showing panel, checked in the same order as the menu. The panel's
        // own result is ignored, and the method always returns super's result.
        if (bookNotePanel != null && bookNotePanel.isShowing()) {
            bookNotePanel.onOptionsItemSelected(item);
        } else if (bookmarkPanel != null && bookmarkPanel.isShowing()) {
            bookmarkPanel.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 取目录内容是否显示<br>
     * @return 目录内容是否显示
     */
    public boolean isContentVisible() {
        // Checks only contentLayout's own visibility flag, not whether its parent is shown. It
        // returns false before initFragmentManager has set the field.
        return contentLayout != null && contentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 翻页时更新页信息<br>
     *
     * @param page 当前页
     * @param pageCount 总页数
     */
    public void updatePageInfo(int page, int pageCount) {
        // Requires initFragmentManager to have run, since these fields are used without null
        // checks. The jump text shows the page and the count, for example page 3 of 10 gives
        // "3/10".
        pageJumpText.setText(page + "/" + pageCount);
        // At page 1 or below, the previous button gets a separate fixed resource instead of its
        // normal label. Likewise, the next button does at or past pageCount. With page 1 and
        // pageCount 1, both buttons take their edge texts.
        if (page <= 1) {
            prevPageButton.setText(
                    getString(R.string.contents_last_page));
        } else {
            // Away from the edges, the label may switch to the sort variant, depending on
            // needsSortPageLabel.
            prevPageButton.setText(getPageButtonText(R.string.prev_page, pageCount));
        }

        if (page >= pageCount) {
            nextPageButton.setText(
                    getString(R.string.contents_first_page));
        } else {
            nextPageButton.setText(getPageButtonText(R.string.next_page, pageCount));
        }
    }

    protected String getPageButtonText(int stringId, int pageCount) {
        String text;
        // Any id other than R.string.prev_page yields the next sort variant when the sort label
        // applies. Otherwise the given id is used as is.
        if (needsSortPageLabel(pageCount)) {
            text = stringId == R.string.prev_page ? getString(R.string.prev_sort_page)
                    : getString(R.string.next_sort_page);
        } else {
            text = getString(stringId);
        }
        return text;
    }

    protected boolean needsSortPageLabel(int pageCount) {
        // True only when there are more than 999 pages and the current screen width is at most
        // 480. For example, 1000 pages on a 480-wide screen gives true, while 999 pages, or a
        // 720-wide screen, gives false.
        return pageCount > 999 && ScreenSize.current().width <= 480;
    }
}
