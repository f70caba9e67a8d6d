/*
 * Runs the text reader screen. It loads a local or online chapter into the TextDraw page view,
 * then turns keys, touches and uiHandler messages into page turns, pinch-zoom text sizing, search,
 * auto-scroll, listening, bookmarks and notes. In the local path of loadFile, the base load runs
 * first, then initFragmentManager restores history and auto-play flags, then a LocalTextSource is
 * built and message 1 is sent; initialize seeks the view to the saved or requested position. State
 * is shared through fields inherited from ViewerActivity and through singletons such as
 * ReadSettings, PanelStatus and PageBackground. Moving to another chapter or file reuses this
 * activity through reloadFromIntent whenever canOpenInPlace allows; otherwise the base class opens
 * it. Waiting and load-fail layers are separate windows, and every show or hide of them holds the
 * same class-wide lock.
 */
package com.baidu.shucheng91.bookread.text;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netprotocol.SaleBean;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ad.BookAdView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.chm.CHMIndex2Activity;
import com.baidu.shucheng91.bookread.epub.EpubInfoActivity;
import com.baidu.shucheng91.bookread.text.readfile.ChapterIdentify;
import com.baidu.shucheng91.bookread.text.textpanel.StateBannerView;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.bookread.umd.UMDContents;
import com.baidu.shucheng91.browser.filebrowser.FileBrowser;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

public class TextViewerActivity extends ViewerActivity implements com.baidu.shucheng91.menu.PopupTouchDelegate {

	/**
	 * The note being created or edited. It is static, so it is shared by every instance of this
	 * activity. It is cleared in finish, when the share-note popup closes, and after results 8100
	 * and 8200, so a later save never picks up an old note.
	 */
	static com.baidu.shucheng91.favorite.model.ChapterPosition currentNote;

	/**
	 * Translucent, untitled, fullscreen theme built on the application context. getResources and
	 * the layout-inflater service are routed through it, and TextDraw and the state banner are
	 * built with it. Views inflated by this activity therefore use this theme and not the
	 * activity's own.
	 */
	private static ContextThemeWrapper themeContext = new ContextThemeWrapper(ApplicationInit.appContext,
			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	/**
	 * Log tag; prevChapter and nextChapter put it in front of their debug lines.
	 */
	static String TAG = TextViewerActivity.class.getSimpleName();

	/**
	 * Reset to false in onCreate and onNewIntent. Set to true when BACK is pressed while the
	 * waiting layer is up, just before message 2 goes to exitHandler.
	 */
	public static Boolean exitRequested = false;

	/**
	 * Auto-scroll request from the key_auto_scroll extra or the saved state. It is checked
	 * alongside autoScrolling: either flag blocks the pinch gesture and makes the next key press
	 * stop scrolling. stopAutoScroll clears it.
	 */
	public boolean autoScroll2;

	/**
	 * Auto-play mode from key_auto_playbook or key_auto_playbook_from_bookshop, where 0 means
	 * none. Value 2 shows the black layer at start. Any non-zero value sets autoPlayPending and
	 * wasOnline. A key press before the page is ready resets it to 0 and shows a toast.
	 */
	public int autoPlayMode;

	/**
	 * Time of the last page turn made with a volume key. Another volume-key turn is accepted only
	 * when more than 200 ms have passed since this time.
	 */
	public long lastKeyPageTime;

	com.baidu.shucheng91.setting.ReadSettings settings2;

	private View textSizeLayout;

	private TextView textSizeText;

	/**
	 * Font size in points. The settings store it minus 12, so a stored 6 means 18 here. A pinch
	 * commit clamps it to 12..60 before it is saved back.
	 */
	private int textSize;

	String chapterKey;

	/** 排版完成后需要刷新页面 / 延迟刷新(不显示引导) */
	boolean refreshOnLayout;
	boolean delayedRefresh;

	boolean listenPlaying;

	boolean noteChanged;
	int noteClickCount;
	boolean noteSuppressed;

	/**
	 * Despite its name, this holds the finger spacing at the previous pinch step. handleScaleMove
	 * turns the change since this value into a text-size delta and then stores the new spacing
	 * here.
	 */
	private float touchStartY;
	/**
	 * Rolling percent bar created over mainLayout in onCreate. A failure during creation is only
	 * printed, which leaves this null, so every user checks it first.
	 */
	com.baidu.shucheng91.common.RollingBarPanel percentIndicator;
	boolean stateMarked;
	com.baidu.shucheng91.common.widget.dialog.CommonDialog loadingDialog;

	StateBannerView batteryBanner;

	private FrameLayout mainLayout;

	SplitService ttsService;

	PopupWindow bookmarkPopup;
	PopupWindow notePopup;
	PopupWindow shareNotePopup;

	com.baidu.shucheng91.zone.ndaction.BookOpener ndActionController;

	private View waitingView;

	/**
	 * Registered in onStart and unregistered in onStop, so drawLayerListener gets time and battery
	 * updates only while the screen is visible.
	 */
	private com.baidu.shucheng91.bookread.text.textpanel.TimeTickRegistrar statePanelHolder;

	boolean needJumpNext;

	private FrameLayout rootLayout;

	private ViewGroup parentLayout;

	private RelativeLayout textBrowseLayout;

	private BookAdView adView;

	com.baidu.shucheng91.setting.settingpopmenu.textmenu.TextPopMenu settingMenu;

	com.baidu.shucheng91.setting.settingpopmenu.readmenu.ThemeSchemeMenu themeMenu;

	com.baidu.shucheng91.setting.settingpopmenu.textmenu.JumpPopMenu jumpMenu;

	com.baidu.shucheng91.setting.settingpopmenu.SearchPopMenu searchPanel;

	private CommentClickListener settingMenuListener;

	com.baidu.shucheng91.setting.settingpopmenu.readmenu.ReadSettingPopMenu listenMenu;

	com.baidu.shucheng91.setting.settingpopmenu.textmenu.BrightnessPopMenu brightnessMenu;

	com.baidu.shucheng91.bookread.text.listen.TtsController listenController;

	RecommendPopMenu searchDialog;

	boolean leavingReader;

	boolean waitingLayerShown;

	private float lastTouchDistance;

	/**
	 * Reader for the current chapter, or null when none is loaded. resetForNewIntent closes the
	 * current page and nulls it. jumpToPercent multiplies its length by a fraction to find a
	 * target offset.
	 */
	com.nd.android.pandareaderlib.io.ChapterSource chapterSource = null;

	/**
	 * Page view that lays out and draws the text. onCreate finds it by id 10011 or creates it,
	 * onResume re-adds it after a settings change, and onDestroy recycles it and sets it to null;
	 * that is why so many methods check it for null.
	 */
	TextDraw textDraw = null;

	/**
	 * Last captured reading position: a location plus an index within it. It is read with the
	 * vertical getters in turn-page mode 0 and the _h getters in mode 1. It restores the page
	 * after a pinch, a settings change or a chapter jump, and it feeds getReadHistory.
	 */
	private int noteIndex = 0;
	private long noteLocation = 0L;
	/**
	 * Set by menu, key and pause handlers and read from other threads, so it is volatile: a change
	 * made on one thread is seen by the others.
	 */
	volatile boolean autoScrolling = false;
	private com.baidu.shucheng91.common.db.ChapterDb chapterDb = new com.baidu.shucheng91.common.db.ChapterDb();

	/**
	 * The layout_black overlay, hidden at start, with clicks going to blackClickListener. When the
	 * user is not logged in, isSearchPanelShown reports this layer's visibility.
	 */
	private View blackLayer = null;
	private Animation showAnim = null;
	private Animation hideAnim = null;

	/**
	 * Guard for the polling loop in jumpToPercent. It is false while one call is already waiting
	 * for the view to stop refreshing, so a second call made during that wait returns at once.
	 */
	private boolean bitmapInitWaiting = true;

	private float jumpPercent = 0.0F;

	private String adjacentFileName = null;

	/**
	 * True until initialize completes. While it is set, a pinch does not enter scale mode,
	 * onResume skips its refresh, and onFileLoaded and result 4101 do not prefetch.
	 */
	boolean notInitialized = true;

	boolean searching = false;

	String searchKeyword = null;

	/**
	 * Open position handle of a running search. clearSearch acts only when this is non-null, and
	 * it closes the handle before dropping the keyword and highlights.
	 */
	com.nd.android.pandareaderlib.io.ChapterPosition searchPosition = null;
	boolean jumpPageShown = false;

	/**
	 * Number of hits found so far. Message 103 picks the search-end or not-found toast by whether
	 * it is zero. Message 104 clears highlights only when it is positive.
	 */
	int searchHitCount = 0;
	/** 当前检索的文本块、其中的位置和它在文件中的起点 */
	String searchText = null;
	int searchIndex = -1;
	long searchLocation = 0L;
	long searchStartOffset = 0L;
	int searchStartIndex = 0;
	boolean searchCompleted = false;
	boolean searchCancelled = false;

	/**
	 * Decided anew in every initialize. It ends true only for .txt, .htm or .html files that are
	 * not web text, not in an archive and have no bookId, and only when the setting is on. It
	 * gates starting and binding the SmartSplitChapter service.
	 */
	private boolean smartSplitEnabled = false;
	private Book book = null;
	long openTime = 0L;
	/**
	 * Instance state kept from onCreate. initialize reads offset and index from it and removes
	 * them, so each stored position is used once. saveOffsetForAd creates it when needed to carry
	 * the position over a re-initialize. resetForNewIntent clears it.
	 */
	private Bundle savedState = null;
	long lastEventTime = 0L;
	StringBuffer searchHint = null;

	int scrollMode = 0;
	int scrollStyle = 0;
	private int noteButtonHeight = -1;

	/**
	 * Pinch state: 2 from the moment a pinch enters scale mode until the fingers lift, 0
	 * otherwise. dispatchTouchEvent returns true only while it is 2.
	 */
	int touchMode = 0;
	/**
	 * Running, unclamped text size during a pinch, and -1 when no pinch is active. It is floored
	 * at 8 while zooming and clamped to 12..60 only when the pinch is committed.
	 */
	private float scaleTextSize = -1.0F;
	/**
	 * Last size written to the on-screen size label, so the label is rewritten only when the
	 * rounded size changes.
	 */
	private int shownTextSize = 0;
	/**
	 * PageBackground bitmap version captured in onPause. onResume compares it with the current
	 * version to learn whether the background changed while the screen was away. A value of 0
	 * means nothing was captured yet.
	 */
	private long bitmapOperationCount = 0L;

	/**
	 * Set when result 989 has already seeked and refreshed the page, so the bitmap-change branch
	 * of onResume skips a second refresh. It is cleared again at the end of onResume.
	 */
	private boolean skipReload = false;

	/**
	 * Set when listening forced an orientation change. It is saved as isListenScreen, so the
	 * recreated activity skips its own orientation check in onCreate and onResume does not
	 * re-apply the orientation setting.
	 */
	boolean listenScreen = false;

	/**
	 * Start request from key_jump_state. Any non-zero value suppresses the open transition and
	 * stops the saved position from being restored. In initialize, -1 seeks to location -1 and -2
	 * seeks to location 0, both with zero offsets.
	 */
	public int jumpState = 0;

	/**
	 * Boxed flag telling whether the page is ready for navigation. Volume-key page turns,
	 * prevChapter and openNextFile require it; reloadFromIntent clears it. onReceiveMessage also
	 * uses it as a monitor.
	 */
	Boolean pageReady = false;

	String sinaShareText = null;
	private String bookshopShareText = null;

	/**
	 * Arguments of a nextChapter call that was deferred while the view was turning pages. Until it
	 * is cleared, each nextChapter call uses its auto-scroll, flag and mode values in place of its
	 * own.
	 */
	com.baidu.shucheng91.bookread.text.textpanel.TouchState pendingChapterJump = null;

	long switchTime = 0L;

	/**
	 * Display size captured in onCreate. It is used in place of the layout size while
	 * textBrowseLayout still reports a width or height of 0.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;

	/**
	 * True from an auto-play launch until listening starts or fails. While it is set, every touch
	 * is swallowed, MENU is ignored and the setting menu does not open.
	 */
	boolean autoPlayPending = false;

	private boolean skipSaveOnPause = false;

	/**
	 * Set when exitReader finishes without the export step. onDestroy then resets ExportManager.
	 */
	private boolean exitWithoutAd = false;

	private com.baidu.shucheng91.bookread.text.textpanel.TimeBatteryListener drawLayerListener = new StatusListener(this);

	ServiceConnection splitServiceConnection = new BookServiceConnection(this);

	SplitClient textDrawListener = new ServiceStopCallback(this);

	Handler fullScreenHandler = new ReloadHandler(this);

	private View.OnClickListener wrapperClickListener = new StartReadClickListener(this);
	private View.OnClickListener pageClickListener = new TextViewerClickListener(this);
	private final BroadcastReceiver screenReceiver2 = new ReaderScreenReceiver(this);

	private Handler noteShareHandler = new ShareHandler(this);

	/** 自动滚动的最大步进像素 */
	int scrollStepMax = 3;
	/** 自动滚动的基础间隔 */
	int scrollDelay = 30;
	/**
	 * Direction for the chapter-name lookup in showJumpPage: true looks up the chapter after the
	 * current one, false the one before.
	 */
	boolean jumpNextChapter = false;

	private View.OnClickListener blackClickListener = new PanelClickListener(this);

	private com.baidu.shucheng91.bookread.text.listen.ListenCallback listenListener = new ViewerCallbackAdapter(this);

	com.baidu.shucheng91.bookread.text.listen.TtsPanelListener ttsRegulatorListener = new TtsStateListener(this);

	private RecommendListener dialogCallback = new FileOpenCallback(this);

	public Handler mainHandler = new ReadMessageHandler(this);

	Handler drawFinishHandler = new ProgressUpdateHandler(this);

	Handler adjustHandler = new RefreshHandler(this);

	Handler chapterHandler = new RestartHandler(this);

	private Handler initHandler = new LayoutHandler(this);

	private Handler scrollHandler = new TouchEventHandler(this);

	Handler toolHandler = new ViewerMessageHandler(this);

	private com.baidu.shucheng91.zone.purchase.DownloadListener2 shareCallback = new ChapterZoneCallback(this);

	Handler progressHandler = new DownloadHintHandler(this);

	private com.baidu.shucheng91.common.RollingPanelCallback percentListener = new ReaderGestureListener(this);

	private View.OnClickListener menuClickListener = new MenuClickListener(this);

	ReadProgressCallback menuCallback = new ReadProgressCallback(this);

	Handler delayHandler = new OffsetHandler(this);

	/**
	 * True while waitingView is attached to the WindowManager. addWaitingView and
	 * removeWaitingView use it to avoid a second add or the removal of a view that is not
	 * attached. It also makes isWaitingShown return true.
	 */
	private boolean waitingViewShowing = false;

	/**
	 * 重试点击处理
	 */
	private View.OnClickListener retryClickListener = new DebouncedClickListener(this);

	/**
	 * 等待Layer的handle
	 */
	Handler exitHandler = new TextViewerMessageHandler(this);

	@Override
	public com.baidu.shucheng.ui.frame.ActivityType getActivityType() {
		return com.baidu.shucheng.ui.frame.ActivityType.text_view;
	}

	/**
	 * Only the layout inflater comes from themeContext. View.inflate and LayoutInflater.from(this)
	 * look up this service, so they inflate with that theme; every other service comes from the
	 * activity as usual.
	 */
	@Override
	public Object getSystemService(String name) {
		if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (themeContext != null) {
				return themeContext.getSystemService(name);
			}
		}
		return super.getSystemService(name);
	}

	/**
	 * Whenever themeContext exists, resources come from it, and it is built on the application
	 * context, not on this activity.
	 */
	@Override
	public Resources getResources() {
		if (themeContext != null) {
			return themeContext.getResources();
		}
		return super.getResources();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		com.nd.android.pandareaderlib.util.Logger.debug("on create start ");
		// Window features must be requested before setContentView further down, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		rootLayout = (FrameLayout) View.inflate(this, com.baidu.shucheng.search.R.layout.textbrowser, null);

		com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().setDisplayMetrics(getResources().getDisplayMetrics());
		// Stops any split still running, then starts the SmartSplitChapter service so that
		// bindSmartSplit can bind to it later.
		SmartSplitChapter.stopSplit();
		Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
		getApplicationContext().startService(intent);
		if (savedInstanceState != null) {
			savedState = savedInstanceState;
		}
		settings2 = com.baidu.shucheng91.setting.ReadSettings.getInstance();
		com.baidu.shucheng.service.updatemgr.UpdateManager.getInstance(this);
		setBehindViewEnabled(false);
		setSlidingEnabled(false);
		setAnimateEnabled(true);
		setContentView(rootLayout);
		parentLayout = (ViewGroup) rootLayout.getParent();
		textBrowseLayout = (RelativeLayout) findViewById(com.baidu.shucheng.search.R.id.textbrowseview);
		initViews();
		rootLayout.setFocusable(true);
		foreground = false;
		orientation = settings2.getScreenOrientation();
		// Orientation check. After a listen-forced orientation change, the current orientation is
		// kept. Otherwise the early branch runs when the setting and the requested orientation
		// disagree: setting 1 with a non-landscape request, or another setting with a landscape
		// request. In that branch only setOrientation and the base onCreate run, and the rest of
		// setup is skipped.
		if ((savedState != null && savedState.getBoolean("isListenScreen", false))) {
			listenScreen = true;
		} else if (!((orientation == 1) ^ (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
			setOrientation(orientation);
			super.onCreate(savedInstanceState);
			return;
		}
		super.onCreate(savedInstanceState);
		com.nd.android.pandareaderlib.util.Logger.debug("draw oncreate ... ");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Opens the page cache for this book and chapter before the view exists, so header and
		// footer texts from a cached entry are in PanelStatus before the first draw.
		loadDrawCache();
		com.nd.android.pandareaderlib.util.Logger.debug("load draw cache complete ... ");
		// Id 10011 marks a TextDraw already present in the inflated layout. When none is found,
		// one is built with themeContext, given that id and added to the layout.
		if (textBrowseLayout.findViewById(10011) != null) {
			textDraw = (TextDraw) textBrowseLayout.findViewById(10011);
			textDraw.init(this, textPanelHelper, true);
			applyLayerType();
		} else {
			textDraw = new TextDraw(themeContext);
			textDraw.init(this, textPanelHelper, true);
			textDraw.setId(10011);
			addTextDraw(textBrowseLayout);
		}
		com.nd.android.pandareaderlib.util.Logger.debug("add textdraw complete ... ");

		textDraw.setDrawBookCacheState(true);
		textDraw.setinitFinishHandler(initHandler);
		textDraw.setTtsRegulatorListener(ttsRegulatorListener);
		registerMediaReceiver();
		com.baidu.shucheng91.util.AppUtils.setSoftInputMode2(this, 34);

		com.baidu.shucheng91.setting.PageColorScheme.startColorInit();
		statePanelHolder = new com.baidu.shucheng91.bookread.text.textpanel.TimeTickRegistrar(this);
		statePanelHolder.setListener(drawLayerListener);
		com.baidu.shucheng91.util.AppUtils.hideNavigationIfNeeded(this.getWindow().getDecorView());

		needJumpNext = this.getIntent().getBooleanExtra("need_to_jump_next", false);

		// jumpState comes from the intent on a first start or when nothing was restored; a
		// restored activity keeps its saved position instead.
		if (savedInstanceState == null || (!wasRestored)) {
			jumpState = getIntent().getIntExtra("key_jump_state", 0);
		} else {
			jumpState = 0;
		}
		if (jumpState != 0) {
			overridePendingTransition(0, 0);
		}
		// ndActionController is built only when BookOpener.debugMode is on and the book is online.
		// loadFile then opens chapters through it instead of through NetTextSource.
		if (com.baidu.shucheng91.zone.ndaction.BookOpener.debugMode) {
			if (isOnlineMode()) {
				ndActionController = new com.baidu.shucheng91.zone.ndaction.BookOpener(this,
						(com.baidu.shucheng91.zone.ndaction.NdActionData2) getIntent().getSerializableExtra(
								"key_entity"), getIntent().getBooleanExtra("key_create_ndl", false));
			}
		}
		// Creation of the percent bar may throw. The error is only printed and percentIndicator
		// stays null.
		try {
			percentIndicator = com.baidu.shucheng91.common.RollingBarPanel.create(this, mainLayout,
					(TextView) findViewById(com.baidu.shucheng.search.R.id.txt_percent));
			percentIndicator.setCallback(percentListener);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		initStateBanner();
		autoScroll2 = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll", false)
				: savedInstanceState.getBoolean("key_auto_scroll");
		com.nd.android.pandareaderlib.util.Logger.debug("on create end ");
		com.baidu.shucheng.ui.splash.SplashLoader.start();
		// A fresh reader starts with both exit flags cleared, so an exit request left by an
		// earlier instance has no effect here.
		leavingReader = false;
		exitRequested = false;
	}

	/**
	 * Builds the setting menu once and wires its listeners. showSettingMenu calls the menu without
	 * a null check on its show path, so this must run before it.
	 */
	final void initSettingMenu() {
		if (settingMenu == null) {
			initAnimations();
			settingMenu = new com.baidu.shucheng91.setting.settingpopmenu.textmenu.TextPopMenu(this, settings2.isFullScreen());
			settingMenuListener = new CommentClickListener(this);
			settingMenu.setRightClickListener(settingMenuListener);
			settingMenu.setMenuClickListener(menuClickListener);
			settingMenu.setContentClickListener(wrapperClickListener);
			settingMenu.setBookmarkClickListener(pageClickListener);
		}
	}

	/**
	 * Restores the reading state: textSize from the settings, then the read history, then the
	 * auto-play flags. A launch from history takes chapterIndex from the extras, and
	 * startChapterIndex records the chapter the session began on.
	 */
	@Override
	protected void initFragmentManager() {
		super.initFragmentManager();
		if (settings2.isSettingsChanged()) {
			com.baidu.shucheng91.bookread.text.textpanel.CharMetrics.clearCache();
		}
		// Stored size plus 12 gives points; for example, a stored 6 gives 18.
		textSize = (settings2.getTextSize() + 12);
		loadReadHistory();
		if (fromSource != null && fromSource.equals("history")) {
			chapterIndex = extras.getInt("chapterIndex");
		}
		startChapterIndex = chapterIndex;

		if (jumpState != 0) {
			wasRestored = false;
		}

		checkChapterState();
		// Auto-play is honoured only on a fresh start or when wasOnline is set; a restored
		// activity starts with auto-play off.
		if (savedState == null || wasOnline) {
			autoPlayMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if (autoPlayMode == 2) {
				findViewById(com.baidu.shucheng.search.R.id.layout_black).setVisibility(View.VISIBLE);
			}
		} else {
			autoPlayMode = 0;
		}
		// A bookshop auto-play value replaces the normal one, under the same fresh-start rule.
		if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
			if (savedState == null || wasOnline) {
				autoPlayMode = getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
			} else {
				autoPlayMode = 0;
			}
		}

		// Any auto-play forces wasOnline and sets autoPlayPending, which blocks input until
		// listening begins.
		if (autoPlayMode != 0) {
			wasOnline = true;
			autoPlayPending = true;
		}

		updateTitle();
	}

	/**
	 * Fills bookId from the original URL only when the field is still null and the URL is not
	 * empty; a value already set is kept.
	 */
	private void ensureBookId() {
		if (bookId == null) {
			String oldUrl = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(oldUrl)) {
				bookId = extractBookId(oldUrl);
			}
		}
	}

	/**
	 * Clears the purchase-hint flag when the chapter database reports state 1 for this book. It
	 * does nothing without an original URL or when the flag is already off, and it closes the
	 * database in finally even if the query throws.
	 */
	private void checkChapterState() {
		String oldUrl = getIntent().getStringExtra("key_primeval_url");
		if (oldUrl == null || !com.baidu.shucheng91.util.AppUtils.getPurchaseHintFlag()) {
			return;
		}

		String absolutePath = normalizeUrl(oldUrl);
		String markBookId = extractBookId(absolutePath);

		chapterDb.open(this);
		try {
			int status = chapterDb.getFavoriteState(absolutePath, markBookId);
			if (status == 1) {
				com.baidu.shucheng91.util.AppUtils.setPurchaseHintFlag(false);
			}
		} finally {
			chapterDb.close();
		}
	}

	/**
	 * Fills chapter index, site id, book id and play mode. Read-only, chapter-list and online
	 * launches take them from the extras. Other launches with an original URL take them from the
	 * first history row for absolutePath. Both sources switch ExportManager on with the book id. A
	 * site id still missing afterwards is read from an info file beside the book.
	 */
	private void loadReadHistory() {

		String oldUrl = getIntent().getStringExtra("key_primeval_url");
		if (extras.getBoolean("ro", false)
				|| (fromSource != null && (fromSource.equals("chapteractivity") || fromSource.equals("online")))) {
			chapterIndex = extras.getInt("chapterIndex");
			bookSource = extras.getString("siteID");
			bookId = extras.getString("bookID");
			ensureBookId();
			playMode = extras.getInt("siteFlag");
			com.baidu.shucheng91.bookread.loader.ExportManager adManager = com.baidu.shucheng91.bookread.loader.ExportManager.getInstance();
			adManager.setRunning(true);
			adManager.setMessage(bookId);
		} else if (!com.nd.android.pandareaderlib.util.StringUtil.isEmpty(oldUrl)) {
			// The query runs under syncLock, the same lock addNote takes, so the two never open
			// and close favoriteDb at the same time.
			synchronized (syncLock) {
				favoriteDb.initDatabase();

				Cursor cursor = favoriteDb.queryHistoryByFile(absolutePath);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Columns 9 to 12 of the history row hold chapter index, site id, book id and
					// play mode. A negative chapter index becomes 0.
					chapterIndex = cursor.getInt(9);
					chapterIndex = chapterIndex < 0 ? 0 : chapterIndex;
					bookSource = cursor.getString(10);
					bookId = cursor.getString(11);
					ensureBookId();
					playMode = cursor.getInt(12);
					com.baidu.shucheng91.bookread.loader.ExportManager adManager = com.baidu.shucheng91.bookread.loader.ExportManager.getInstance();
					adManager.setRunning(true);
					adManager.setMessage(bookId);
				}
				if (cursor != null) {
					cursor.close();
				}

				favoriteDb.closeDatabase();
			}
		}
		if (bookSource == null) {
			// The info file sits in the book's folder: for /a/b/book.txt this loads /a/b/info.
			Book book = Book.load(new File(absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1) + "info"));
			if (book != null) {
				bookSource = book.getSiteId();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (statePanelHolder != null) {
			statePanelHolder.register();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (statePanelHolder != null) {
			statePanelHolder.unregister();
		}
	}

	final boolean isListening() {
		return (textDraw != null) && textDraw.isTtsShow();
	}

	/**
	 * Logged-in users get the TextDraw search flag. Other users get the black layer's visibility,
	 * which serves as the search panel in that case.
	 */
	final boolean isSearchPanelShown() {
		if (com.baidu.shucheng91.AccountManager.getInstance().isLoggedIn()) {
			return ((textDraw != null) && textDraw.isSearchShow());
		} else {
			return (blackLayer != null && blackLayer.getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Tears down the current chapter before a new intent is loaded. It saves the online favorite,
	 * closes the current page, drops saved state and any deferred chapter jump, unbinds the split
	 * service, removes queued message 4 and re-initializes textDraw.
	 */
	private void resetForNewIntent() {
		addOnlineFavorite();
		if (chapterSource != null) {
			textPanelHelper.getCurrentPage().close();
			chapterSource = null;
		}
		savedState = null;
		pendingChapterJump = null;
		unbindSmartSplit();
		if (uiHandler != null) {
			uiHandler.removeMessages(4);
		}
		if (textDraw != null) {
			textDraw.init(this, textPanelHelper, true);
		}
	}

	/**
	 * Loads another chapter or file into this same activity. pageReady is cleared first, so key
	 * page turns and chapter moves stay blocked until the new page is ready. The online controller
	 * and the text source are moved to the new start chapter.
	 */
	@Override
	public void reloadFromIntent(Bundle savedInstanceState, Intent oldIntent) {
		pageReady = false;
		resetForNewIntent();
		super.reloadFromIntent(savedInstanceState, oldIntent);
		if (fromSource != null && fromSource.equals("history")) {
			chapterIndex = extras.getInt("chapterIndex");
		}
		startChapterIndex = chapterIndex;
		if (isOnlineMode() && ndActionController != null) {
			ndActionController.reset(startChapterIndex);
		}
		if (textPanelHelper != null) {
			textPanelHelper.setPageCount(startChapterIndex);
		}

		jumpState = getIntent().getIntExtra("key_jump_state", 0);
		autoScroll2 = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll", false)
				: savedInstanceState.getBoolean("key_auto_scroll");
		// Auto-play is read again only when no saved state is passed. autoPlayPending then follows
		// it exactly, so a previous request does not carry over.
		if (savedInstanceState == null) {
			autoPlayMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if (autoPlayMode == 2) {
				findViewById(com.baidu.shucheng.search.R.id.layout_black).setVisibility(View.VISIBLE);
			}
		} else {
			autoPlayMode = 0;
		}
		if (autoPlayMode != 0) {
			autoPlayPending = true;
		} else {
			autoPlayPending = false;
		}
		// Resets the listen menu's progress to 0 out of 1000.
		if (listenMenu != null) {
			listenMenu.setProgressFraction(0.0f, 1000);
		}
	}

	/**
	 * Shows a returnMsg extra once as a toast, then blanks it in the intent so it does not show
	 * again. After that it writes the chapter title and book name into the PanelStatus header and
	 * footer.
	 */
	private void showReturnMessage() {
		int y = jumpState;
		Bundle bundle = extras;
		String returnMsg = bundle.getString("returnMsg");
		if (!TextUtils.isEmpty(returnMsg)) {
			String msg = "";
			if (msg.length() != 0) {
				msg += '\n';
			}
			msg += returnMsg;
			com.baidu.shucheng.ui.common.Toaster.showShort(msg);
			getIntent().putExtra("returnMsg", "");
		}
		com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().setHeaderText(getChapterTitle());
		com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().setFooterText(getBookName());
	}

	/**
	 * Derives the title from bookName and writes the result back into bookName. A trailing .txt is
	 * cut at the last dot, then the trimmed name is unescaped; for example, Story.txt becomes
	 * Story and a.b.txt becomes a.b. An empty name gives an empty string.
	 */
	final String getChapterTitle() {
		if (TextUtils.isEmpty(bookName)) {
			return "";
		}
		if (bookName.lastIndexOf('.') != -1 && bookName.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
			bookName = bookName.substring(0, bookName.lastIndexOf('.'));
		}
		bookName = com.baidu.shucheng91.util.AppUtils.unescapeValue(bookName.trim());
		return bookName;
	}

	private float getReadPercent() {
		return com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().getPercent();
	}

	/**
	 * Builds the history record from the head string for the current turn-page mode (the _h getter
	 * in mode 1), the last captured noteLocation and noteIndex, and the PanelStatus percent. It
	 * returns null before the view exists.
	 */
	@Override
	protected ReadHistory getReadHistory() {

		if (textDraw == null) {
			return null;
		}
		switch (settings2.getTurnPageMode()) {
		case 0:
			return new ReadHistory(textDraw.getHeadString(), noteLocation, getReadPercent(), noteIndex);
		case 1:
			return new ReadHistory(textDraw.getHeadString_h(), noteLocation, getReadPercent(), noteIndex);
		default:
			return new ReadHistory(textDraw.getHeadString(), noteLocation, getReadPercent(), noteIndex);
		}
	}

	/**
	 * Handles uiHandler messages: 4 shows waiting, 5 hides it, 6 and 7 cancel queued 4s and show
	 * the waiting or load-fail layer, 101 refreshes, 102 to 104 report a hit, the end or the
	 * cancellation of a search, and 105 re-runs initialize. Once exitReader sets pendingFlag,
	 * every message is ignored.
	 */
	@Override
	protected void onReceiveMessage(int id, Object params, Bundle bundle) {
		synchronized (pendingFlag) {
			if (pendingFlag) {
				return;
			}
		}
		switch (id) {
		case 4:
			// Message 4 acts only while resumed, and only for a chapter-switch message or for a
			// parameter other than 1 while the view is not already waiting. An empty page set gets
			// the full waiting layer; otherwise the lighter waiting indicator is shown.
			synchronized (pageReady) {
				if (resumed && (isChapterSwitchMessage((Integer) params) || ((Integer) params).intValue() != 1
						&& (textDraw == null || !textDraw.isWaiting()))) {
					if (textDraw != null && textDraw.isPagesEmpty()) {
						showWaitingLayer();
					} else {
						showWaitingWithFlag(false, 1);
					}
				}
			}
			break;
		case 5:
			hideWaitingLayer();
			hideWaiting();
			break;
		case 6:
			uiHandler.removeMessages(4);
			showWaitingLayer();
			break;
		case 7:
			uiHandler.removeMessages(4);
			showLoadFailLayer();
			break;
		case 101:
			refreshPage();
			break;
		case 102:
			// A search hit: the view jumps to the hit's location and index and highlights the
			// keyword. If the search was cleared in the meantime (keyword null), the hit is
			// dropped.
			long location = bundle.getLong("location");
			int index = bundle.getInt("index");
			if (searchKeyword == null) {
				searching = false;
				break;
			}
			textDraw.setKeywords(searchKeyword);
			textDraw.setOffset(location, index, true, false);
			refreshPage();
			textDraw.setWaiting(false);
			searching = false;
			searchPanel.getSearchButton().setEnabled(true);
			break;
		case 103:
			hideWaiting();
			if (textDraw != null) {
				textDraw.setWaiting(false);
			}
			searching = false;
			searchPanel.getSearchButton().setEnabled(true);
			searchCompleted = true;
			// The end toast depends on whether any hit was seen during this search.
			if (searchHitCount != 0) {
				com.baidu.shucheng.ui.common.Toaster.showLongResource(com.baidu.shucheng.search.R.string.textBrowser_hint_searchEnd);
			} else {
				com.baidu.shucheng.ui.common.Toaster.showLongResource(com.baidu.shucheng.search.R.string.noFound);
			}
			break;
		case 104:
			// Cancellation matters only while a search is running. Highlights are cleared only if
			// something was found, and the keyword is dropped in either case.
			if (searching) {
				hideWaiting();
				if (textDraw != null) {
					textDraw.setWaiting(false);
				}
				searchPanel.getSearchButton().setEnabled(true);
				if (searchHitCount > 0) {
					clearSearch();
				}
				searchKeyword = null;
			}
			break;
		// Any exception from initialize is printed and ignored, so the reader stays open.
		case 105:
			try {
				initialize();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据消息得到的整数值判断属于定位消息。
	 * 
	 * @param integer
	 *            待判断的整数值
	 * @return 如果整数值属于定位消息， 返回true，否则返回false。
	 */
	private boolean isChapterSwitchMessage(Integer integer) {
		// Parameter 1 counts as a chapter switch while the view reports a forward or backward
		// switch, or when the switch is done, a page is still pending and pageReady is set. Null,
		// any other value or a missing view gives false.
		return (integer != null) && (integer.intValue() == 1) && (textDraw != null)
				&& ((textDraw.getChapterSwiterState() == TextDraw.SWITCH_FORWARD)
						|| (textDraw.getChapterSwiterState() == TextDraw.SWITCH_BACKWARD) || (pageReady && textDraw.hasPendingPage() && (textDraw
						.getChapterSwiterState() == TextDraw.SWITCH_DONE)));
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	/**
	 * Starts ChapterIdentify for result 989. It passes the path (the parsed path for HTML files),
	 * the charset code and the current position, read through the getters for the active turn-page
	 * mode. A result code of 45 brings back a new position, which onActivityResult applies.
	 */
	final void openChapterIdentify(boolean history, int succeedDo) {
		String absolutePath = matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingHTML) ? textDraw.getPasePath() : this.absolutePath;
		Intent intent = new Intent(this, ChapterIdentify.class);
		Bundle data = new Bundle();
		data.putString("absolutePath", absolutePath);
		if (chapterName != null)
			data.putString("chapterName", chapterName);
		data.putInt("code", detectCharsetCode(absolutePath));
		intent.putExtras(data);
		String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("filepath", absolutePath);
		intent.putExtra("markBookId", markBookId);
		intent.putExtra("chapterIndex", chapterIndex);
		intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", chapterName);
		intent.putExtra("read_location", settings2.getTurnPageMode() == 0 ? textDraw.getReadLocation() : textDraw
				.getShowLocation_h());
		intent.putExtra("percent", getReadPercent());
		intent.putExtra("_index", settings2.getTurnPageMode() == 0 ? textDraw.getIndex() : textDraw.getIndex_h());
		startActivityForResult(intent, 989);
	}

	/**
	 * Always returns false. As a side effect, when a real path exists but no chapter source is
	 * loaded yet, it starts a thread running ReadPriorityRunnable.
	 */
	@Override
	protected boolean allowsBookmark() {
		if (!TextUtils.isEmpty(realPath)) {
			if (chapterSource == null) {
				new Thread(new ReadPriorityRunnable(this)).start();
			}
		}

		return false;

	}

	/**
	 * Sets up the view for the current chapter. When an ad appears or disappears, the work is
	 * redone through message 105 with the position saveOffsetForAd stored. Otherwise the start
	 * position comes from saved state or the extras, adjusted by jumpState, and the view is
	 * seeked, wired to its handlers and drawn. If TextDraw init throws, the activity finishes and
	 * false is returned.
	 */
	protected boolean initialize() {
		boolean result = false;
		if (ndActionController != null) {
			com.baidu.shucheng91.zone.novelzone.ChapterInfo bookInfo = ndActionController.getChapter();
			if (bookInfo != null) {
				boolean adChanged = false;
				if (bookInfo.isLicensed()) {
					if (hideAdView()) {
						adChanged = true;
					}
				} else {
					if (showAdView()) {
						adChanged = true;
					}
				}
				// The ad change resized the layout, so the set-up here is skipped and redone later
				// by message 105.
				if (adChanged) {
					uiHandler.sendEmptyMessage(105);
					return true;
				}
			}
		}

		com.nd.android.pandareaderlib.util.Logger.debug("[initialize]" + realPath);

		long location = 0;
		int sectOffset = 0;
		// The saved keys are removed after reading, so each saved position is used once and a
		// later run falls back to the extras.
		if ((savedState != null) && savedState.containsKey("offset") && (savedState.containsKey("index"))) {
			location = savedState.getLong("offset");
			sectOffset = savedState.getInt("index");
			actualOffset = savedState.getInt("actualoffset", actualOffset);
			savedState.remove("offset");
			savedState.remove("index");
		} else {
			location = extras.getLong("location");
			sectOffset = extras.getInt("sectOffset");
		}

		smartSplitEnabled = this.settings2.isSmartSplitEnabled();

		// Smart split applies only to files that are not web text and not in an archive. CHM and
		// EPUB files, and books with a bookId, are excluded.
		if (!this.matchesFileEnding(absolutePath, com.baidu.shucheng.search.R.array.fileEndingWebText)
				&& ((this.state == null) || (!this.state.isArchive()))) {
			if (hasFileExt(".chm") || hasFileExt(".epub")) {
				smartSplitEnabled = false;
			} else {
				if (!TextUtils.isEmpty(bookId)) {
					smartSplitEnabled = false;
				}
			}
		} else {
			smartSplitEnabled = false;
		}

		// The final rule needs the setting to have survived the checks above and the file to be
		// .txt, .htm or .html; only then is the split service restarted.
		if (!smartSplitEnabled || !(hasFileExt(".txt") || hasFileExt(".htm") || hasFileExt(".html"))) {
			smartSplitEnabled = false;
		} else {
			smartSplitEnabled = true;
			restartSmartSplit();
		}
		// A layout still running from an earlier initialize reads the same chapter source: it
		// ends before the view is set up again.
		waitForDraw();
		try {
			if (ndb1Online) {
				textDraw.init(this, textPanelHelper, false);
			} else {
				textDraw.init(this, textPanelHelper, false);
			}
			if (!TextUtils.isEmpty(searchKeyword)) {
				textDraw.setKeywords(searchKeyword);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			finish();
			return result;
		}

		// A jump request overrides any saved position: -1 seeks to location -1 and -2 to location
		// 0, each with zero offsets.
		if (jumpState == -1) {
			location = -1;
			actualOffset = 0;
			sectOffset = 0;
		} else if (jumpState == -2) {
			location = 0;
			actualOffset = 0;
			sectOffset = 0;
		}

		// Marks the state as restored, so a later restart does not read jumpState from the intent
		// again.
		wasRestored = true;
		textDraw.resetSwitch();

		textDraw.seekTo(location, sectOffset, actualOffset);
		textDraw.setId(0);

		textDraw.setDrawFinishHandler(drawFinishHandler);
		textDraw.setToolControlHandler(toolHandler);
		textDraw.setinitFinishHandler(initHandler);
		textDraw.setAdjustScrollHandler(scrollHandler);

		textDraw.invalidate();
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
		notInitialized = false;
		updateTitle();
		// In the foreground the page is refreshed unless canOpenInPlace(actualOffset) holds.
		// Otherwise the view only prepares its drawing with a null canvas.
		if (com.baidu.shucheng91.common.ActivityStack.isAppInForeground() && !canOpenInPlace(actualOffset)) {
			refreshPage();
		} else if (textDraw != null) {
			textDraw.prepareDraw((Canvas) null);
		}
		showReturnMessage();
		result = true;
		return result;
	}

	/**
	 * Sets bookName. For an online magazine it is the intent's chapterName, or the magazine name
	 * when that is empty. Otherwise it is the last path segment of absolutePath passed through
	 * AppUtils.stripExtension, trimmed first for online read and listen URLs.
	 */
	private void updateTitle() {
		if (ndb1Online) {
			bookName = defaultName(getIntent().getStringExtra("chapterName"));
		} else if (getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url")
						.contains("ndaction:readonline") || getIntent().getExtras()
						.getString("key_primeval_url").contains("ndaction:listenonline"))) {
			bookName = com.baidu.shucheng91.util.AppUtils.stripExtension(absolutePath.substring(absolutePath.lastIndexOf('/') + 1).trim());
		} else {
			bookName = com.baidu.shucheng91.util.AppUtils.stripExtension(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
		}
	}

	/**
	 * Falls back from the given name to magazineName and then to an empty string, so the result is
	 * never null.
	 */
	private String defaultName(String pri) {
		return TextUtils.isEmpty(pri) ? (TextUtils.isEmpty(magazineName) ? "" : magazineName) : pri;
	}

	/**
	 * Rebuilds the bottom status banner. The battery level of the previous banner is carried over
	 * (0 for the first banner) and copied to PanelStatus as its scale. The banner is shown only in
	 * turn-page mode 0 with read details enabled.
	 */
	private void initStateBanner() {
		if (textBrowseLayout != null) {
			float percent = 0;
			if (batteryBanner != null) {
				percent = batteryBanner.getBattery();
				textBrowseLayout.removeView(batteryBanner);
				batteryBanner = null;
			}
			com.baidu.shucheng91.common.view.Padding mPad = com.baidu.shucheng91.bookread.text.textpanel.PanelStyle.getPaddingForDetail();
			batteryBanner = new StateBannerView(themeContext);
			batteryBanner.setPadding(mPad.left, mPad.top, mPad.right, mPad.bottom);
			batteryBanner.setColor(com.baidu.shucheng91.setting.ReadSettings.getInstance().getTextColor());
			batteryBanner.setTextSize(getResources().getDimension(com.baidu.shucheng.search.R.dimen.read_ui_real_textsize));
			batteryBanner.setBattery(percent);

			com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().setScale(percent);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			boolean visible = com.baidu.shucheng91.setting.ReadSettings.getInstance().getTurnPageMode() != 0 ? false : com.baidu.shucheng91.setting.ReadSettings
					.getInstance().isShowReadDetail();
			batteryBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
			textBrowseLayout.addView(batteryBanner, params);
		}
	}

	/**
	 * Re-applies the banner rule: mode 0 follows the read-details setting and any other mode hides
	 * it. In mode 1 the view is also redrawn.
	 */
	final void updateStateBanner() {
		if (batteryBanner != null) {
			boolean visible = com.baidu.shucheng91.setting.ReadSettings.getInstance().getTurnPageMode() != 0 ? false : com.baidu.shucheng91.setting.ReadSettings
					.getInstance().isShowReadDetail();
			batteryBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (com.baidu.shucheng91.setting.ReadSettings.getInstance().getTurnPageMode() == 1 && textDraw != null) {
			textDraw.invalidate();
		}
	}

	private void initViews() {
		mainLayout = (FrameLayout) findViewById(com.baidu.shucheng.search.R.id.main);
		textSizeLayout = findViewById(com.baidu.shucheng.search.R.id.text_size_include);
		textSizeText = (TextView) findViewById(com.baidu.shucheng.search.R.id.text_size);
		initBlackLayer();
	}

	/**
	 * Loads the show and hide animations and sets both to 200 ms, replacing whatever duration the
	 * resources give.
	 */
	private void initAnimations() {
		hideAnim = AnimationUtils.loadAnimation(this, com.baidu.shucheng.search.R.anim.hide_anim);
		showAnim = AnimationUtils.loadAnimation(this, com.baidu.shucheng.search.R.anim.show_anim);
		hideAnim.setDuration(200);
		showAnim.setDuration(200);
	}

	/**
	 * Volume key releases are always consumed here; volume key presses are handled in onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Routes key presses in priority order. MENU is ignored while auto-play is pending; BACK exits
	 * or asks about exit; the listen controller may consume the key; then the waiting state,
	 * auto-scroll, MENU popups, volume keys while listening, and finally page turns. It returns
	 * true except in the branches that hand the key to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU && autoPlayPending) {
			return result;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the waiting layer is up, BACK does not exit directly: it sets exitRequested
			// and sends message 2 to exitHandler.
			if (this.waitingLayerShown) {
				synchronized (exitRequested) {
					exitRequested = true;
					exitHandler.sendMessage(exitHandler.obtainMessage(2));
				}
			} else {
				handleBack();
			}
			return result;
		}
		if (listenController != null && listenController.handleKey(keyCode, event)) {
			return result;
		}
		// During auto-play, any key other than volume pressed before the page is ready cancels
		// auto-play and shows a toast.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && (!pageReady)
				&& (autoPlayMode != 0)) {
			Toast.makeText(this.getApplicationContext(), com.baidu.shucheng.search.R.string.display_end_listening,
					Toast.LENGTH_SHORT).show();
			autoPlayMode = 0;
			wasOnline = false;
		}

		// After BACK, isWaitingShown() is true and page turns are blocked. Only a running search is cancelled
		// (message 104).
		if (isWaitingShown()) { // 点击完返回键后,不能进行翻页操作
			if (searching) {
				uiHandler.sendEmptyMessage(104);
			}
		} else if (waitingViewShowing) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				hideWaitingLayer();
				finish();
			}
		} else if (autoScrolling || autoScroll2) {
			stopScrolling(true);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (bookmarkPopup != null && bookmarkPopup.isShowing()) {
				bookmarkPopup.dismiss();
				textDraw.setPopWndShowing(false);
			} else if (shareNotePopup != null && shareNotePopup.isShowing()) {
				shareNotePopup.dismiss();
				textDraw.setPopWndShowing(false);
				textDraw.setShowNote(false);
				currentNote = null;
			} else if (notePopup != null && notePopup.isShowing()) {
				notePopup.dismiss();
				textDraw.setNoting(false);
				textDraw.resetHighlight();
				textDraw.endPopup();
				textDraw.invalidate();
			} else if (isSearchPanelShown()) {
				hideSearchPanel();
			} else if (isListening()) {
				showListenMenu();
			} else {
				this.showSettingMenu();
			}
		} else if (((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))
				&& textDraw != null && textDraw.isTtsShow()) {
			return super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// Volume up turns back only when not listening, the page is ready, nothing is
				// waiting and wasOnline is false. If a popup is open, the press closes it and no
				// page is turned.
				if ((textDraw == null || !textDraw.isTtsShow()) && pageReady && (!isWaitingShown()) && !wasOnline) {
					if (bookmarkPopup != null && bookmarkPopup.isShowing()) {
						bookmarkPopup.dismiss();
						textDraw.setPopWndShowing(false);
					} else if (shareNotePopup != null && shareNotePopup.isShowing()) {
						shareNotePopup.dismiss();
						textDraw.setPopWndShowing(false);
						textDraw.setShowNote(false);
						currentNote = null;
					} else if (notePopup != null && notePopup.isShowing()) {
						notePopup.dismiss();
						textDraw.setNoting(false);
						textDraw.resetHighlight();
						textDraw.endPopup();
						textDraw.invalidate();
					} else {
						// Presses within 200 ms of the last key turn are ignored; for example, a
						// turn at t=1000 blocks presses until t=1201.
						long now = System.currentTimeMillis();
						if (now - lastKeyPageTime > 200) {
							lastKeyPageTime = now;
							if (settings2.getTurnPageMode() == 0) {
								textDraw.flipBackward();
							} else {
								textDraw.closeOverlayOrFlipBackward();
							}
						}
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if ((textDraw == null || !textDraw.isTtsShow()) && pageReady && (!isWaitingShown()) && !wasOnline) {
					if (bookmarkPopup != null && bookmarkPopup.isShowing()) {
						bookmarkPopup.dismiss();
						textDraw.setPopWndShowing(false);
					} else if (shareNotePopup != null && shareNotePopup.isShowing()) {
						shareNotePopup.dismiss();
						textDraw.setPopWndShowing(false);
						textDraw.setShowNote(false);
						currentNote = null;
					} else if (notePopup != null && notePopup.isShowing()) {
						notePopup.dismiss();
						textDraw.setNoting(false);
						textDraw.resetHighlight();
						textDraw.endPopup();
						textDraw.invalidate();
					} else {
						// Errors during a forward turn are caught and printed, so a failing page
						// load does not end the key handling.
						try {
							long now = System.currentTimeMillis();
							if (now - lastKeyPageTime > 200) {
								lastKeyPageTime = now;
								if (settings2.getTurnPageMode() == 0) {
									textDraw.flipForward();

								} else {
									textDraw.closeOverlayOrFlipForward(false);

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// D-pad left and right turn pages without the readiness checks that the volume
				// keys use.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (settings2.getTurnPageMode() == 0) {
						textDraw.flipForward();
					} else {
						textDraw.closeOverlayOrFlipForward(false);
					}
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (settings2.getTurnPageMode() == 0) {
						textDraw.flipBackward();
					} else {
						textDraw.closeOverlayOrFlipBackward();

					}
				} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					if (bookmarkPopup != null && bookmarkPopup.isShowing()) {
						bookmarkPopup.dismiss();
						textDraw.setPopWndShowing(false);
					} else if (shareNotePopup != null && shareNotePopup.isShowing()) {
						shareNotePopup.dismiss();
						textDraw.setPopWndShowing(false);
						textDraw.setShowNote(false);
						currentNote = null;
					} else if (notePopup != null && notePopup.isShowing()) {
						notePopup.dismiss();
						textDraw.setNoting(false);
						textDraw.resetHighlight();
						textDraw.endPopup();
						textDraw.invalidate();
					} else if (isSearchPanelShown()) {
						hideSearchPanel();
					} else if (com.baidu.shucheng91.zone.purchase.DownloadTaskManager.isTaskAlive()) {
						showDialog(460);
					} else {
						// Exit happens only when at least 800 ms have passed since the last check.
						// On one device model the reader instead clears fullscreen first and sends
						// fullScreenHandler message 0 50 ms later.
						if (isIntervalElapsed(800L)) {
							if (Build.MODEL.equals("HTC One X")) {
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
								fullScreenHandler.sendEmptyMessageDelayed(0, 50);
							} else {
								exitReader();
							}
						}
					}

				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		}
		return result;
	}

	/**
	 * Marks the reader as exiting: with pendingFlag set, onReceiveMessage and loadFile ignore
	 * further work, and queued messages 105, 101 and 2 plus init messages are dropped. If an
	 * export should show, it runs and ReaderCallback handles what follows; otherwise the reader
	 * finishes at once and onDestroy later resets ExportManager.
	 */
	public final void exitReader() {
		synchronized (pendingFlag) {
			pendingFlag = true;
			uiHandler.removeMessages(105);
			uiHandler.removeMessages(101);
			uiHandler.removeMessages(2);
			if (initHandler != null) {
				initHandler.removeMessages(60634);
				initHandler.removeMessages(0);
			}
		}
		/* 添加是否显示插屏广告 */
		if (com.baidu.shucheng91.bookread.loader.ExportManager.getInstance().isShouldExport()) {
			com.baidu.shucheng91.bookread.loader.ExportManager.getInstance().export(new ReaderCallback(this));
			return;
		}
		exitWithoutAd = true;
		finishReader();
	}

	/**
	 * Releases the shared EPUB loader, finishes, and stops any running novel-zone chapter
	 * download.
	 */
	final void finishReader() {
		com.baidu.shucheng91.bookread.epub.EpubChapterLoader.releaseInstance();
		finish();

		com.baidu.shucheng91.zone.novelzone.ChapterPageLoader novelManager = com.baidu.shucheng91.zone.novelzone.ChapterPageLoader.getInstance(this);
		if (novelManager != null) {
			novelManager.stopDownload();
		}
	}

	/**
	 * Rounds, then clamps to 12..60: 61.4 gives 60, 11.6 gives 12 and 17.5 gives 18.
	 */
	private int clampTextSize(float i) {
		int x = Math.round(i);
		if (x > 60) {
			return 60;
		}
		if (x < 12) {
			return 12;
		}
		return x;
	}

	/**
	 * Handles the pinch that resizes text. A pending auto-play swallows every event; otherwise
	 * super gets the event first and a waiting layer stops further handling. A valid second finger
	 * enters scale mode, moves scale a preview matrix, and lifting commits the clamped size and
	 * lays the text out again at the same position. It returns true only while scaling or when
	 * input is blocked.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean returnValue = true;
		if (autoPlayPending) {
			return returnValue;
		}
		super.dispatchTouchEvent(event);
		if (isWaitingShown()) {// 点击完返回键后,不能进行翻页操作
			return returnValue;
		}
		if (textDraw == null || textDraw.isAnimating() || textDraw.isFlinging() || textDraw.isPageTurning()) {
			return false;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			// Commit step. The position is captured before the font changes, so setOffset can
			// return to the same text after the new layout. The size is stored minus 12, and the
			// char-metric cache is cleared so widths are measured again.
			if (touchMode == 2) {
				// 结束缩放，按新的字号重新排版
				touchStartY = 0;
				textBrowseLayout.setDrawingCacheEnabled(false);
				textBrowseLayout.destroyDrawingCache();
				textDraw.setKeepScreenOn(true);
				textSizeLayout.setVisibility(View.GONE);

				textSize = clampTextSize(scaleTextSize);
				switch (settings2.getTurnPageMode()) {
				case 0:
					noteLocation = textDraw.getReadLocation();
					noteIndex = textDraw.getIndex();
					break;
				case 1:
					noteLocation = textDraw.getShowLocation_h();
					noteIndex = textDraw.getIndex_h();
					break;
				}
				actualOffset = (int) textDraw.getActualOffset();
				settings2.setFontSize(textSize - 12, true);

				com.baidu.shucheng91.bookread.text.textpanel.CharMetrics.clearCache();
				textDraw.updateTextSize();
				textDraw.setOffset(noteLocation, noteIndex, true, false);
				textDraw.setScaleMode(false);
				textDraw.invalidate();
				touchMode = 0;
				textBrowseLayout.setVisibility(View.VISIBLE);
				textDraw.enableLongPress();
				if (settings2.getTurnPageMode() == 0) {
					if (settings2.isShowReadDetail()) {
						batteryBanner.setVisibility(View.VISIBLE);
					}
				}
				updateLayoutSize();
				// AutoScrollTask runs 300 ms later on a Timer thread, after the new layout has
				// been requested.
				new Timer().schedule(new AutoScrollTask(this), 300);
			}
			// Every ACTION_UP resets the pinch state and clears the settings-changed flag, whether
			// or not a pinch took place.
			scaleTextSize = -1;
			shownTextSize = 0;
			settings2.setSettingsChanged(false);
			break;
		case MotionEvent.ACTION_MOVE:
			handleScaleMove(event);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger starts a pinch only when isScaleGesture accepts it. Scale mode is
			// entered once per pinch and only after initialize has run.
			if (isScaleGesture(event)) {
				textDraw.disableLongPress();
				touchStartY = com.baidu.shucheng91.bookread.ndb.util.TouchGesture.getSpacing(event);
				lastTouchDistance = touchStartY;
				if (touchMode != 2 && !notInitialized) {

					// The pinch starts from the stored size in points; for example, a stored 6
					// starts at 18.
					scaleTextSize = settings2.getTextSize() + 12;
					shownTextSize = 0;

					batteryBanner.setVisibility(View.INVISIBLE);
					textDraw.clearMagnifier();
					touchMode = 2;
					toolHandler.sendEmptyMessage(106);
					toolHandler.sendEmptyMessage(107);
					toolHandler.sendEmptyMessage(108);
					textSizeText.setText(getString(com.baidu.shucheng.search.R.string.text_size, Integer.toString(textSize)));

					textSizeLayout.setVisibility(View.VISIBLE);

					// In mode 0 the current position is applied again before the buffer is
					// reflowed, so the preview starts on the same text.
					if (settings2.getTurnPageMode() == 0) {
						noteLocation = textDraw.getReadLocation();
						noteIndex = textDraw.getIndex();
						actualOffset = (int) textDraw.getActualOffset();
						textDraw.setOffset(noteLocation, noteIndex, true, false);
						textDraw.reflowBuffer();
						textDraw.invalidate();
					} else {
						textDraw.reflowBuffer();
					}

					// Starts from an unscaled matrix (scale 1 about the screen centre), so the
					// preview begins at the current size.
					Matrix m = new Matrix();
					m.postTranslate(0, 0);
					m.postScale(1, 1, screenWidth / 2, screenHeight / 2);
					textDraw.setScaleMode(true);
					textDraw.setScaleMatrix(m);
					textDraw.invalidate();
				}
			}
			break;
		default:
			break;
		}
		return touchMode == 2 ? returnValue : false;
	}

	/**
	 * Accepts a pinch only when nothing else owns the screen: no scroll, refresh, selection,
	 * waiting, search or open search panel. On POINTER_DOWN (action 5) it refuses while listening,
	 * and both fingers must lie between width/10 and width*7/8 and between height/10 and
	 * height*7/8; on a 1080-pixel-wide screen x must be within 108..945. Other actions need
	 * exactly two pointers.
	 */
	private synchronized boolean isScaleGesture(MotionEvent event) {
		if (textDraw != null && textDraw.isRefreshing()) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		return !(autoScrolling || autoScroll2 || textDraw.isRefreshing() || textDraw.isSelecting() || isWaitingShown() || searching || isSearchPanelShown())
				&& (action == 5 ? (textDraw.isTtsShow() ? false : (event.getX(0) < getWindowManager().getDefaultDisplay()
						.getWidth() / 10) ? false : event.getX(0) > getWindowManager().getDefaultDisplay().getWidth()
						* 7 / 8 ? false : event.getX(1) < getWindowManager().getDefaultDisplay().getWidth() / 10 ? false
						: event.getX(1) > getWindowManager().getDefaultDisplay().getWidth() * 7 / 8 ? false
								: event.getY(0) < getWindowManager().getDefaultDisplay().getHeight() / 10 ? false
										: event.getY(0) > getWindowManager().getDefaultDisplay().getHeight() * 7 / 8 ? false
												: (event.getY(1) < getWindowManager().getDefaultDisplay().getHeight() / 10) ? false
														: event.getY(1) > getWindowManager().getDefaultDisplay()
																.getHeight()
																* 7 / 8 ? false : true) : event.getPointerCount() == 2);
	}

	/**
	 * A move counts only when the spacing differs by more than 3 px from the spacing at pinch
	 * start. Each counted move adds the change since the last step divided by 10: at 18, spreading
	 * 50 px adds 5 to give 23. The matrix scales by that size over the stored size (23/18, about
	 * 1.28) about the layout centre, with width and height swapped in landscape. Below 8 the size
	 * is pinned at 8 and the matrix is left as it was.
	 */
	private synchronized void handleScaleMove(MotionEvent event) {
		if (touchMode == 2 && isScaleGesture(event)) {
			float d = com.baidu.shucheng91.bookread.ndb.util.TouchGesture.getSpacing(event);
			textDraw.disableLongPress();
			if (notePopup != null && notePopup.isShowing()) {
				notePopup.dismiss();
			}
			if (Math.abs(d - lastTouchDistance) > 3) {
				float i = (d - touchStartY) / 10;
				touchStartY = d;
				scaleTextSize += i;
				int n = clampTextSize(scaleTextSize);
				int off = settings2.getTextSize() + 12;
				if (shownTextSize != n) {
					shownTextSize = n;
					textSizeText.setText(getString(com.baidu.shucheng.search.R.string.text_size, Integer.toString(n)));
				}
				if (scaleTextSize > 8) {
					Matrix m = new Matrix();
					int h = textBrowseLayout.getHeight();
					int w = textBrowseLayout.getWidth();
					if (h == 0 || w == 0) {
						h = screenHeight;
						w = screenWidth;
					}
					m.postTranslate(0, 0);
					if (com.baidu.shucheng91.common.ScreenInfo.current().landscape) {
						m.postScale(scaleTextSize / off, scaleTextSize / off, h / 2, w / 2);
					} else {
						m.postScale(scaleTextSize / off, scaleTextSize / off, w / 2, h / 2);
					}
					textDraw.setScaleMode(true);
					textDraw.setScaleMatrix(m);
					textDraw.invalidate();
				} else {
					scaleTextSize = 8;
				}
			}
		}
	}

	/**
	 * Trackball events go straight to TextDraw unless it is animating, and its answer decides
	 * whether the event was consumed.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return textDraw != null && !textDraw.isAnimating() ? textDraw.onTrackballEvent(event) : false;
	}

	/**
	 * When purchased-chapter info for this book is not cached, it is loaded first in a waiting
	 * task; otherwise the chapter list opens directly.
	 */
	final void openChapterList() {
		ensureBookId();
		if (com.baidu.shucheng91.payment.ZoneSetCache.get(bookId) == null) {
			showWaitingTask(new PurchasedChapterLoadTask(this));
		} else {
			startChapterActivity();
		}
	}

	/**
	 * Opens the setting menu unless auto-play is pending, the view is not ready, an adjust message
	 * is queued, the menu is already up or its preference is off. The menu is shown only when
	 * neither the theme menu nor the search panel is up; an open search panel is closed
	 * afterwards. The bookmark icon follows hasBookmark, and the right button hides when
	 * ExportManager is not running.
	 */
	final void showSettingMenu() {
		if (autoPlayPending || (textDraw != null && (!textDraw.isReady())) || adjustHandler.hasMessages(0)
				|| (settingMenu != null && settingMenu.isShowing())
				|| (settingMenu != null && !com.baidu.shucheng91.util.AppUtils.isAppPreferenceEnabled(settingMenu.hashCode()))) {
			return;
		}

		if ((themeMenu == null || (!themeMenu.isShowing())) && (searchPanel == null || (!searchPanel.isShowing()))) {
			settingMenu.updateModeItem();
			settingMenu.show();
			settingMenu.setTitle(getChapterTitle());
		}

		if (searchPanel != null && (searchPanel.isShowing())) {
			searchPanel.dismiss();
			textDraw.setSearchPanelShow(false);
		}
		if (hasBookmark()) {
			settingMenu.setBookmarkSelected();
		} else {
			settingMenu.setBookmarkUnselected();
		}
		if (com.baidu.shucheng91.bookread.loader.ExportManager.getInstance() != null && !com.baidu.shucheng91.bookread.loader.ExportManager.getInstance().isRunning()) {
			settingMenu.hideRightButton();
		}
	}

	/**
	 * Opens only when getListenState is 3, which is also the value it returns when no listen
	 * controller exists. The panel is built once; every call focuses the keyword field and shows
	 * the keyboard.
	 */
	final void showSearchPanel() {
		if (getListenState() != 3) {
			return;
		}
		if (textDraw != null) {
			textDraw.setSearchPanelShow(true);
		}

		if (searchPanel == null) {
			searchPanel = new com.baidu.shucheng91.setting.settingpopmenu.SearchPopMenu(this, false, menuCallback);
			searchPanel.setTouchDelegate(this);
			searchPanel.setClickHandler(new SearchClickListener(this));
		}
		searchPanel.show();
		searchPanel.setOnDismissListener(new MenuItemClickListener(this));
		searchPanel.getKeywordText().setOnFocusChangeListener(new FocusKeyListener(this));
		searchPanel.getKeywordText().requestFocus();
		com.baidu.shucheng91.util.AppUtils.showSoftInput(searchPanel.getKeywordText());
		searchPanel.getSearchButton().setEnabled(true);
	}

	/**
	 * Hides the black layer, removes its touch listener and clears any search, so the keyword
	 * highlights go away with the panel.
	 */
	final void hideSearchPanel() {
		blackLayer.setVisibility(View.GONE);
		blackLayer.setOnTouchListener(null);
		clearSearch();
		if (textDraw != null) {
			textDraw.setSearchPanelShow(false);
		}
	}

	/**
	 * Adds the view to fill the layout; applyLayerType runs after each add, so a re-added view
	 * gets the same layer type.
	 */
	private void addTextDraw(RelativeLayout layout) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (textDraw != null) {
			layout.addView(textDraw, param);
			applyLayerType();
		}
	}

	/**
	 * In turn-page mode 1 with curl enabled, the view gets layer type 1 through AppUtils; in every
	 * other case its layer type is left as it is.
	 */
	private void applyLayerType() {
		if (textDraw != null && com.baidu.shucheng91.setting.ReadSettings.getInstance().getTurnPageMode() == 1
				&& com.baidu.shucheng91.setting.ReadSettings.getInstance().isCurlEnabled()) {
			com.baidu.shucheng91.util.AppUtils.setLayerTypeNoPaint(textDraw, 1);
		}
	}

	/**
	 * A reused activity clears both exit flags, so an earlier exit request does not apply to the
	 * new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		leavingReader = false;
		exitRequested = false;
	}

	/**
	 * Restores the screen after a return: binds the split service, applies fullscreen and the
	 * banner, and re-posts the listen notification. If the orientation setting changed it switches
	 * orientation and returns early. Otherwise, once initialized and with no magnifier shown, it
	 * rebuilds the view after a settings change, refreshes after a background change, or reloads
	 * notes and marks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!com.baidu.shucheng91.bookread.EyestrainManager.isSuspended()) {
			com.baidu.shucheng91.bookread.EyestrainManager.startWorker();
		}
		if (orientationLocked) {
			return;
		}
		this.bindSmartSplit();
		this.applyFullScreen();
		this.updateStateBanner();

		if (textDraw != null && textDraw.isTtsShow()) {
			cancelListenNotification();
			showListenNotification();
		}

		// The orientation setting changed while away: the page cache is cleared, the orientation
		// is applied again and the rest is skipped.
		if (!listenScreen && (orientation != settings2.getScreenOrientation())) {
			autoScroll = false;
			com.baidu.shucheng91.bookread.text.textpanel.loader.CacheManager.getInstance().clearCurrent();
			setOrientation(settings2.getScreenOrientation());
			orientationLocked = false;
			return;
		}
		if (!notInitialized && (!(textDraw != null && textDraw.isMagnifierShown()))) {
			if (settings2.isSettingsChanged()) {
				com.nd.android.pandareaderlib.util.Logger.debug("settingchange:open");
				com.baidu.shucheng91.setting.color.ReadStyleHelper.setSettingChanged(true);
				// The view is removed and added back, which also re-applies its layer type; layout
				// then restarts from the position captured on pause.
				textBrowseLayout.removeView(textDraw);
				addTextDraw(textBrowseLayout);
				textDraw.init(this, textPanelHelper, false);
				if (batteryBanner != null) {
					boolean visible = com.baidu.shucheng91.setting.ReadSettings.getInstance().getTurnPageMode() == 0
							&& com.baidu.shucheng91.setting.ReadSettings.getInstance().isShowReadDetail();
					batteryBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
					if (visible) {
						batteryBanner.bringToFront();
						batteryBanner.setColor(com.baidu.shucheng91.setting.ReadSettings.getInstance().getTextColor());
					}
				}
				com.baidu.shucheng91.bookread.text.textpanel.CharMetrics.clearCache();
				textDraw.seekTo(noteLocation, noteIndex, actualOffset);
				textDraw.reflowPages();
				settings2.setSettingsChanged(false);
				textDraw.invalidate();
			} else if (textDraw == null) {
				// With no view yet, message 1 is sent to uiHandler.
				uiHandler.sendEmptyMessage(1);
			} else {
				// A stored value of 0 means nothing was captured on pause, so the first resume
				// never counts as a background change.
				if (bitmapOperationCount != 0L && bitmapOperationCount != PageBackground.getInstance().getBitmapVersion()) {
					com.nd.android.pandareaderlib.util.Logger.debug("onResume() reInit because bitmaps changed , mBitmapOperationCount :"
							+ bitmapOperationCount);
					bitmapOperationCount = PageBackground.getInstance().getBitmapVersion();
					if (skipReload) {
						skipReload = false;
					} else {
						try {
							textDraw.refreshMarks();
							refreshPage();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					if (textDraw != null) {
						textDraw.setBookNotes();
						textDraw.refreshMarks();
						refreshPage();
					}
				}
			}
		}
		updateLayoutSize();
		// 设置是否启用硬件加速
		applyLayerType();
		closeNoteBoxes();
		if (skipReload) {
			skipReload = false;
		}
	}

	/**
	 * When EyestrainManager reports disabled, it clears text selection and note popups, starts
	 * listening, then resets the disabled flag, so it acts once for each time the flag was set.
	 */
	private void closeNoteBoxes() {
		if (com.baidu.shucheng91.bookread.EyestrainManager.isDisabled()) {
			if (this.textDraw != null && textDraw.isSelecting()) {
				textDraw.disableLongPress();
				textDraw.clearKeywords();
			}
			if (notePopup != null && notePopup.isShowing()) {
				notePopup.dismiss();
			}
			if (shareNotePopup != null && shareNotePopup.isShowing()) {
				shareNotePopup.dismiss();
				textDraw.setPopWndShowing(false);
				textDraw.setShowNote(false);
				currentNote = null;
			}
			this.startListen();

			com.baidu.shucheng91.bookread.EyestrainManager.setDisabled(false);
		}
	}

	/**
	 * Sets or clears FLAG_FULLSCREEN only when it differs from the setting, so no needless
	 * setAttributes call is made. Leaving fullscreen also clears FLAG_LAYOUT_NO_LIMITS.
	 */
	public void applyFullScreen() {
		if (settings2.isFullScreen()) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Listens for media-mounted and screen on/off broadcasts. onDestroy unregisters the receiver,
	 * and failures on either side are only printed.
	 */
	private void registerMediaReceiver() {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(this.screenReceiver2, filter);
		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
		}
	}

	/**
	 * Clears the launch auto-scroll flag and hides the bar only when no scroll is still running
	 * (autoScrolling false).
	 */
	final void stopAutoScroll() {
		if (percentIndicator != null && !autoScrolling) {
			autoScroll2 = false;
			percentIndicator.hidePanel(false);
		}

	}

	/**
	 * Recreates the page background bitmaps at the layout size, using the screen size until the
	 * layout has been measured.
	 */
	private void updateLayoutSize() {
		PageBackground.getInstance().attachActivity(this);
		int width = textBrowseLayout.getWidth();
		int height = textBrowseLayout.getHeight();
		if (width == 0 || height == 0) {
			width = screenWidth;
			height = screenHeight;
		}
		PageBackground.getInstance().createPageBitmap(this, width, height);
	}

	/**
	 * On pause it cancels a running search (message 104), hides waiting, drops queued message 114
	 * and stops auto-scroll. onFileLoaded then captures the position, and the bitmap version is
	 * recorded for the change check in onResume.
	 */
	@Override
	protected void onPause() {
		if (orientationLocked) {
			super.onPause();
			return;
		}
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(104);
		}
		this.hideWaiting();
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
		if (delayHandler != null) {
			delayHandler.removeMessages(114);
		}
		stopScrolling(false);
		onFileLoaded(true);

		super.onPause();
		autoScrolling = false;
		bitmapOperationCount = PageBackground.getInstance().getBitmapVersion();
		if (searchPanel != null && searchPanel.getKeywordText() != null)
			com.baidu.shucheng91.util.AppUtils.hideSoftInputFromView(searchPanel.getKeywordText());
	}

	/**
	 * Captures the position only when the view is ready, initialized, and the reader is being
	 * left, then starts a prefetch. Called with true, as from onPause, the prefetch is skipped
	 * when skipSaveOnPause is set; called with false, it always runs.
	 */
	@Override
	protected void onFileLoaded(boolean state) {
		if (textDraw != null && !notInitialized && textDraw.isReady() && leavingReader) {
			textDraw.abortScroll();
			switch (settings2.getTurnPageMode()) {
			case 0:
				noteLocation = textDraw.getReadLocation();
				noteIndex = textDraw.getIndex();
				break;
			case 1:
				noteLocation = textDraw.getShowLocation_h();
				noteIndex = textDraw.getIndex_h();
				break;
			}
			actualOffset = (int) textDraw.getActualOffset();
			if (state) {
				if (!skipSaveOnPause) {
					startPrefetch();
				}
			} else {
				startPrefetch();
			}
		}
	}

	/**
	 * When leaving a book with autoScroll set, stores the current page (title, position, header
	 * texts and page data with its bitmaps cleared) in CacheManager, the store loadDrawCache reads
	 * in onCreate. The view is then removed from the layout.
	 */
	private void saveDrawCache() {
		if (textDraw != null && textPanelHelper != null && autoScroll && leavingReader) {
			com.baidu.shucheng91.bookread.text.textpanel.loader.CacheEntry cache = new com.baidu.shucheng91.bookread.text.textpanel.loader.CacheEntry(
					textPanelHelper.getTitle(), bookId, bookSource, com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().getFooterText(),
					getIntent().getStringExtra("key_primeval_url"));
			com.baidu.shucheng91.bookread.text.textpanel.loader.CacheInfo d = new com.baidu.shucheng91.bookread.text.textpanel.loader.CacheInfo();
			d.setPath(realPath);
			d.setName(com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().getHeaderText());
			d.setPageIndex(chapterIndex);
			// In bitmap mode the view is first set back to the captured position, so the cached
			// page matches it.
			if (settings2.isBitmapMode()) {
				textDraw.setOffset(noteLocation, noteIndex, true, false);
			}
			com.baidu.shucheng91.bookread.text.textpanel.page.TextPage page = textDraw.getCurrentPage();

			if (page != null && page.getRenderer() != null) {
				d.setLoaded(page.isTitlePresent());
				if (page.isTitlePresent()) {
					d.setEncoding(com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().getText());
					d.setCharWidths(com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().getPositions());
				}
				com.baidu.shucheng91.bookread.text.textpanel.page.Page drawBitmap = page.getRenderer();
				if (drawBitmap != null) {
					drawBitmap.clearBitmapsAndImages();
				}
				d.setPageData(drawBitmap);
				cache.setInfo(d);
				com.baidu.shucheng91.bookread.text.textpanel.loader.CacheManager.getInstance().putEntry(cache);
			}
			textBrowseLayout.removeView(textDraw);
		}
	}

	/**
	 * Tears down in order: cache the page, unregister the receiver, unbind and stop the split
	 * service, drop queued messages, release dialogs and the listen controller, remove views,
	 * recycle TextDraw, and reset ExportManager if the exit skipped the export.
	 */
	@Override
	protected void onDestroy() {
		if (orientationLocked) {
			super.onDestroy();
			return;
		}
		saveDrawCache();
		try {
			unregisterReceiver(screenReceiver2);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		unbindSmartSplit();
		ApplicationInit.setCurrentFavorite((com.baidu.shucheng91.favorite.model.ChapterPosition) null);
		com.baidu.shucheng91.common.ServiceHelper.getInstance().stopService(getApplicationContext(), SmartSplitChapter.class);
		uiHandler.removeMessages(103);
		initHandler.removeMessages(0);
		releaseSearchDialog();
		if (listenController != null) {
			listenController.release();
		}
		if (textBrowseLayout != null && batteryBanner != null) {
			textBrowseLayout.removeView(batteryBanner);
			batteryBanner = null;
		}
		if (parentLayout != null && parentLayout.indexOfChild(rootLayout) > -1) {
			parentLayout.removeView(rootLayout);
		}
		if (textDraw != null) {
			textDraw.recycleAll();
			textDraw = null;
			com.nd.android.pandareaderlib.util.Logger.debug("exit textviewer");
		}
		searchHint = null;
		if (textBrowseLayout != null) {
			textBrowseLayout.setBackgroundDrawable(null);
		}
		searchPosition = null;
		if (notePopup != null) {
			notePopup.dismiss();
		}
		com.nd.android.pandareaderlib.parser.chm.ChmReader.releaseInstance();
		if (exitWithoutAd) {
			com.baidu.shucheng91.bookread.loader.ExportManager.getInstance().reset();
		}
		PageBackground.getInstance().attachActivity(this);
		super.onDestroy();
	}

	/**
	 * Stops page animation. In mode 0, slide_in_from_right maps to a bottom-to-top transition and
	 * anything else to top-to-bottom; other modes use no animation.
	 */
	public void overrideTransition(int enterAnim, int exitAnim) {

		if (textDraw != null) {
			textDraw.stopAnimation();
		}
		if (settings2.getTurnPageMode() == 0) {
			if (enterAnim == com.baidu.shucheng.search.R.anim.slide_in_from_right) {
				overridePendingTransition(com.baidu.shucheng.search.R.anim.in_from_bottom,
						com.baidu.shucheng.search.R.anim.out_to_top);
			} else {
				overridePendingTransition(com.baidu.shucheng.search.R.anim.in_from_top,
						com.baidu.shucheng.search.R.anim.out_to_bottom);
			}
		} else {
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Handles results from screens this reader launched, chosen by request code. Several codes
	 * only finish. 231 reopens a chosen file or seeks within the current one, 1236 reloads the
	 * chosen chapter in place, 989 seeks to the position ChapterIdentify returned, and 8100 and
	 * 8200 save or update a note with its share texts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2010) {
			finish();
		}
		if (requestCode == 1654 || requestCode == 1798) {
			finish();
		}
		if (requestCode == 4101) {
			if (resultCode == RESULT_OK) {
				// When 4101 succeeds, the file at destineDirectory is deleted. The position is
				// then prefetched if the view is ready, ExportManager is reset and the reader
				// closes.
				File file = new File(com.nd.android.pandareaderlib.d.b.StoragePaths.resolvePath(destineDirectory));
				if (file != null && file.exists()) {
					file.delete();
				}
			}
			if (textDraw != null && !notInitialized && textDraw.isReady()) {
				startPrefetch();
			}
			com.baidu.shucheng91.bookread.loader.ExportManager.getInstance().reset();
			finish();
		}
		if (requestCode == 101 && textDraw != null) {
			textDraw.setBookNotes();
			textDraw.refreshMarks();
			refreshPage();
		}
		if (requestCode == 231) {
			if (resultCode == 0 || resultCode == 3) {
				if (data != null) {
					// When the returned file is the current one, and the current chapter is unset
					// or matches, only a seek to the returned location and offset is needed.
					String absolutePath = data.getExtras().getString("absolutePath");
					String chapterName = data.getExtras().getString("absolutePath");
					extras = data.getExtras();
					if (this.absolutePath.equals(absolutePath) && textDraw != null
							&& (this.chapterName == null || this.chapterName.equals(chapterName))) {
						long location = extras.getLong("location");
						int sectOffset = extras.getInt("sectOffset");
						showWaitingWithFlag(false, 0);
						if (textDraw != null) {
							textDraw.setWaiting(true);
						}
						textDraw.setOffset(location, sectOffset, true, false);
						refreshPage();
						return;
					}
					absolutePath = data.getExtras().getString("absolutePath");

					chapterName = data.getExtras().getString("chapterName");
					int index = absolutePath.lastIndexOf('.');
					fileExt = index >= 0 ? absolutePath.toLowerCase(Locale.getDefault()).substring(index) : fileExt;
					extras = data.getExtras();
					showWaitingWithFlag(false, 0);
					if (textDraw != null) {
						textDraw.setWaiting(true);
					}
					if (textDraw != null) {
						textDraw.setWaiting(true);
					}
					uiHandler.sendEmptyMessage(2);
				}
				return;
			}
			// These result codes carry a follow-up intent that is started in place of this reader.
			if (resultCode == 2 || resultCode == 1 || resultCode == 5 || resultCode == 8
					|| resultCode == 4 || resultCode == 6 || resultCode == 7) {
				startActivity(data);
				finish();
				return;
			}
		}
		if (requestCode == 1236) {
			if (data != null && data.getBooleanExtra("isNotice", false)) {
				if (textPanelHelper != null) {
					textPanelHelper.hasPrevPage();
				}
			}
			// A chapter chosen in the list reloads this activity in place through
			// reloadFromIntent.
			if (resultCode == RESULT_OK) {
				chapterIndex = data.getIntExtra("chapterIndex", 0);
				reloadFromIntent(null, data);
				return;
			}
		}
		if (requestCode == 9990 && resultCode == RESULT_OK && data != null) {
			startActivity(data);
			this.finish();
		} else if (requestCode == 1655) {
			if (settings2.isSettingsChanged()) {
				showWaitingWithFlag(false, 0);
				if (textDraw != null) {
					textDraw.setWaiting(true);
				}

			}
		} else if (requestCode == 10000) {
			// -1 is RESULT_OK and opens the chosen CHM entry in place; -1430 closes the reader.
			if (resultCode == -1) {
				openChmChapter(data.getIntExtra("chapterIndex", 0), false, 0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
		} else if (requestCode == 10010) {
			if (resultCode == -1) {
				openEpubChapter(data.getIntExtra("chapterIndex", 0), false, 0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
		} else if (requestCode == 5698) {
			showWaitingWithFlag(false, 0);
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			uiHandler.sendEmptyMessage(1);
		} else {
			// The position from ChapterIdentify goes to the live view if there is one; otherwise
			// it is written to the saved state or to the extras, for initialize to read.
			if (requestCode == 989 && resultCode == 45) {
				Bundle data1 = data.getExtras();
				long textV = data1.getLong("location");
				int currentIndex = data1.getInt("sectOffset");
				int actualOffset = data1.getInt("actualOffset");
				com.nd.android.pandareaderlib.util.Logger.debug("chapter jump to:" + textV);
				noteLocation = textV;
				noteIndex = currentIndex;
				try {
					if (textDraw != null) {
						skipReload = true;
						textDraw.seekTo(textV, currentIndex, actualOffset);
						refreshPage();
					} else if (savedState != null) {
						savedState.putLong("offset", textV);
						savedState.putInt("index", currentIndex);
						savedState.putInt("actualOffset", actualOffset);
					} else {
						extras.putLong("location", textV);
						extras.putInt("sectOffset", currentIndex);
						extras.putInt("actualOffset", actualOffset);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (requestCode == 2 && resultCode == 0 && book != null) {
				updateBookInfo(book.getId(), book.getName());
			}
			// When request 1 returns 0, user info loads and the book has an online read or listen
			// URL, the next online chapter is loaded with the returned auto-scroll and auto-play
			// values.
			if (requestCode == 1 && com.baidu.shucheng91.zone.login.UserInfoManager.loadUserInfo() && resultCode == 0
					&& getIntent().getExtras().getString("key_primeval_url") != null
					&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent()
							.getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
				boolean autoScroll = false;
				int nextMode = 0;
				if (data != null) {
					autoScroll = data.getBooleanExtra("key_auto_scroll", false);
					nextMode = data.getIntExtra("key_auto_playbook", 0);
				}
				loadNextOnline(autoScroll, nextMode, false, false);
			}
			if (requestCode == -1 && com.baidu.shucheng91.zone.login.UserInfoManager.loadUserInfo() && resultCode == 0
					&& getIntent().getExtras().getString("key_primeval_url") != null
					&& (getIntent().getExtras().getString("key_primeval_url")
							.contains("ndaction:readonline") || getIntent().getExtras()
							.getString("key_primeval_url").contains("ndaction:listenonline"))) {
				loadPrevOnline(false, false);
			}

			if (requestCode == 8100) {
				if (resultCode == -1) {
					if (currentNote != null && data != null && data.getExtras() != null) {
						sinaShareText = data.getStringExtra("share_sina");
						bookshopShareText = data.getStringExtra("share_bookshop");
						if (!TextUtils.isEmpty(bookshopShareText)) {
							// A share text longer than 140 characters is refused with a toast. A
							// shorter one is sent to noteShareHandler as message 1 for the
							// bookshop text or message 2 for the other share text.
							if (bookshopShareText.length() > 140) {
								com.baidu.shucheng.ui.common.Toaster.showResource(com.baidu.shucheng.search.R.string.note_share_error);
							} else {
								noteShareHandler.sendEmptyMessage(1);
							}
						}
						if (!TextUtils.isEmpty(sinaShareText)) {
							if (sinaShareText.length() > 140) {
								com.baidu.shucheng.ui.common.Toaster.showResource(com.baidu.shucheng.search.R.string.note_share_error);
							} else {
								noteShareHandler.sendEmptyMessage(2);
							}
						}
						currentNote.setLabel(data.getStringExtra("note_createorupdata"));
						saveNote(currentNote);
						textDraw.setNoting(false);
						textDraw.resetHighlight();
						textDraw.setBookNotes();
						textDraw.endPopup();
						textDraw.invalidate();
					} else {
						textDraw.setNoting(false);
						textDraw.resetHighlight();
						textDraw.setBookNotes();
						textDraw.endPopup();
						textDraw.invalidate();
					}
					if (notePopup != null && notePopup.isShowing()) {
						notePopup.dismiss();
						textDraw.setPopWndShowing(false);
					}
				}
				currentNote = null;
			}
			if (requestCode == 8200) {
				if (resultCode == -1) {
					if (currentNote != null && data != null && data.getExtras() != null) {
						sinaShareText = data.getStringExtra("share_sina");
						bookshopShareText = data.getStringExtra("share_bookshop");
						if (!TextUtils.isEmpty(bookshopShareText)) {
							if (bookshopShareText.length() > 140) {
								com.baidu.shucheng.ui.common.Toaster.showResource(com.baidu.shucheng.search.R.string.note_share_error);
							} else {
								noteShareHandler.sendEmptyMessage(1);
							}
						}
						if (!TextUtils.isEmpty(sinaShareText)) {
							if (sinaShareText.length() > 140) {
								com.baidu.shucheng.ui.common.Toaster.showResource(com.baidu.shucheng.search.R.string.note_share_error);
							} else {
								noteShareHandler.sendEmptyMessage(2);
							}
						}
						currentNote.setLabel(data.getStringExtra("note_createorupdata"));
						updateNote(currentNote);
					}
					System.gc();
				} else {
					System.gc();
				}
				currentNote = null;
			} else {
				// Any other request code goes to the share helper, if one exists.
				if (com.baidu.shucheng91.share.helper.SinaShareHelper.helper != null) {
					com.baidu.shucheng91.share.helper.SinaShareHelper.helper.handleActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * The search key runs the search when the panel is open and opens the panel otherwise; the key
	 * is always consumed.
	 */
	@Override
	public boolean onSearchRequested() {
		if (isSearchPanelShown()) {
			if (searchPanel.getSearchButton() != null) {
				searchPanel.getSearchButton().performClick();
			}
		} else {
			showSearchPanel();
		}
		return true;
	}

	/**
	 * 自动翻页开始或结束: 期间保持屏幕常亮
	 */
	final void setKeepReading(boolean reading) {
		// Keeps the screen on during automatic page turning. Turning it off also ends the launch
		// auto-scroll through stopAutoScroll.
		if (textDraw != null) {
			textDraw.setKeepScreenOn(reading);
		}
		if (!reading) {
			stopAutoScroll();
		}
	}

	final void markState() {
		stateMarked = true;
	}

	/**
	 * Each call starts a new AutoPageThread; synchronized, so two calls do not start threads at
	 * the same moment.
	 */
	final synchronized void startAutoScroll() {
		new AutoPageThread(this).start();
	}

	/**
	 * 计算自动滚动的步进像素与间隔
	 */
	final int[] getScrollParams(int speed) {
		// Step pixels fall in a straight line from maxStep at speed 0 to 1 at speed 100, and the
		// delay grows from scrollDelay to twice that. With the defaults of 3 px and 30 ms, speed
		// 50 gives rint(0.5*2+1) = 2 px every 45 ms, and speed 0 gives 3 px every 30 ms.
		int delay = scrollDelay;
		int maxStep = scrollStepMax;
		int[] params = { 0, 0 };
		params[0] = 1;
		params[0] = (int) (speed == 100 ? 1.0 : Math.rint((100 - speed) * 0.01 * (maxStep - 1) + 1.0));
		params[0] = Math.min(params[0], maxStep);
		params[1] = (int) (delay * (1.0 + speed * 0.01));
		com.nd.android.pandareaderlib.util.Logger.debug("scroll time " + params[1] + " scroll pilex state[0] " + params[0]);
		return params;
	}

	/**
	 * Stops the running auto-scroll; showHint decides whether the bar shows its end hint while
	 * hiding.
	 */
	private void stopScrolling(boolean showHint) {
		autoScrolling = false;
		if (percentIndicator != null) {
			percentIndicator.hidePanel(showHint);
		}
	}

	/**
	 * Seeks to a fraction of the chapter length. If the view is refreshing, it polls every 100 ms
	 * up to 17 times and gives up when more than 12 polls were needed; calls made during that wait
	 * return at once. At 100%, a target above 40 moves back by 40: a length of 10000 gives 9960.
	 */
	final void jumpToPercent(float percent) {
		if (textDraw != null) {
			this.jumpPercent = percent;
			if (textDraw.isRefreshing()) {
				if (!bitmapInitWaiting) {
					return;
				}
				bitmapInitWaiting = false;
				int count;
				for (count = 0; count <= 16 && textDraw.isRefreshing(); count++) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				bitmapInitWaiting = true;
				if (count > 12) {
					com.nd.android.pandareaderlib.util.Logger.debug("Page bitmap init too long ...");
					return;
				}
			}
			long location = 0L;
			try {
				location = (long) (chapterSource.getLength() * this.jumpPercent);
				location = this.jumpPercent == 1.0F && location > 40L ? location - 40L : location;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The position before the jump is stored in menuCallback.startMark with jumpPending
			// set, so the menu callback has the jump's starting point.
			menuCallback.startMark = new OffsetInfo();
			saveFlipInfo(menuCallback.startMark);
			menuCallback.jumpPending = true;
			textDraw.setOffset(location, 0, false, true);
			com.nd.android.pandareaderlib.util.Logger.debug("jump to" + location + "," + this.jumpPercent);
			refreshPage();
		}
	}

	/**
	 * Does nothing unless a search position exists. Otherwise it closes that position, then clears
	 * the keyword, hint, search flag and the highlights in the view.
	 */
	final void clearSearch() {
		if (searchPosition != null) {
			searchPosition.close();
			searchPosition = null;
			searchKeyword = null;
			searchHint = null;
			searching = false;
			if (textDraw != null) {
				textDraw.clearKeywords();
				textDraw.refreshMarks();
				textDraw.invalidate();
			}
		}
	}

	/**
	 * Hides the keyboard and moves focus to the view_focus placeholder, then clears the keyword
	 * field's focus and tells the view that no keyword input is pending.
	 */
	final void hideSearchKeyboard() {
		if (searchPanel.getKeywordText() != null && searchPanel.getKeywordText().isFocusable()) {
			com.baidu.shucheng91.util.AppUtils.hideSoftInputFromView(searchPanel.getKeywordText());
			View view = findViewById(com.baidu.shucheng.search.R.id.view_focus);
			if (view != null) {
				view.requestFocus();
				view.requestFocusFromTouch();
			}
			searchPanel.getKeywordText().clearFocus();
			if (textDraw != null) {
				textDraw.setKeyWorkRequest(false);
			}
		}
	}

	private void updateBookInfo(String first, String second) {
	}

	/**
	 * Fills the chapter-end page (i == 1) or chapter-start page (any other i) with the name of the
	 * next or previous item and shows it through showHeadEnd(5). It runs once per jumpPageShown;
	 * an auto-scroll reaching the end moves on to the next chapter instead. Online magazines use
	 * intent names and may start a name lookup; other books use novel-zone titles, adjacent files
	 * or CHM and EPUB entries; archives use filePathList. Exceptions are printed and ignored.
	 */
	final void showJumpPage(int i) {
		try {
			boolean showNone = false;
			if (!jumpPageShown) {
				if (autoScrolling && i == 1) {
					stopScrolling(false);
					nextChapter(true, false, 0, true, false);
				} else {
					jumpPageShown = true;
					if (ndb1Online) {
						Intent intent = getIntent();
						if (i == 1) {
							String nextChapterName = intent.getStringExtra("next_chapter");
							if (com.nd.android.pandareaderlib.util.StringUtil.isEmpty(nextChapterName)) {
								// With no next name, isLast (default true) shows the none label.
								// Otherwise a blank is shown and a JumpGoalHandler lookup starts
								// for the following chapter index.
								if (intent.getBooleanExtra("isLast", true)) {
									nextChapterName = getString(com.baidu.shucheng.search.R.string.common_label_none);
								} else {
									jumpNextChapter = true;
									showNone = true;
									nextChapterName = " ";
								}
							}
							((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(nextChapterName);
							if (purchaseHint)
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumplabel_end)).setVisibility(View.GONE);
							else
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumplabel_end)).setVisibility(View.VISIBLE);
						} else {
							String preChapterName = intent.getStringExtra("previous_chapter");
							if (com.nd.android.pandareaderlib.util.StringUtil.isEmpty(preChapterName)) {
								if (intent.getIntExtra("chapterIndex", 0) == 0) {
									preChapterName = getString(com.baidu.shucheng.search.R.string.common_label_none);
								} else {
									jumpNextChapter = false;
									showNone = true;
									preChapterName = " ";
								}
							}
							((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(preChapterName);
							showHeadEnd(5);
						}

						if (showNone) {
							int chapterIndex = getIntent().getIntExtra("chapterIndex", 0);
							com.baidu.shucheng91.bookread.ndb.chapter.online.OnlineBookHandler advertised = new JumpGoalHandler(this, this);
							if (jumpNextChapter) {
								chapterIndex++;
								advertised.setChapterIndex(chapterIndex);
							} else {
								chapterIndex--;
								advertised.setChapterIndex(chapterIndex);
							}
							advertised.setBookName(magazineName);
							advertised.setUrl(getIntent().getStringExtra("key_primeval_url"));
							advertised.loadChapterNames(magazineId, 1, 0);
						}

					} else if (!hasFileExt(".zip") && !hasFileExt(".rar")) {
						if (i == 1) {
							if (isOnlineMode()) {
								// At the last online chapter, and for local books in all cases,
								// progress is set to 100% in PanelStatus, the banner and the
								// listen menu (1000 of 1000).
								if (novelZoneManager != null && chapterIndex >= novelZoneManager.getTotalChapters() - 1) {
									com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().setPercent(1.0F);
									if (batteryBanner != null) {
										batteryBanner.setPercent(1.0F);
									}
									if (listenMenu != null) {
										listenMenu.setProgressFraction(1.0F, 1000);
									}

								}
							} else {
								com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().setPercent(1.0F);
								if (batteryBanner != null) {
									batteryBanner.setPercent(1.0F);
								}
								if (listenMenu != null) {
									listenMenu.setProgressFraction(1.0F, 1000);
								}

							}
							com.nd.android.pandareaderlib.util.Logger.debug("show Jump_end");
							if (hasFileExt(".txt")) {
								findViewById(com.baidu.shucheng.search.R.id.di_end2).setVisibility(View.VISIBLE);

							} else if (hasFileExt(".ndb") || hasFileExt(".ndz")) {
								findViewById(com.baidu.shucheng.search.R.id.di_end2).setVisibility(View.GONE);
							} else {
								findViewById(com.baidu.shucheng.search.R.id.di_end2).setVisibility(View.VISIBLE);
							}
							if (isOnlineMode()
									&& getIntent().getExtras().getString("key_primeval_url") != null
									&& (getIntent().getExtras().getString("key_primeval_url")
											.contains("ndaction:readonline") || getIntent().getExtras()
											.getString("key_primeval_url")
											.contains("ndaction:listenonline"))) {
								String chapterContent = this.getChapterName(bookId, chapterIndex + 1);
								if (chapterContent == null || chapterContent.equals("")) {
									if (com.baidu.shucheng91.download.DownloadManager.isNetworkAvailable()) {
										// Titles come in pages of 20. Moving on from chapter 44 to
										// 45 needs page 45/20+1 = 3, slot 45%20 = 5. If a
										// different page is loaded, that page is requested first.
										int zones = (chapterIndex + 1) / 20 + 1;
										if (novelZoneManager != null) {
											if (novelZoneManager.getCurrentPage() != zones) {
												loadNovelZoneChapter(-2, false, true, false, isTextDrawIdle(), false);
											}
										} else {
											loadNovelZoneChapter(-2, false, true, false, isTextDrawIdle(), false);
										}

										if (chapterIndex + 1 > novelZoneManager.getTotalChapters() - 1) {
											((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end))
													.setText(com.baidu.shucheng.search.R.string.common_label_none);
										} else if (novelZoneTitles != null && !novelZoneTitles.isEmpty()) {
											if (((chapterIndex + 1) % 20) <= novelZoneTitles.size() - 1) {
												((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(novelZoneTitles
														.get((chapterIndex + 1) % 20));
											} else {
												((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end))
														.setText(com.baidu.shucheng.search.R.string.common_label_none);

											}
										} else {
											((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText("");
										}
									} else {
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText("");
									}
								} else {
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(chapterContent);
								}
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumplabel_end)).setTextSize(20f);
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumplabel_end))
										.setText(getString(com.baidu.shucheng.search.R.string.next_article));
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpother_end))
										.setText(getString(com.baidu.shucheng.search.R.string.common_button_return));
							} else {
								findViewById(com.baidu.shucheng.search.R.id.jumplabel_end).setVisibility(View.VISIBLE);
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpother_end))
										.setText(getString(com.baidu.shucheng.search.R.string.common_button_return));
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumplabel_end))
										.setText(getString(com.baidu.shucheng.search.R.string.next_article));
								if (getIntent().getStringExtra("nextName") != null) {
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(getIntent().getStringExtra(
											"nextName"));
								} else if (nextFile != null) {
									if (hasFileExt(".ndz"))
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(nextFile.getName().substring(
												0, nextFile.getName().lastIndexOf('.')));
									else if (hasFileExt(".chm")) {
										String aim = chmIndex.getEntry(nextChmIndex).getTitle();
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(aim);
									} else if (hasFileExt(".epub")) {
										int index = epubBook.getNextChapterIndex(chapterIndex);
										String aim = epubBook.getChapter(index).getTitle();
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(aim);
									} else
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(nextFile.getName());
								} else {
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end))
											.setText(com.baidu.shucheng.search.R.string.common_label_none);
								}
							}

						} else {
							com.nd.android.pandareaderlib.util.Logger.debug("show Jump_pre");
							((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpother_head))
									.setText(getString(com.baidu.shucheng.search.R.string.common_button_return));
							((TextView) findViewById(com.baidu.shucheng.search.R.id.jumplabel_head)).setText(getString(com.baidu.shucheng.search.R.string.pre_article));
							((TextView) findViewById(com.baidu.shucheng.search.R.id.jumplabel_head)).setTextSize(20f);
							if (getIntent().getStringExtra("preName") != null) {
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(getIntent().getStringExtra(
										"preName"));
							} else if (prevFile != null) {
								if (hasFileExt(".ndz"))
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(prevFile.getName().substring(0,
											prevFile.getName().lastIndexOf('.')));
								else if (hasFileExt(".chm")) {
									String aim = chmIndex.getEntry(prevChmIndex).getTitle();
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(aim);
								} else if (hasFileExt(".epub")) {
									int index = epubBook.getPrevChapterIndex(chapterIndex);
									String aim = epubBook.getChapter(index).getTitle();
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(aim);
								} else
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(prevFile.getName());
							} else {
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(com.baidu.shucheng.search.R.string.common_label_none);
							}

							if (isOnlineMode()
									&& getIntent().getExtras().getString("key_primeval_url") != null
									&& (getIntent().getExtras().getString("key_primeval_url")
											.contains("ndaction:readonline") || getIntent().getExtras()
											.getString("key_primeval_url")
											.contains("ndaction:listenonline"))) {
								String chapterContent = this.getChapterName(bookId, chapterIndex - 1);

								if (chapterContent == null || chapterContent.equals("")) {
									if (com.baidu.shucheng91.download.DownloadManager.isNetworkAvailable()) {
										if ((chapterIndex - 1) < 0) {
											((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head))
													.setText(com.baidu.shucheng.search.R.string.common_label_none);
										} else {
											int zones = (chapterIndex - 1) / 20 + 1;
											if (novelZoneManager != null) {
												if (novelZoneManager.getCurrentPage() != zones) {
													loadNovelZoneChapter(-1, false, true, false, isTextDrawIdle(), false);
												}

											} else {
												loadNovelZoneChapter(-1, false, true, false, isTextDrawIdle(), false);
											}
											if (novelZoneTitles != null && !novelZoneTitles.isEmpty()) {
												if (((chapterIndex - 1) % 20) <= novelZoneTitles.size() - 1) {
													((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(novelZoneTitles
															.get((chapterIndex - 1) % 20));
												} else {
													((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head))
															.setText(com.baidu.shucheng.search.R.string.common_label_none);
												}
											} else {
												((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText("");
											}
										}
									} else {
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText("");
									}
								} else {
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(chapterContent);
								}

							}

							showHeadEnd(5);
						}
					} else if (i == 1) {
						com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().setPercent(1.0F);
						// An archive entry's name is the text after its last backslash or slash;
						// for example dir\a.txt gives a.txt.
						if ((filePosition + 1) < filePathList.size()) {
							String s = filePathList.get(filePosition + 1);
							if (s.contains("\\")) {
								adjacentFileName = s.substring((s.lastIndexOf("\\") + 1));
							} else {
								adjacentFileName = s.substring((s.lastIndexOf("/") + 1));
							}
						} else {
							adjacentFileName = null;
						}
						((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpother_end)).setText(getString(com.baidu.shucheng.search.R.string.back_to_lib));
						((TextView) findViewById(com.baidu.shucheng.search.R.id.jumplabel_end)).setText(getString(com.baidu.shucheng.search.R.string.next_article));
						if (adjacentFileName != null) {
							((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(adjacentFileName);
						} else {
							((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(com.baidu.shucheng.search.R.string.common_label_none);
						}
					} else {
						if (filePosition < 1) {
							adjacentFileName = null;
						} else {
							String s = filePathList.get((filePosition - 1));
							if (s.contains("\\")) {
								adjacentFileName = s.substring((s.lastIndexOf("\\") + 1));
							} else {
								adjacentFileName = s.substring((s.lastIndexOf("/") + 1));
							}
						}
						((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpother_head)).setText(getString(com.baidu.shucheng.search.R.string.back_to_lib));
						((TextView) findViewById(com.baidu.shucheng.search.R.id.jumplabel_head)).setText(getString(com.baidu.shucheng.search.R.string.pre_article));
						if (adjacentFileName != null) {
							((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(adjacentFileName);
						} else {
							((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(com.baidu.shucheng.search.R.string.common_label_none);
						}
						showHeadEnd(5);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only index 5 shows the head/end page; any other value does nothing.
	 */
	private void showHeadEnd(int index) {
		if (index == 5) {
			textDraw.setHEshow(true);
		}
	}

	/**
	 * Dialog 457 asks about other audio before listening, and 460 confirms exit while a download
	 * runs. Any other id gets an indeterminate loading dialog that cannot be cancelled.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 457: {
			com.baidu.shucheng91.common.widget.dialog.DialogBuilder dialog = new com.baidu.shucheng91.common.widget.dialog.DialogBuilder(this);
			dialog.setTitle(com.baidu.shucheng.search.R.string.title_listen_dialog);
			ScrollView layout = new ScrollView(this);
			TextView text = new TextView(this);
			text.setTextColor(getResources().getColor(com.baidu.shucheng.search.R.color.black6));
			text.setTextSize(20f);
			text.setPadding(10, 10, 10, 10);
			text.setText(getString(com.baidu.shucheng.search.R.string.hint_other_audio_palying));
			text.setScrollContainer(true);
			layout.addView(text);
			dialog.setView(layout);
			dialog.setPositiveButton(com.baidu.shucheng.search.R.string.common_btn_confirm, new DismissClickListener(this, id));
			dialog.setNegativeButton(com.baidu.shucheng.search.R.string.cancel, new DialogCancelListener(this));
			return dialog.create();
		}
		case 460: {
			return new com.baidu.shucheng91.common.widget.dialog.DialogBuilder(this).setTitle(com.baidu.shucheng.search.R.string.hite_humoral)
					.setMessage(com.baidu.shucheng.search.R.string.hint_exit_textviewer)
					.setPositiveButton(com.baidu.shucheng.search.R.string.common_btn_confirm, new ConfirmClickListener(this))
					.setNegativeButton(com.baidu.shucheng.search.R.string.cancel, new CancelClickListener(this)).create();
		}
		}
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(this);
		dialog.setMessage(getString(com.baidu.shucheng.search.R.string.common_message_isLoading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	final void showContents() {
		openContentsList(0);
	}

	/**
	 * Opens the contents for the file type. A .txt file returns to the file browser or chapter
	 * list it came from, or opens a file browser on its folder. .umd, .chm and .epub open their
	 * own contents screens; CHM and EPUB do so for results 10000 and 10010.
	 */
	private void openContentsList(int endContentIndex) {
		if (hasFileExt(".txt")) {
			if (fromSource != null && fromSource.equals("filebrowser")) {
				this.finish();
			} else if (fromSource != null && fromSource.endsWith("chapteractivity")) {
				this.finish();
			} else {
				// The book's folder: /a/b/c.txt gives /a/b.
				String s = absolutePath.substring(0, absolutePath.lastIndexOf('/'));
				Intent intent = new Intent(this, FileBrowser.class);
				Bundle bundle = new Bundle();
				bundle.putString("Path", s);
				intent.putExtras(bundle);
				putReadExtras(intent);
				startActivity(intent);
				finish();
			}

		} else if (hasFileExt(".umd")) {
			Bundle bundle = new Bundle();
			if (settings2.getTurnPageMode() == 1) {
				bundle.putLong("totalOffset", textDraw.getShowLocation_h());
				bundle.putInt("offset", textDraw.getIndex_h());
			} else {
				bundle.putLong("totalOffset", textDraw.getReadLocation());
				bundle.putInt("offset", textDraw.getIndex());
			}
			Intent intent = new Intent(this, UMDContents.class);
			intent.putExtra("absolutePath", absolutePath);
			intent.putExtras(bundle);
			putReadExtras(intent);
			startActivity(intent);
		} else if (hasFileExt(".chm")) {
			Intent intent = new Intent(getBaseContext(), CHMIndex2Activity.class);
			intent.putExtra("absolutePath", absolutePath);
			intent.putExtra("chapterIndex", startChapterIndex);
			intent.putExtra("key_end_content_list", endContentIndex);
			putReadExtras(intent);
			startActivityForResult(intent, 10000);
		} else if (hasFileExt(".epub")) {
			Intent intent = new Intent(this, EpubInfoActivity.class);
			intent.putExtra("absolutePath", absolutePath);
			intent.putExtra("chapterIndex", startChapterIndex);
			intent.putExtra("code_request_info_content", 1);
			intent.putExtra("key_end_content_list", endContentIndex);
			putReadExtras(intent);
			startActivityForResult(intent, 10010);
		}
	}

	/**
	 * Adds the common position extras used by the contents screens, the same set
	 * openChapterIdentify sends.
	 */
	private void putReadExtras(Intent intent) {
		String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("filepath", absolutePath);
		intent.putExtra("markBookId", markBookId);
		intent.putExtra("chapterIndex", chapterIndex);
		intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", chapterName);
		intent.putExtra("read_location", settings2.getTurnPageMode() == 0 ? textDraw.getReadLocation() : textDraw
				.getShowLocation_h());
		intent.putExtra("percent", getReadPercent());
		intent.putExtra("_index", settings2.getTurnPageMode() == 0 ? textDraw.getIndex() : textDraw.getIndex_h());
	}

	/**
	 * Copies the current position into off: the _h getters in mode 1, the vertical getters in
	 * every other mode, plus the actual offset.
	 */
	final void saveFlipInfo(OffsetInfo off) {
		switch (settings2.getTurnPageMode()) {
		case 0:
			off.setOffset(textDraw.getReadLocation());
			off.setIndex(textDraw.getIndex());
			break;
		case 1:
			off.setOffset(textDraw.getShowLocation_h());
			off.setIndex(textDraw.getIndex_h());
			break;
		default:
			off.setOffset(textDraw.getReadLocation());
			off.setIndex(textDraw.getIndex());
			break;
		}

		off.setActualOffset(textDraw.getActualOffset());
	}

	/**
	 * Returns 3 when no listen controller exists; otherwise the controller's play state.
	 */
	private int getListenState() {
		return listenController != null ? listenController.getPlayState() : 3;
	}

	public void onSearchClick() {
		com.baidu.shucheng91.common.log.DebugLog.log(32, 0);
		showSearchPanel();
	}

	/**
	 * Toggles auto-scroll. A running scroll is stopped. In mode 0 a style dialog opens first;
	 * other modes start scrolling at once, show the page-style toast and show the percent bar.
	 */
	public void onAutoScrollClick() {
		if (autoScrolling) {
			stopScrolling(true);
			return;
		}

		com.baidu.shucheng91.common.log.DebugLog.log(29, 0);
		if (settings2.getTurnPageMode() == 0) {
			showScrollStyleDialog();
		} else {
			autoScrolling = true;
			showScrollToast(true);
			startAutoScroll();
			if (percentIndicator != null) {
				percentIndicator.showPanel(false);
			}
		}
	}

	/**
	 * Ignored while the view refreshes or when AccountManager.isReady is true. Otherwise it flips
	 * night mode, applies the new colors and marks the read style as changed.
	 */
	public void onDayNightClick() {

		if ((textDraw != null && textDraw.isRefreshing()) || com.baidu.shucheng91.AccountManager.getInstance().isReady()) {
			return;
		}

		if (this.settings2.isNightMode()) {
			settings2.setNightMode(false);
			if (themeMenu == null) {
				themeMenu = new com.baidu.shucheng91.setting.settingpopmenu.readmenu.ThemeSchemeMenu(this, false, menuCallback);
			}
			applyTheme();

		} else {
			settings2.setNightMode(true);
			applyTheme();
		}
		com.baidu.shucheng91.setting.color.ReadStyleHelper.setSettingChanged(true);
	}

	final boolean isListenMenuShowing() {
		return (listenMenu != null) ? listenMenu.isShowing() : false;
	}

	/**
	 * Builds the listen menu once, bound to listenController, and shows it only if it is not
	 * already showing.
	 */
	final void showListenMenu() {
		if (!isListenMenuShowing()) {
			if (listenMenu == null) {
				listenMenu = new com.baidu.shucheng91.setting.settingpopmenu.readmenu.ReadSettingPopMenu(this, false, menuCallback);
				listenMenu.setReadControl(listenController);
			}
			listenMenu.show();
		}
	}

	final void hideListenMenu() {
		if (listenMenu != null) {
			listenMenu.dismiss();
		}
	}

	/**
	 * Begins listening, creating the controller on first use. If the orientation setting is not 0
	 * and the screen is not portrait, it marks listenScreen, switches to orientation 0 and returns
	 * without starting. When already portrait, the setting is saved as 0 before listening starts.
	 */
	final void startListen() {
		// A controller in state 1 does not start again while a waiting layer is shown.
		if (listenController != null && listenController.getPlayState() == 1) {
			if (isWaitingShown()) {
				// 点击完返回键后,不能进入听书状态
				return;
			}
		}
		if (listenController == null) {
			listenController = new com.baidu.shucheng91.bookread.text.listen.TtsController(this, textDraw, listenListener);
		}
		if (settings2 == null) {
			settings2 = com.baidu.shucheng91.setting.ReadSettings.getInstance();
		}
		if (settings2.getScreenOrientation() != 0) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				listenScreen = true;
				setOrientation(0);
				return;
			}
			settings2.setScreenOrientation(0);
			setOrientation(0);
		}

		startListenInternal(true);
	}

	/**
	 * Caches the black layer, hides it and sets its click listener.
	 */
	private void initBlackLayer() {
		View layoutBackgound = blackLayer = findViewById(com.baidu.shucheng.search.R.id.layout_black);
		layoutBackgound.setVisibility(View.GONE);
		layoutBackgound.setOnClickListener(blackClickListener);
	}

	final boolean isBlackLayerShown() {
		View layoutBackgound = findViewById(com.baidu.shucheng.search.R.id.layout_black);
		return layoutBackgound != null && layoutBackgound.getVisibility() == View.VISIBLE;
	}

	final void showBlackLayer() {
		View layoutBackgound = findViewById(com.baidu.shucheng.search.R.id.layout_black);
		if (layoutBackgound != null) {
			layoutBackgound.setVisibility(View.VISIBLE);
		}
	}

	final void hideBlackLayer() {
		View layoutBackgound = findViewById(com.baidu.shucheng.search.R.id.layout_black);
		if (layoutBackgound != null) {
			layoutBackgound.setVisibility(View.GONE);
		}
	}

	/**
	 * Built once per activity, bound to the bookId at that moment.
	 */
	final void initSearchDialog() {
		if (searchDialog == null) {
			searchDialog = new RecommendPopMenu(this, false, menuCallback, bookId);
			searchDialog.setActivity(this);
			searchDialog.setItemListener(dialogCallback);
		}
	}

	/**
	 * Dismisses the popup, detaches the activity from it and removes its window view, so it can be
	 * discarded with this activity.
	 */
	private void releaseSearchDialog() {
		if (searchDialog != null) {
			searchDialog.dismiss();
			searchDialog.setActivity((Activity) null);
			searchDialog.removeWindowView();
		}
	}

	/**
	 * Ends any listen menu first, then shows the chapter-end recommendation in the given
	 * direction.
	 */
	final void showChapterEndDialog(int direction) {
		if (listenMenu != null) {
			listenMenu.performQuit();
		}
		initSearchDialog();
		searchDialog.showRecommend(direction);
	}

	/**
	 * Moves to the previous chapter after waiting for layout to finish, and only when pageReady is
	 * set. Online books load it, UMD files seek within the file, a turn in progress becomes a page
	 * turn, and other books open the previous file; when that fails, the switch state is reset.
	 */
	final void prevChapter(boolean flag, boolean showHint, boolean fromPosition, boolean autoMatch) {
		com.nd.android.pandareaderlib.util.Logger.debug(TAG + ": " + "prev => currentPosition:" + filePosition + ",currentChapterIndex:" + startChapterIndex);
		waitForDraw();
		if (pageReady) {
			if (isOnlineMode() && getIntent().getExtras().getString("key_primeval_url") != null
					&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent()
							.getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
				loadPrevOnline(fromPosition, autoMatch);
			} else if (hasFileExt(".umd")) {
				// The UMD position is location plus index; adjacentChapterIndex called with
				// direction 1 returns -1 when there is no such chapter.
				int location = settings2.getTurnPageMode() == 1 ? (int) (textDraw.getShowLocation_h() + textDraw.getIndex_h())
						: (int) (textDraw.getReadLocation() + textDraw.getIndex());
				int target;
				if (hasFileExt(".umd")) {
					target = UMDContents.adjacentChapterIndex((long) location, 1);
				} else {
					target = -1;
				}
				if (target == -1) {
					com.baidu.shucheng.ui.common.Toaster.showResource(com.baidu.shucheng.search.R.string.first_chapter);
				} else {
					showWaitingWithFlag(false, 0);
					if (textDraw != null) {
						textDraw.setWaiting(true);
					}
					textDraw.setOffset(target, 0, true, false);
					refreshPage();
				}
			} else if (hasPrevFile() && textDraw != null && textDraw.isSwitchingNow() && fromPosition) {
				textDraw.startTurn(1);
			} else {
				com.baidu.shucheng91.common.log.DebugLog.log(30, 0);
				unbindSmartSplit();
				unbindSmartSplit();
				if (ttsService != null) {
					try {
						ttsService.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// showHint picks end mode -1, otherwise -3, for the file opened before this one.
				if (!openPrevFile(showHint ? -1 : -3)) {
					textDraw.resetSwitch();
				} else {
					overrideTransition(com.baidu.shucheng.search.R.anim.in_from_left,
							com.baidu.shucheng.search.R.anim.slide_out_to_right);
				}
			}
		}
	}

	/**
	 * Same routing as prevChapter for the next chapter, with three differences: a deferred call's
	 * arguments take priority, reaching the end of a UMD file shows the chapter-end dialog, and a
	 * turn in progress records its arguments in pendingChapterJump before starting the turn.
	 */
	final void nextChapter(boolean autoScroll, boolean flag, int nextMode, boolean fromPosition,
			boolean autoPurchase) {
		com.nd.android.pandareaderlib.util.Logger.debug(TAG + ": " + "next => currentPosition:" + filePosition + ",currentChapterIndex:" + startChapterIndex);
		if (autoScrolling) {
			stopScrolling(false);
		}
		waitForDraw();
		if (pendingChapterJump != null) {
			autoScroll = pendingChapterJump.isEnabled();
			flag = pendingChapterJump.isSuspended();
			nextMode = pendingChapterJump.getPendingWhat();
		}
		if (isOnlineMode() && getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent()
						.getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			loadNextOnline(autoScroll, nextMode, fromPosition, autoPurchase);
		} else if (hasFileExt(".umd")) {
			int location = settings2.getTurnPageMode() == 1 ? (int) (textDraw.getShowLocation_h() + textDraw.getIndex_h())
					: (int) (textDraw.getReadLocation() + textDraw.getIndex());
			int target;
			if (hasFileExt(".umd")) {
				target = UMDContents.adjacentChapterIndex((long) location, 2);
			} else {
				target = -1;
			}
			if (target == -1) {
				showChapterEndDialog(-1);
			} else {
				showWaitingWithFlag(false, 0);
				if (textDraw != null) {
					textDraw.setWaiting(true);
				}
				textDraw.setOffset(target, 0, true, false);
				refreshPage();
			}
		} else {
			com.baidu.shucheng91.common.log.DebugLog.log(31, 0);
			String oldUrl = getIntent().getStringExtra("key_primeval_url");
			if (oldUrl != null && (oldUrl.toLowerCase(Locale.getDefault()).startsWith("ndaction:readonline")
					|| oldUrl.toLowerCase(Locale.getDefault()).startsWith("ndaction:listenonline"))) {
				loadNextOnline(autoScroll, nextMode, fromPosition, false);
			} else if (hasNextFile() && textDraw != null && textDraw.isSwitchingNow() && fromPosition) {
				pendingChapterJump = new com.baidu.shucheng91.bookread.text.textpanel.TouchState(null);
				pendingChapterJump.setPendingWhat(nextMode);
				pendingChapterJump.setEnabled(autoScroll);
				pendingChapterJump.setSuspended(flag);
				textDraw.startTurn(2);
			} else {
				unbindSmartSplit();
				unbindSmartSplit();
				if (ttsService != null) {
					try {
						ttsService.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!openNextFile(autoScroll, nextMode)) {
					textDraw.resetSwitch();
				} else {
					overrideTransition(com.baidu.shucheng.search.R.anim.slide_in_from_right,
							com.baidu.shucheng.search.R.anim.out_to_left);
				}
			}
		}
	}

	/**
	 * True for local books. For online books it is true when mode is 1 or 2 while the app is in
	 * the background, or whenever the keyguard is locked. When true, the open methods below reload
	 * this activity instead of starting a new one.
	 */
	public boolean canOpenInPlace(int mode) {
		return !isOnlineMode() || (mode == 1 || mode == 2) && !com.baidu.shucheng91.common.ActivityStack.isAppInForeground()
				|| com.baidu.shucheng91.util.AppUtils.isKeyguardLocked((Context) this);
	}

	/**
	 * Works only while pageReady is set. In place with no next file or path, onPostLoad runs and
	 * shows the end dialog; otherwise the position is captured and the next EPUB or CHM chapter,
	 * or the next text or HTML file, opens. Returns whether something was opened.
	 */
	@Override
	protected boolean openNextFile(boolean forward, int mode) {
		boolean returnValue = false;
		if (pageReady) {
			if (canOpenInPlace(mode)) {
				if (nextFile == null && nextPath == null) {
					onPostLoad();
				} else {
					com.baidu.shucheng91.bookshelf.BookshelfManager.clearFileState(nextFile);
					onFileLoaded(false);
					if (hasFileExt(".epub")) {
						if (epubBook == null) {
							epubBook = com.baidu.shucheng91.bookread.epub.EpubChapterLoader.load(absolutePath);
						}
						openEpubChapter(epubBook.getNextChapterIndex(chapterIndex), forward, -2, mode);
					} else if (hasFileExt(".chm")) {
						openChmChapter(nextChmIndex, forward, -2, mode);
					} else if (matchesFileEnding(nextFile.getAbsolutePath(), com.baidu.shucheng.search.R.array.fileEndingText)) {
						openTextViewer(nextFile.getAbsolutePath(), null, forward, 0, mode);
					} else if (matchesFileEnding(nextFile.getAbsolutePath(), com.baidu.shucheng.search.R.array.fileEndingHTML)) {
						openHtmlViewer(nextFile.getAbsolutePath(), null, forward, 0, mode);
					}
					returnValue = true;
				}
			} else {
				returnValue = super.openNextFile(forward, mode);
			}
		}
		return returnValue;
	}

	/**
	 * Either reloads this activity with an intent for the new file, or lets the base class open it
	 * and then finishes this one.
	 */
	@Override
	protected void openTextViewer(String absolutePath, String chapterName, boolean isDevaluation, int endMode,
			int nextMode) {
		if (canOpenInPlace(nextMode)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			intent.putExtras(buildReaderArgs(absolutePath, chapterName));
			intent.putExtra("key_auto_scroll", isDevaluation);
			intent.putExtra("key_auto_playbook", nextMode);
			intent.putExtra("key_jump_state", endMode);
			reloadFromIntent(null, intent);
		} else {
			super.openTextViewer(absolutePath, chapterName, isDevaluation, endMode, nextMode);
			finish();
		}
	}

	/**
	 * An in-place CHM chapter keeps the same file and starts at section offset 0 of the chosen
	 * entry.
	 */
	@Override
	protected void openChmChapter(int sectIndex, boolean autoScroll, int endMode, int nextMode) {
		if (canOpenInPlace(nextMode)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle data = new Bundle();
			data.putString("from", "filebrowser");
			data.putString("absolutePath", absolutePath);
			data.putInt("sectOffset", 0);
			data.putInt("chapterIndex", sectIndex);
			data.putBoolean("key_auto_scroll", autoScroll);
			data.putInt("key_auto_playbook", nextMode);
			data.putInt("key_jump_state", endMode);
			intent.putExtras(data);
			reloadFromIntent(null, intent);
		} else {
			super.openChmChapter(sectIndex, autoScroll, endMode, nextMode);
		}
	}

	/**
	 * Like the CHM case, but the launch source is kept from fromSource.
	 */
	@Override
	protected void openEpubChapter(int sectIndex, boolean autoScroll, int endMode, int nextMode) {
		if (canOpenInPlace(nextMode)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle data = new Bundle();
			data.putString("from", fromSource);
			data.putString("absolutePath", absolutePath);
			data.putInt("sectOffset", 0);
			data.putInt("chapterIndex", sectIndex);
			data.putBoolean("key_auto_scroll", autoScroll);
			data.putInt("key_auto_playbook", nextMode);
			data.putInt("key_jump_state", endMode);
			intent.putExtras(data);
			reloadFromIntent(null, intent);
		} else {
			super.openEpubChapter(sectIndex, autoScroll, endMode, nextMode);
		}
	}

	/**
	 * Like openTextViewer, but this activity is not finished when the base class opens the file.
	 */
	@Override
	protected void openHtmlViewer(String absolutePath, String chapterName, boolean forward, int endMode,
			int nextMode) {
		if (canOpenInPlace(nextMode)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			intent.putExtras(buildReaderArgs(absolutePath, chapterName));
			intent.putExtra("key_auto_scroll", forward);
			intent.putExtra("key_auto_playbook", nextMode);
			intent.putExtra("key_jump_state", endMode);
			reloadFromIntent(null, intent);
		} else {
			super.openHtmlViewer(absolutePath, chapterName, forward, endMode, nextMode);
		}
	}

	/**
	 * Mode 0 offers pixel, line and page styles, preselected from the flip-mode setting; other
	 * modes offer only the page style.
	 */
	private void showScrollStyleDialog() {
		String[] styles = null;
		if (settings2.getTurnPageMode() == 0) {
			scrollStyle = settings2.getFlipMode();
			styles = new String[] { getString(com.baidu.shucheng.search.R.string.otherSetting_label_scrollByPels),
					getString(com.baidu.shucheng.search.R.string.otherSetting_label_scrollByLine),
					getString(com.baidu.shucheng.search.R.string.otherSetting_label_scrollByPage), };
		} else {
			scrollStyle = 0;
			styles = new String[] { getString(com.baidu.shucheng.search.R.string.otherSetting_label_scrollByPage), };
		}
		new com.baidu.shucheng91.common.widget.dialog.DialogBuilder(this)
				.setTitle(com.baidu.shucheng.search.R.string.otherSetting_label_scrollStyle)
				.setSingleChoiceItems(styles, scrollStyle, new ChoiceSelectListener(this))
				.setPositiveButton(com.baidu.shucheng.search.R.string.common_btn_confirm, new ResumeReadingClickListener(this))
				.setNegativeButton(com.baidu.shucheng.search.R.string.cancel, new StopReadingClickListener(this)).create().show();
	}

	/**
	 * Mode 1 is always treated as page style (2). Style 3 uses the same page-style texts.
	 */
	public void showScrollToast(boolean isStart) {
		int style = settings2.getFlipMode();
		switch (settings2.getTurnPageMode() == 1 ? 2 : style) {
		case 0:
			com.baidu.shucheng.ui.common.Toaster.showResource(isStart ? com.baidu.shucheng.search.R.string.start_scrollByPels
					: com.baidu.shucheng.search.R.string.end_scrollByPels);
			break;
		case 1:
			com.baidu.shucheng.ui.common.Toaster.showResource(isStart ? com.baidu.shucheng.search.R.string.start_scrollByLine
					: com.baidu.shucheng.search.R.string.end_scrollByLine);
			break;
		case 2:
		case 3:
			com.baidu.shucheng.ui.common.Toaster.showResource(isStart ? com.baidu.shucheng.search.R.string.start_scrollByPage
					: com.baidu.shucheng.search.R.string.end_scrollByPage);
			break;
		default:
			break;
		}

	}

	/**
	 * Logged-in users have the panel dismissed first. The search button is disabled until message
	 * 102, 103 or 104 enables it again, so searchPanel must already exist.
	 */
	final void beginSearch() {
		if (com.baidu.shucheng91.AccountManager.getInstance().isLoggedIn() && (searchPanel != null)) {
			searchPanel.dismiss();
		}
		searchPanel.getSearchButton().setEnabled(false);
		showWaitingWithFlag(false, 0);

		if (textDraw != null) {
			textDraw.setWaiting(true);
		}

		new TextSearchThread(this).start();

	}

	/**
	 * Decodes only the bounds of the note button image, once, and caches its height times the
	 * density; for example, 40 px at density 1.5 gives 60.
	 */
	final int getNoteButtonHeight() {
		if (noteButtonHeight == -1) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), com.baidu.shucheng.search.R.drawable.note_btn_leftup, op);
			float dis = getResources().getDisplayMetrics().density;
			noteButtonHeight = Float.valueOf(op.outHeight * dis).intValue();
		}

		return noteButtonHeight;
	}

	/**
	 * Marks the percent for recalculation and then redraws the view.
	 */
	public final void refreshPage() {
		textDraw.setPercentInvalidate();
		textDraw.invalidate();
	}

	/**
	 * Opens the online chapter list for result 1236 with the current position. Purchased chapters
	 * are fetched on this thread when they are not cached. Any exception is printed and nothing
	 * opens.
	 */
	final void startChapterActivity() {
		try {
			Intent intent = new Intent(this, ROChapterActivity.class);
			if (novelZoneManager == null) {
				initNovelZone();
			}
			int readState;
			long readLocation = 0;
			switch (settings2.getTurnPageMode()) {
			case 0:
				readLocation = textDraw.getReadLocation();
				readState = textDraw.getIndex();
				break;
			case 1:
				readLocation = textDraw.getShowLocation_h();
				readState = textDraw.getIndex_h();
				break;
			default:
				readState = 0;
				break;
			}

			ensureBookId();
			if (com.baidu.shucheng91.payment.ZoneSetCache.get(bookId) == null) {
				try {
					com.baidu.shucheng91.payment.PaymentUtils.getPurchasedChapters(bookId, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			com.baidu.shucheng91.zone.ndaction.NdActionData2 ndIntent = com.baidu.shucheng91.zone.ndaction.NdActionData2
					.parse(getIntent().getStringExtra("key_primeval_url"));

			String bookType = String.valueOf(com.baidu.shucheng91.common.BookUrlParser.parseResourceParams(ndIntent.getUrl()).getResType());

			Bundle shareIntent = new Bundle();
			shareIntent.putInt("chapterIndex", chapterIndex);
			shareIntent.putLong("location", readLocation);
			shareIntent.putInt("sectOffset", readState);
			shareIntent.putString("siteid", bookSource);
			shareIntent.putString("bookid", bookId);
			shareIntent.putString("restype", bookType);
			shareIntent.putString("chaptersurl", novelZoneManager.getListUrl());
			shareIntent.putString("bookname", novelZoneManager.getBookName());
			shareIntent.putInt("siteFlag", 1);
			shareIntent.putString("from", "TextViewer");
			shareIntent.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtras(shareIntent);
			String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", absolutePath);
			intent.putExtra("markBookId", markBookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);

			intent.putExtra("read_location", readLocation);
			intent.putExtra("percent", getReadPercent());
			intent.putExtra("_index", readState);
			startActivityForResult(intent, 1236);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes its first argument on as the auto-scroll value and always forces the load.
	 */
	private void loadNextOnline(boolean prev, int mode, boolean fromPostion, boolean autoMctch) {
		loadNextChapter(true, prev, mode, fromPostion, autoMctch);
	}

	/**
	 * Steps chapterIndex forward and loads that chapter on ChapterLoadThread; nothing happens
	 * while waiting is shown. startChapterIndex keeps the chapter being left.
	 */
	final void loadNextChapter(boolean force, boolean autoScroll, int nextMode, boolean fromLastPosition,
			boolean autoPurchase) {
		if (isWaitingShown()) {
			return;
		}
		startChapterIndex = chapterIndex;
		chapterIndex++;
		if (textDraw != null) {
			textDraw.setWaiting(true);
		}
		new ChapterLoadThread(this, force, autoPurchase, autoScroll, nextMode, fromLastPosition).start();
	}

	/**
	 * Starts a discount chapter download for a sale link. It needs a sale with an href, a purchase
	 * result and an original URL that parses, and it shows a toast when offline.
	 */
	final void shareSale(SaleBean.SaleInfo sale, com.baidu.shucheng91.purchase.PurchaseResult chapterControl) {
		try {
			if (null != sale && !TextUtils.isEmpty(sale.getHref()) && chapterControl != null) {
				String oldUrl = getIntent().getStringExtra("key_primeval_url");
				if (!TextUtils.isEmpty(oldUrl)) {
					com.baidu.shucheng91.zone.ndaction.NdActionData2 ndIntent = com.baidu.shucheng91.zone.ndaction.NdActionData2.parse(oldUrl);
					if (ndIntent != null && !TextUtils.isEmpty(ndIntent.getUrl())) {
						if (com.baidu.shucheng91.download.DownloadManager.isNetworkAvailable()) {
							String absPath = normalizeUrl(oldUrl);
							String bid = bookId;
							bid = TextUtils.isEmpty(bid) ? extractBookId(absPath) : bid;
							String name = com.baidu.shucheng91.util.AppUtils.extractBookName(absPath);
							com.baidu.shucheng91.zone.purchase.DiscountChapterDownloadTask shareTask = new com.baidu.shucheng91.zone.purchase.DiscountChapterDownloadTask(
									bid, name);
							shareTask.setActivity(this);
							shareTask.isAllowed(true);
							shareTask.setChapterTitle(sale.getHref());
							String aim = com.baidu.shucheng91.zone.purchase.DownloadTaskManager
									.extractFreeType(ndIntent.getUrl());
							shareTask.setSource(ndIntent.getUrl(), bookSource, aim);
							com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager bookInfo = chapterControl.getBookInfo();
							int index = bookInfo.getPageIndex();
							// Offset of the chapter within its catalog page: chapter 45 on page 3
							// of size 20 gives 45 - 20*2 = 5.
							int offset = chapterControl.getChapter().getChapterIndex() - bookInfo.getPageSize()
									* (index - 1);
							shareTask.setRange(offset, index, bookInfo.getPageNum(), bookInfo.getRecordNum());
							shareTask.taskType = 3;
							shareTask.setListener(shareCallback);
							shareTask.onChapterList(chapterControl.getChapters(), bookInfo.getCaption());
							startTask(shareTask);
						} else {
							com.baidu.shucheng.ui.common.Toaster.showResource(com.baidu.shucheng.search.R.string.common_message_netConnectFail);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the task only when it is allowed under the batch-purchase setting; otherwise it just
	 * hides waiting.
	 */
	public void startTask(com.baidu.shucheng91.zone.purchase.ChapterAdvancer task) {
		try {
			if (task == null) {
				return;
			}
			if (task.isAllowed(com.baidu.shucheng91.zone.purchase.DownloadTaskManager.isBatchPurchaseEnabled())) {
				task.start();
			} else {
				hideWaiting();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPrevOnline(boolean showHint, boolean autoMctch) {
		loadPrevChapter(true, showHint, autoMctch);
	}

	/**
	 * Steps back one chapter. At chapter 0 the index is restored, the switch is reset and a
	 * first-chapter toast is shown.
	 */
	final void loadPrevChapter(boolean force, boolean showHint, boolean autoMctch) {
		startChapterIndex = chapterIndex;
		chapterIndex--;
		if (chapterIndex < 0) {
			chapterIndex++;
			textDraw.resetSwitch();
			com.baidu.shucheng.ui.common.Toaster.showResource(com.baidu.shucheng.search.R.string.first_chapter);
		} else {
			if (textDraw != null)
				textDraw.setWaiting(true);
			new ChapterLoadThread2(this, force, autoMctch, showHint).start();
		}
	}

	final boolean isTextDrawIdle() {
		return (textDraw != null) && (!textDraw.isSwitchingNow());
	}

	/**
	 * Saves the listen-forced orientation flag, so onCreate can skip its orientation check after
	 * recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isListenScreen", listenScreen);
	}

	/**
	 * Synchronized chapter load; nothing happens once exiting (pendingFlag). Online books open
	 * through ndActionController asynchronously or through a NetTextSource. Local books run the
	 * base load and initFragmentManager, then wrap the file in a LocalTextSource. Both
	 * non-controller paths send message 1 and set wasPaused.
	 */
	@Override
	protected synchronized void loadFile() {
		if (pendingFlag == null || pendingFlag) {
			return;
		}
		// An empty or null extension becomes an empty string, so later extension checks get a
		// string instead of null.
		if (TextUtils.isEmpty(fileExt)) {
			com.nd.android.pandareaderlib.util.Logger.debug("extension is empty or null may be has bug");
			fileExt = "";
		}
		if (isOnlineMode()) {
			if (com.baidu.shucheng91.zone.ndaction.BookOpener.debugMode) {
				if (ndActionController != null && ndActionController.openCurrent()) {
					ndActionController.openAsync(new ResumeReadCallback(this));
				} else {
					this.finish();
				}
			} else {
				textPanelHelper = new com.baidu.shucheng91.bookread.text.textpanel.loader.NetTextSource(this,
						getIntent().getStringExtra("key_primeval_url"), bookId, bookSource, playMode, chapterIndex);
				textPanelHelper.hasPrevPage();
				onChapterReady(textPanelHelper.getChapterInfo());
				if (textPanelHelper.isDirty()) {
					startChapterIndex = textPanelHelper.getPageCount();
					chapterIndex = textPanelHelper.getPageCount();
				}
				if (textPanelHelper.getCurrentPage() != null) {
					realPath = textPanelHelper.getCurrentPage().getPath();
				}
				absolutePath = realPath;
				if (uiHandler != null) {
					uiHandler.sendEmptyMessage(1);
					wasPaused = true;
				}
			}

		} else {
			super.loadFile();
			initFragmentManager();
			if (chapterSource != null) {
				chapterSource = textPanelHelper.getCurrentPage().getReader();
			}
			com.baidu.shucheng91.bookread.text.textpanel.loader.TextSource book = new com.baidu.shucheng91.bookread.text.textpanel.loader.TextSource();
			book.setChapterIndex(chapterIndex);
			book.setCachePath("");
			book.setSourceUrl(getContentId());
			book.setPath(realPath);
			book.setTitle(chapterName);
			// .ndz, .epub and .chm files name the source after the chapter name passed through
			// stripExtension; other files use getChapterTitle.
			if( hasFileExt(".ndz") ){
				book.setEncodingName( com.baidu.shucheng91.util.AppUtils.stripExtension(chapterName) );
			}else if (hasFileExt(".epub") || hasFileExt(".ndz") || hasFileExt(".chm")) {
				book.setEncodingName( com.baidu.shucheng91.util.AppUtils.stripExtension(chapterName));
			}else{
				book.setEncodingName(getChapterTitle());
			}
			book.setReader(chapterSource);
			textPanelHelper = new com.baidu.shucheng91.bookread.text.textpanel.loader.LocalTextSource(this, chapterIndex, book);
			textPanelHelper.setTitle(absolutePath);
			textPanelHelper.hasPrevPage();
			onChapterReady(textPanelHelper.getChapterInfo());
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(1);
				wasPaused = true;
			}
		}

	}

	/**
	 * Posts the chapter check to the UI thread, so the callers' worker threads do not touch views.
	 */
	final void onChapterReady(com.baidu.shucheng91.zone.novelzone.ChapterInfo bookinfo) {
		uiHandler.post(new CommentCheckRunnable(this, bookinfo));
	}

	/**
	 * Returns true when the ad became visible, creating it in screen_layout on first use, and
	 * saves the position for the next initialize. Returns false when it was already visible or the
	 * container is missing.
	 */
	final boolean showAdView() {
		if (adView == null) {
			adView = new BookAdView(this);
			adView.setOnCloseListener(new ReadRefreshCallback(this));
			LinearLayout adContainer = (LinearLayout) findViewById(com.baidu.shucheng.search.R.id.screen_layout);
			if (adContainer != null) {
				adContainer.addView(this.adView);
				saveOffsetForAd();
				return true;
			}
			return false;
		} else if (adView.getVisibility() != View.VISIBLE) {
			adView.setVisibility(View.VISIBLE);
			saveOffsetForAd();
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when a visible ad was hidden, saving the position in the same way.
	 */
	final boolean hideAdView() {
		if (adView != null && adView.getVisibility() != View.GONE) {
			adView.setVisibility(View.GONE);
			saveOffsetForAd();
			return true;
		}
		return false;
	}

	/**
	 * Stores the view's actual offset and index in savedState and clears jumpState, so the next
	 * initialize returns here. It does nothing without a view or a chapter source.
	 */
	final void saveOffsetForAd() {
		if (textDraw == null || chapterSource == null) {
			return;
		}
		if (savedState == null) {
			savedState = new Bundle();
		}
		jumpState = 0;
		savedState.putLong("offset", textDraw.getActualOffset());
		savedState.putInt("index", textDraw.getIndex());
	}

	/**
	 * Looks up a reading record by book id and chapter index, and returns column 8 only when the
	 * file named in column 0 still exists; otherwise null.
	 */
	private String getChapterName(String path, int type) {
		String result = null;
		com.baidu.shucheng91.favorite.ReadingRecordDb bookpool = new com.baidu.shucheng91.favorite.ReadingRecordDb();
		bookpool.initDatabase();
		Cursor cursor = bookpool.queryChapterRecords(path, type);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String chaterUrl = cursor.getString(0);
			File file = new File(chaterUrl);
			if (file.exists()) {
				result = cursor.getString(8);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		bookpool.closeDatabase();
		return result;
	}

	/**
	 * Asks for network confirmation first; LoginResultCallback receives the chapter index and open
	 * arguments.
	 */
	final void openNdbChapter(int index, boolean forward, int endMode, int nextMode) {
		com.baidu.shucheng91.bookread.ndb.util.NetworkConfirm.confirmNetwork(this, new LoginResultCallback(this, forward, nextMode, endMode,
				index));
	}

	/**
	 * Captures the current position into noteLocation and noteIndex, using the getters for the
	 * turn-page mode.
	 */
	@Override
	protected void onPreLaunch() {
		super.onPreLaunch();
		switch (settings2.getTurnPageMode()) {
		case 0:
			noteLocation = textDraw.getReadLocation();
			noteIndex = textDraw.getIndex();
			break;
		case 1:
			noteLocation = textDraw.getShowLocation_h();
			noteIndex = textDraw.getIndex_h();
			break;
		}
	}

	/**
	 * Captures the position, builds the history record and stores the note with its character
	 * range: in the magazine database for online magazines, in favoriteDb otherwise. Errors are
	 * printed.
	 */
	final void saveNote(com.baidu.shucheng91.favorite.model.ChapterPosition param) {

		try {
			long startOffset = param.getOffset();
			long endOffset = param.getEndOffset();

			onPreLaunch();
			ReadHistory history = getReadHistory();
			if (ndb1Online) {
				addMagazineNote(history.path, history.time, history.progress, history.position, startOffset, endOffset);
			} else {
				if (history != null) {
					addNote(history.path, history.time, history.progress, history.position, startOffset, endOffset);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a note record under syncLock. BookRecord fields carry note data: a percent of 0.37 is
	 * stored as type 37, the range goes in markOffset and lastOpenTime, and rank holds the top y
	 * of the note's first line. The state comes from the lower-cased original URL: 0 online read
	 * or listen, 1 comic, 2 restype=8 or listen book, 3 magazine, -1 otherwise.
	 */
	protected void addNote(String s, long textLocation, float percent, int index, long characterOffset,
			long characterLength) {
		synchronized (syncLock) {
			favoriteDb.initDatabase();

			try {
				int startY = (int) textDraw.getLineTop(textDraw.getNoteStartY());
				com.baidu.shucheng91.favorite.model.BookRecord note = new com.baidu.shucheng91.favorite.model.BookRecord();
				note.setTitle(absolutePath);
				note.setChapterIndex(startChapterIndex);
				note.setLastReadTime(textLocation);
				note.setDescription(s);
				note.setType((int) (percent * 100));
				note.setCreateTime(System.currentTimeMillis());
				note.setPages(index);
				note.setChapterName(bookId);
				note.setAuthor(bookSource);
				note.setBookType(playMode);
				String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
				int markBookState = -1;
				if (key_primeval_url != null && !key_primeval_url.equals("")) {
					key_primeval_url = key_primeval_url.toLowerCase(Locale.getDefault());
					if (key_primeval_url.contains("ndaction:readonline")
							|| key_primeval_url.contains("ndaction:listenonline")) {
						markBookState = 0;
					} else if (key_primeval_url.contains("ndaction:readcomic")) {
						markBookState = 1;
					} else if (key_primeval_url.contains("restype=8")
							|| key_primeval_url.contains("ndaction:listenbook")) {
						markBookState = 2;
					} else if (key_primeval_url.contains("ndaction:readmag")) {
						markBookState = 3;
					}
				}
				note.setFilePath(key_primeval_url);
				note.setSyncState(markBookState);
				note.setRank(startY);
				note.setMarkOffset(characterOffset);
				note.setLastOpenTime(characterLength);
				note.setReadPercent(ApplicationInit.getCurrentFavorite().getSize());
				note.setTag(ApplicationInit.getCurrentFavorite().getLabel());
				// Non-text, non-HTML files name the note after the chapter, which UMD finds from
				// its absolute position; text and HTML files use the file name.
				if (!(matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingText) || matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingHTML))) {
					if( hasFileExt(".umd")){
						note.setImageUrl(UMDContents.getChapterName(index + textLocation));
					}else{
						note.setImageUrl(chapterName);
					}
				} else {
					note.setImageUrl(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
				}

				favoriteDb.saveBookNote(note);
				if (!isOnlineMode() && fromSource != null) {
					fromSource.equals("chapteractivity");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				favoriteDb.closeDatabase();
			}

		}
	}

	/**
	 * Magazine version of addNote: the title is a formatted magazine key, chapter data come from
	 * the intent, and the state codes use restype=5 for 0.
	 */
	private void addMagazineNote(String s, long textLocation, float percent, int index, long characterOffset,
			long characterLength) {
		com.baidu.shucheng91.favorite.ReadingRecordDb bookpool = new com.baidu.shucheng91.favorite.ReadingRecordDb();
		try {
			bookpool.initDatabase();
			int startY = (int) textDraw.getLineTop(textDraw.getNoteStartY());
			com.baidu.shucheng91.favorite.model.BookRecord note = new com.baidu.shucheng91.favorite.model.BookRecord();
			String intentChapterName = getIntent().getStringExtra("chapterName");
			int intentChapterIndex = getIntent().getIntExtra("chapterIndex", 0);
			note.setTitle(com.nd.android.pandareaderlib.parser.ndb.NdbResource.format(201, magazineId, magazineName));
			note.setChapterIndex(intentChapterIndex);
			note.setImageUrl(intentChapterName);
			note.setLastReadTime(0L);
			note.setDescription(s);
			note.setType((int) (percent * 100));
			note.setCreateTime(System.currentTimeMillis());
			note.setPages(index);
			note.setRank(startY);
			String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
			int markBookState = -1;
			if (key_primeval_url != null && !key_primeval_url.equals("")) {
				key_primeval_url = key_primeval_url.toLowerCase(Locale.getDefault());
				if (key_primeval_url.contains("restype=5")) {
					markBookState = 0;

				} else if (key_primeval_url.contains("ndaction:readcomic")) {
					markBookState = 1;
				} else if (key_primeval_url.contains("restype=8")) {
					markBookState = 2;
				} else if (key_primeval_url.contains("ndaction:readmag")) {
					markBookState = 3;
				}
			}
			note.setFilePath(key_primeval_url);
			note.setChapterName(extractBookId(key_primeval_url));
			note.setSyncState(markBookState);
			note.setMarkOffset(characterOffset);
			note.setLastOpenTime(characterLength);
			note.setReadPercent(ApplicationInit.getCurrentFavorite().getSize());
			note.setTag(ApplicationInit.getCurrentFavorite().getLabel());
			bookpool.saveBookNote(note);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bookpool.closeDatabase();
		}

	}

	/**
	 * 笔记颜色改变后保存
	 */
	final void updateNoteColor(com.baidu.shucheng91.favorite.model.ChapterPosition param) {
		// Saves a note's new color; the database is closed in finally.
		com.baidu.shucheng91.favorite.ReadingRecordDb bookpool = new com.baidu.shucheng91.favorite.ReadingRecordDb();
		bookpool.initDatabase();
		try {
			bookpool.updateBookNoteColor(param);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bookpool.closeDatabase();
		}
	}

	/**
	 * Saves the edited note text; the database is closed in finally.
	 */
	private void updateNote(com.baidu.shucheng91.favorite.model.ChapterPosition param) {
		com.baidu.shucheng91.favorite.ReadingRecordDb bookpool = new com.baidu.shucheng91.favorite.ReadingRecordDb();
		bookpool.initDatabase();
		try {
			bookpool.updateBookNoteContent(param);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bookpool.closeDatabase();
		}
	}

	/**
	 * Deletes a note by its index; the database is closed in finally.
	 */
	private void deleteNote(com.baidu.shucheng91.favorite.model.ChapterPosition param) {
		com.baidu.shucheng91.favorite.ReadingRecordDb bookpool = new com.baidu.shucheng91.favorite.ReadingRecordDb();
		bookpool.initDatabase();
		try {
			bookpool.deleteBookNoteById(param.getIndex());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bookpool.closeDatabase();
		}
	}

	/**
	 * For .txt files the name comes from the original URL, or from the file name when there is
	 * none; other listed types use the file name. Text from the last dot on is then removed:
	 * Story.epub gives Story.
	 */
	final String getBookName() {
		String s = null;
		if (hasFileExt(".txt")) {
			String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
			if (key_primeval_url == null || key_primeval_url.equals("")) {
				s = absolutePath.substring(realPath.lastIndexOf('/') + 1);
			} else {
				s = com.baidu.shucheng91.util.AppUtils.extractBookName(key_primeval_url);
			}
		} else if (matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingHTML)) {
			s = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		} else if (hasFileExt(".ndb")) {
			s = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		} else if (hasFileExt(".umd")) {
			s = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		} else if (hasFileExt(".ndz")) {
			s = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		} else if (hasFileExt(".chm")) {
			s = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		} else if (hasFileExt(".epub")) {
			s = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		}
		int index = s.lastIndexOf('.');
		if (index != -1) {
			s = s.substring(0, index);
		}
		return s;
	}

	final String getQuotedBookName() {
		return "《" + getBookName() + "》";
	}

	/**
	 * Checks for a bookmark on the current line. The range runs from the current position to the
	 * next line in mode 0, or to location/index 2 in other modes, plus actual offsets, and it is
	 * queried by magazine key or by file. Returns true if any row matches; cursor and database are
	 * closed in finally.
	 */
	final boolean hasBookmark() {
		long noteLocation;
		int noteIndex;
		if (settings2.getTurnPageMode() == 0) {
			noteLocation = textDraw.getReadLocation();
		} else {
			noteLocation = textDraw.getShowLocation_h();
		}
		if (settings2.getTurnPageMode() == 0) {
			noteIndex = textDraw.getIndex();
		} else {
			noteIndex = textDraw.getIndex_h();
		}

		long endofcurrentline;
		if (settings2.getTurnPageMode() == 0) {
			endofcurrentline = textDraw.getNextLineLocation();
		} else {
			endofcurrentline = textDraw.getLocationAt(2);
		}
		int idex;
		if (settings2.getTurnPageMode() == 0) {
			idex = textDraw.getNextLineIndex();
		} else {
			idex = textDraw.getIndexAt(2);
		}

		int actualOffset = (int) textDraw.getActualOffset();
		int nextLineActualOffet = (int) textDraw.getNextLineActualOffset();

		boolean returnValue = false;
		com.baidu.shucheng91.favorite.ReadRecordDatabase dao = new com.baidu.shucheng91.favorite.ReadRecordDatabase();
		Cursor cursor = null;
		dao.openDatabase();
		try {
			if (ndb1Online) {
				String magazineName = getIntent().getStringExtra("magazineName");
				long magazineID = getIntent().getLongExtra("magazineId", -1);
				int intentChapterIndex = getIntent().getIntExtra("chapterIndex", 0);
				if (settings2.getTurnPageMode() == 0) {
					cursor = dao.queryByPosition(com.nd.android.pandareaderlib.parser.ndb.NdbResource.formatExtended(201,
							magazineID, intentChapterIndex, noteLocation, noteIndex, magazineName),
							String.valueOf(magazineID), getIntent()
									.getStringExtra("key_primeval_url"), intentChapterIndex,
							chapterName, noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				} else {
					cursor = dao.queryByPosition(
							com.nd.android.pandareaderlib.parser.ndb.NdbResource.formatExtended(201,
									magazineID, intentChapterIndex, noteLocation, noteIndex,
									magazineName),
							String.valueOf(magazineID),
							getIntent().getStringExtra("key_primeval_url"), intentChapterIndex, chapterName,
							noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				}
			} else {
				String bookID = extractBookId(getIntent().getStringExtra("key_primeval_url"));
				cursor = dao.queryByPosition(absolutePath, bookID, getIntent().getStringExtra("key_primeval_url"),
						chapterIndex, chapterName, noteLocation, noteIndex, endofcurrentline, idex,
						actualOffset, nextLineActualOffet);
			}
			if (cursor != null && cursor.getCount() > 0) {
				returnValue = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.closeCursor(cursor);
			dao.close();
		}
		return returnValue;
	}

	/**
	 * Only removes: it clears favorites in the current line's range from the text source, hides
	 * the mark icon outside bitmap mode and deletes matching rows. Returns the result of
	 * deleteByPosition, or false on error.
	 */
	final boolean toggleBookmark() {
		long noteLocation;
		int noteIndex;
		if (settings2.getTurnPageMode() == 0) {
			noteLocation = textDraw.getReadLocation();
		} else {
			noteLocation = textDraw.getShowLocation_h();
		}
		if (settings2.getTurnPageMode() == 0) {
			noteIndex = textDraw.getIndex();
		} else {
			noteIndex = textDraw.getIndex_h();
		}

		long endofcurrentline;
		if (settings2.getTurnPageMode() == 0) {
			endofcurrentline = textDraw.getNextLineLocation();
		} else {
			endofcurrentline = textDraw.getLocationAt(2);
		}
		int idex;
		if (settings2.getTurnPageMode() == 0) {
			idex = textDraw.getNextLineIndex();
		} else {
			idex = textDraw.getIndexAt(2);
		}
		int actualOffset = (int) textDraw.getActualOffset();
		int nextLineActualOffet = (int) textDraw.getNextLineActualOffset();

		textPanelHelper.removeFavoriteInRange(actualOffset, nextLineActualOffet);
		if (textDraw != null) {
			if (!settings2.isBitmapMode()) {
				textDraw.getCurrentPage().setMarkIconState(false);
				textDraw.invalidate();
			}
		}
		com.baidu.shucheng91.favorite.ReadRecordDatabase dao = new com.baidu.shucheng91.favorite.ReadRecordDatabase();
		dao.openDatabase();
		try {
			if (ndb1Online) {
				String magazineName = getIntent().getStringExtra("magazineName");
				long magazineID = getIntent().getLongExtra("magazineId", -1);
				int intentChapterIndex = getIntent().getIntExtra("chapterIndex", 0);
				if (settings2.getTurnPageMode() == 0) {
					return dao.deleteByPosition(com.nd.android.pandareaderlib.parser.ndb.NdbResource.formatExtended(201,
							magazineID, intentChapterIndex, noteLocation, noteIndex, magazineName),
							String.valueOf(magazineID), getIntent()
									.getStringExtra("key_primeval_url"), intentChapterIndex,
							chapterName, noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				} else {
					return dao.deleteByPosition(
							com.nd.android.pandareaderlib.parser.ndb.NdbResource.formatExtended(201,
									magazineID, intentChapterIndex, noteLocation, noteIndex,
									magazineName),
							String.valueOf(magazineID),
							getIntent().getStringExtra("key_primeval_url"), intentChapterIndex, chapterName,
							noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				}
			} else {
				String bookID = extractBookId(getIntent().getStringExtra("key_primeval_url"));
				return dao.deleteByPosition(absolutePath, bookID, getIntent().getStringExtra("key_primeval_url"),
						chapterIndex, chapterName, noteLocation, noteIndex, endofcurrentline, idex,
						actualOffset, nextLineActualOffet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		return false;
	}

	/**
	 * Redraws with the current theme colors: recreates background bitmaps, updates paint and
	 * banner colors and clears the settings-changed flag.
	 */
	private void applyTheme() {
		if (textDraw != null) {
			updateLayoutSize();
			textDraw.updatePaintColor();
		}
		if (batteryBanner != null) {
			batteryBanner.setColor(settings2.getTextColor());
		}
		settings2.setSettingsChanged(false);
		textDraw.invalidate();

	}

	/**
	 * Also stops the splash loader and drops any note being edited.
	 */
	@Override
	public void finish() {
		super.finish();
		com.baidu.shucheng.ui.splash.SplashLoader.stop();
		currentNote = null;
	}

	/**
	 * Blocks the calling thread, polling every 100 ms, until TextDraw stops refreshing, with the
	 * waiting indicator shown meanwhile. It is used before re-initializing or changing chapters,
	 * so a layout still running is over before new work reads the chapter source.
	 */
	private void waitForDraw() {
		while (textDraw != null && textDraw.isRefreshing()) {
			showWaiting(0);
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		hideWaiting();
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
	}

	/**
	 * Content id for the text source: the compressed-archive path if any, else absolutePath for
	 * EPUB and CHM, else null.
	 */
	private String getContentId() {
		String contenId = null;
		if (!TextUtils.isEmpty(compressPath)) {
			contenId = compressPath;
		} else if (hasFileExt(".epub")) {
			contenId = absolutePath;
		} else if (hasFileExt(".chm")) {
			contenId = absolutePath;
		}
		return contenId;
	}

	/**
	 * All keys are swallowed until the reader guide has been shown.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!com.baidu.shucheng91.common.guide.GuideWizard.wasShown(com.baidu.shucheng91.common.guide.GuidePosition.text_viewer)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Posts notification id 1, which reopens this activity (single top, clear top, action
	 * listen_book). The text names the book from the URL, falling back to the file or chapter
	 * name. Tapping clears it.
	 */
	final void showListenNotification() {
		try {
			NotificationManager mNotificationManger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(com.baidu.shucheng.search.R.drawable.icon,
					getString(com.baidu.shucheng.search.R.string.app_name), System.currentTimeMillis());
			Intent notificationIntent = null;
			Class<?> clazz = Class.forName("com.baidu.shucheng91.bookread.text.TextViewerActivity");
			notificationIntent = new Intent(this, clazz);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction("listen_book");
			PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			String from = null;
			String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(key_primeval_url)) {
				from = com.baidu.shucheng91.util.AppUtils.extractBookName(normalizeUrl(key_primeval_url));
			}
			if (TextUtils.isEmpty(from)) {
				if (matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingText)
						|| matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingHTML)) {
					from = bookName;
				} else {
					from = chapterName;
				}
			}
			notification.setLatestEventInfo(this, getString(com.baidu.shucheng.search.R.string.app_name),
					getString(com.baidu.shucheng.search.R.string.hint_listening) + from, contentItent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManger.notify(1, notification);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	final void cancelListenNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
	}

	/**
	 * Stops the split service, then binds it again for the current file; does nothing when smart
	 * split is off.
	 */
	private void restartSmartSplit() {
		if (smartSplitEnabled) {
			try {
				Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
				getApplicationContext().stopService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			bindSmartSplit();
		}
	}

	/**
	 * Binds SmartSplitChapter for the current file, sending the HTML parse path where one applies,
	 * unless the chapter database gives type 2 for this file and chapter. The database is closed
	 * in finally.
	 */
	private void bindSmartSplit() {
		if (smartSplitEnabled) {
			try {
				chapterDb.open(this);
				int flag = chapterDb.getChapterType(getIntent().getStringExtra("absolutePath"), getIntent()
						.getStringExtra("chapterName"));
				if (flag != 2) {
					String absolutePath = matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingHTML) ? textDraw.getPasePath()
							: this.absolutePath;

					Intent intent = new Intent(this, SmartSplitChapter.class);
					Bundle data = new Bundle();
					data.putString("absolutePath", absolutePath);
					data.putString("chapterName", chapterName);
					data.putInt("code", detectCharsetCode(absolutePath));
					intent.putExtras(data);
					bindService(intent, splitServiceConnection, Context.BIND_AUTO_CREATE);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				chapterDb.close();
			}
		}
	}

	/**
	 * Unbinds only when ttsService is non-null; errors from the unbind are printed.
	 */
	private void unbindSmartSplit() {
		if (ttsService != null) {
			try {
				unbindService(splitServiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 文件的编码(见ChapterPosition.ENCODINGS)
	 */
	private static int detectCharsetCode(String path) {
		// Opens the file at offset 0 only to read its charset code, and closes it even if that
		// read throws.
		com.nd.android.pandareaderlib.io.ChapterPosition position = new com.nd.android.pandareaderlib.io.ChapterPosition(path, 0L);
		try {
			return position.getCharsetCode();
		} finally {
			position.close();
		}
	}

	/**
	 * 把封面图保存为JPEG文件
	 */
	private static void saveCoverFile(Bitmap bitmap, String path) throws IOException {
		// Writes the bitmap as JPEG at quality 90; the stream is closed even if compression fails.
		java.io.FileOutputStream out = new java.io.FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 是否有通话等其他服务正占用音频输出
	 */
	private boolean isAudioOccupied() {
		// True while the audio mode is in a call or in communication.
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int mode = audioManager.getMode();
		return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
	}

	/**
	 * If music or a call is active, no session is in state 1 or 2 and this was not an auto-play
	 * launch, it waits 200 ms on this thread and checks again; still busy shows dialog 457. It
	 * then applies the same orientation rule as startListen. With a highlight present, listening
	 * starts from it through listenListener; otherwise mode 0 first scrolls by the first line's
	 * offset and the controller toggles playback. Every early exit clears autoPlayPending.
	 */
	private void startListenInternal(boolean force) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// 如果有其他音频正在播放，则等待200ms后再确认
		if ((audioManager.isMusicActive() || isAudioOccupied()) && getListenState() != 1
				&& (getListenState() != 2 && getIntent().getIntExtra("key_auto_playbook", 0) == 0)) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				autoPlayPending = false;
			}
			if (audioManager.isMusicActive() || isAudioOccupied()) {
				showDialog(457);// 显示"有其他服务正占用音频输出，请问是否关闭并开启听书"会话框
				autoPlayPending = false;
				return;
			}
		}
		if (settings2.getScreenOrientation() != 0) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				listenScreen = true;
				setOrientation(0);
				autoPlayPending = false;
				return;
			}
			settings2.setScreenOrientation(0);
			setOrientation(0);
		}

		if (textDraw != null && textDraw.hasHighlight()) {
			listenListener.setTtsShow(true);
		} else {
			if (settings2.getTurnPageMode() == 0 && !textDraw.isDataEnd()) {
				textDraw.scrollByDelta((float) (int) textDraw.getFirstLineOffset());
			}
			autoPlayPending = false;
			listenController.togglePlayback(force, false);
		}
	}

	/**
	 * After the base handling, the chapter-end recommendation opens.
	 */
	@Override
	protected void onPostLoad() {
		super.onPostLoad();
		showChapterEndDialog(-1);
	}

	/**
	 * 数据分享
	 * 
	 * @param content
	 *            目标内容
	 */
	final void shareNoteText(String content) {
		// Opens the share panel in mode 2 with editable content, the book name as title and the
		// cover path as image.
		com.baidu.shucheng91.share.helper.ShareData shareData = new com.baidu.shucheng91.share.helper.ShareData();
		shareData.setEditable(true);
		shareData.setContent(content);
		shareData.setTitle(getBookName());
		shareData.setImageUrl(getCoverPath());
		com.baidu.shucheng91.share.SharePanel shareDialog = new com.baidu.shucheng91.share.SharePanel(this, false, 2);
		shareDialog.show();
		shareData.setEditable(true);
		shareDialog.setShareData(shareData);
		shareDialog.setShareMode(2);
	}

	/**
	 * Share data for the whole book: title, book id, cover, detail URL, and the resource type
	 * parsed from the original URL as share type.
	 */
	public com.baidu.shucheng91.share.helper.ShareData getShareData() {
		com.baidu.shucheng91.share.helper.ShareData shareData = new com.baidu.shucheng91.share.helper.ShareData();
		shareData.setTitle(getBookName());
		shareData.setEditable(false);
		shareData.setBookId(bookId);
		shareData.setImageUrl(getCoverPath());
		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		int restype = Integer.valueOf(String.valueOf(com.baidu.shucheng91.common.BookUrlParser.parseResourceParams(com.baidu.shucheng91.zone.ndaction.NdActionData2.parse(primevalUrl)
				.getUrl()).getResType())).intValue();
		shareData.setShareType(restype);
		shareData.setUrl(NetParameters.getBookDetailUrl(bookId));
		return shareData;
	}

	/**
	 * Starts from the default cover. The cover is looked up by the path of the first shelf entry
	 * for this book id, or by absolutePath when there is none, and used only if that file exists.
	 */
	private String getCoverPath() {
		String cover = getDefaultCoverPath();
		String fileName = absolutePath;
		if (!TextUtils.isEmpty(bookId)) {
			com.baidu.shucheng91.bookshelf.BookShelfDbHelper bookshelf = new com.baidu.shucheng91.bookshelf.BookShelfDbHelper();
			ArrayList<com.baidu.shucheng91.bookshelf.BookItem> bookInfo = bookshelf.getItemsByBookId(bookId);
			if (bookInfo != null && !(bookInfo.isEmpty())) {
				fileName = bookInfo.get(0).path;
			}
		}
		if (!TextUtils.isEmpty(fileName)) {
			String coverUrl = com.baidu.shucheng91.bookshelf.Md5Util.getCoverImagePath(fileName);
			if (TextUtils.isEmpty(coverUrl)) {
				return cover;
			}
			File file = new File(coverUrl);
			if (file != null && file.exists() && file.isFile()) {
				cover = coverUrl;
			}
		}
		return cover;
	}

	/**
	 * 获取默认封面图片的路径，不存在时先生成
	 * 
	 * @return 路径
	 */
	private String getDefaultCoverPath() {
		// The JPEG is written from the shelf_default_cover drawable only when the file is missing;
		// a drawable that is not a bitmap leaves the path without a file.
		File tmpFile = null;
		String tmpPath = com.baidu.shucheng91.bookshelf.Md5Util.getCoverPath("defaultCover");
		tmpFile = new File(tmpPath);
		if (tmpFile == null || !tmpFile.exists() || !tmpFile.isFile()) {
			Drawable drawable = getResources().getDrawable(com.baidu.shucheng.search.R.drawable.shelf_default_cover);
			Bitmap bitmap = null;
			if (drawable != null && (drawable instanceof BitmapDrawable)) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				try {
					saveCoverFile(bitmap, tmpPath);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return tmpPath;
	}

	/**
	 * Online books key the cache by the original URL, or by the entity's raw URL with its title
	 * parsed as the chapter index. Local books use the absolutePath extra and chapterIndex. A
	 * cached entry that has a file supplies the header and footer texts before layout.
	 */
	private void loadDrawCache() {
		int index = 0;
		String absolutePath = "";
		if (isOnlineMode()) {
			absolutePath = getIntent().getStringExtra("key_primeval_url");
			if (absolutePath == null) {
				com.baidu.shucheng91.zone.ndaction.NdActionData2 entity = (com.baidu.shucheng91.zone.ndaction.NdActionData2) getIntent()
						.getSerializableExtra("key_entity");
				absolutePath = entity.getRaw();
				index = !TextUtils.isEmpty(entity.getTitle())? Integer.parseInt(entity.getTitle()):0;
			}
		} else {
			absolutePath = (getIntent().getExtras() != null) ? getIntent().getExtras().getString("absolutePath")
					: absolutePath;
			index = getIntent().getIntExtra("chapterIndex", 0);
		}
		com.baidu.shucheng91.bookread.text.textpanel.loader.CacheManager.getInstance().openBook(absolutePath, index);
		com.baidu.shucheng91.bookread.text.textpanel.loader.CacheEntry info = com.baidu.shucheng91.bookread.text.textpanel.loader.CacheManager.getInstance().getCurrentEntry();
		if (null != info && info.hasCacheFile()) {
			com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().setFooterText(info.getUrl());
			com.baidu.shucheng91.bookread.text.textpanel.PanelStatus.getInstance().setHeaderText(info.getInfo().getName());
		}
	}

	/**
	 * Download state 16 toggles playback through the listen controller instead of showing the base
	 * dialog.
	 */
	@Override
	public void showDownloadEndDialog(DownloadData state) {
		if (state.getState() == 16) {
			if (listenController != null) {
				listenController.togglePlayback(false, true);
			}
		} else {
			super.showDownloadEndDialog(state);
		}
	}

	/**
	 * 加载等待界面的布局
	 */
	private void inflateWaitingView() {
		// Inflates the layer once and reuses it; nothing happens while it is showing.
		if (!waitingViewShowing && waitingView == null) {
			waitingView = LayoutInflater.from(this).inflate(
					com.baidu.shucheng.search.R.layout.open_book_wait_layout, null);
		}
	}

	/**
	 * 移除Layer
	 */
	private void removeWaitingView() {
		// Hides the view and removes it from the window manager, only when it is actually
		// attached.
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (waitingViewShowing && waitingView != null) {
			waitingView.setVisibility(View.INVISIBLE);
			windowManager.removeView(waitingView);
		}
	}

	/**
	 * 将阅读界面加载出来的动画显示出来
	 */
	private void addWaitingView() {
		// Adds the view as a separate window over the activity, hiding navigation on it when
		// needed; waitingViewShowing guards against a second add.
		if (waitingView != null && !waitingViewShowing) {
			WindowManager.LayoutParams param = new WindowManager.LayoutParams(-1, -2, 2, 264, -3);
			com.baidu.shucheng91.util.AppUtils.hideNavigationIfNeeded(waitingView);
			waitingView.setVisibility(View.VISIBLE);
			WindowManager windowManager = (WindowManager) getSystemService(
					WINDOW_SERVICE);
			windowManager.addView(waitingView, param);
		}
	}

	public com.baidu.shucheng91.zone.ndaction.NdActionHandler getNdActionHandler() {
		return null;
	}

	/**
	 * 显示伪封面: 包含从导航进入阅读的等待界面
	 */
	final void showWaitingLayer() {
		// Skipped while a pay dialog is up (scrollFlag) or the app is in the background. It holds
		// the class lock that hideWaitingLayer and showLoadFailLayer also take, and resets the
		// layer to its progress state before adding it.
		synchronized (TextViewerActivity.class) {
			if (scrollFlag || !com.baidu.shucheng91.common.ActivityStack.isAppInForeground()) {
				return;
			}
			try {
				inflateWaitingView();
				if (waitingView != null) {
					waitingView.findViewById(com.baidu.shucheng.search.R.id.load_fail).setVisibility(View.INVISIBLE);
					waitingView.findViewById(com.baidu.shucheng.search.R.id.progressBar).setVisibility(View.VISIBLE);
					((TextView) waitingView.findViewById(com.baidu.shucheng.search.R.id.txt_wait_fail)).setVisibility(View.GONE);
				}
				addWaitingView();
				waitingViewShowing = true;
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * 除去伪封面
	 */
	public void hideWaitingLayer() {
		// Removes the layer if it exists; errors are printed and the flag stays set when removal
		// fails.
		try {
			synchronized (TextViewerActivity.class) {
				if (waitingView != null) {
					try {
						removeWaitingView();
						waitingViewShowing = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * 显示重连layer
	 */
	private void showLoadFailLayer() {
		// Switches the same window to its failure state with retry (debounced) and return buttons;
		// unlike showWaitingLayer, it also shows while a pay dialog is up or the app is in the
		// background.
		synchronized (TextViewerActivity.class) {
			inflateWaitingView();
			if (waitingView != null) {
				waitingView.findViewById(com.baidu.shucheng.search.R.id.load_fail).setVisibility(View.VISIBLE);
				waitingView.findViewById(com.baidu.shucheng.search.R.id.progressBar).setVisibility(View.INVISIBLE);
				((TextView) waitingView.findViewById(com.baidu.shucheng.search.R.id.txt_wait_fail)).setVisibility(View.VISIBLE);
				((TextView) waitingView.findViewById(com.baidu.shucheng.search.R.id.wati_btn_retry)).setVisibility(View.VISIBLE);
				((TextView) waitingView.findViewById(com.baidu.shucheng.search.R.id.wati_btn_return)).setVisibility(View.VISIBLE);
				((TextView) waitingView.findViewById(com.baidu.shucheng.search.R.id.wati_btn_retry)).setOnClickListener(retryClickListener);
				((TextView) waitingView.findViewById(com.baidu.shucheng.search.R.id.wati_btn_return)).setOnClickListener(new CloseClickListener(this));
			}
			addWaitingView();
			waitingViewShowing = true;
		}
	}

	/**
	 * 页面未就绪时直接关闭
	 */
	/**
	 * 支付框显示期间不显示等待界面
	 */
	public void onPayDialogShow() {
		// scrollFlag is the flag showWaitingLayer checks before adding its window.
		setScrollFlag(true);
	}

	public void onPayDialogDismiss() {
		setScrollFlag(false);
	}

	/**
	 * 分享面板关闭后清除选中的文字
	 */
	public void onPopupDismissed() {
		if (textDraw != null) {
			textDraw.resetHighlight();
			textDraw.invalidate();
		}
	}

	public void setPopupShowing(boolean showing) {
		if (textDraw != null) {
			textDraw.setPopWndShowing(showing);
		}
	}

	/**
	 * Closes the reader only when its first page never became ready.
	 */
	public void finishIfNotReady() {
		if (!pageReady) {
			finish();
		}
	}

	/**
	 * A touch-down while text is selected calls handleScreenState(false) before the normal
	 * dispatch.
	 */
	@Override
	public boolean dispatchTouchSuper(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (textDraw != null && textDraw.isSelecting()) {
				handleScreenState(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchSuper(event);
	}

	/**
	 * 分享
	 */
	@Override
	public void onShareNeeded() {
		// Opens the share panel in mode 1 with read-only book data and a message built from the
		// app name, title and URL.
		com.baidu.shucheng91.share.SharePanel shareDialog = new com.baidu.shucheng91.share.SharePanel(this, false, 1);
		shareDialog.show();
		com.baidu.shucheng91.share.helper.ShareData data = getShareData();
		data.setEditable(false);
		String appName = TextViewerActivity.this.getResources().getString(com.baidu.shucheng.search.R.string.app_name);
		data.setContent(TextViewerActivity.this.getResources().getString(com.baidu.shucheng.search.R.string.share_content, appName, data.getTitle(), data.getUrl()));
		shareDialog.setShareData(data);
		shareDialog.setShareMode(1);
	}

	/**
	 * The window-level waiting layer counts as waiting, in addition to the base class's own
	 * indicator.
	 */
	@Override
	public boolean isWaitingShown() {
		if (waitingViewShowing) {
			return true;
		}
		return super.isWaitingShown();
	}

	/**
	 * Like shareSale, but the catalog and chapter come from ndActionController, and an online book
	 * without a URL extra uses the entity's raw URL. On error the reader closes if its page was
	 * never ready.
	 */
	public void shareSaleInfo(SaleBean.SaleInfo info) {
		try {
			if (null != info && !TextUtils.isEmpty(info.getHref())
					&& ndActionController != null) {
				String oldUrl = getIntent().getStringExtra("key_primeval_url");
				if (isOnlineMode() && TextUtils.isEmpty(oldUrl)) {
					oldUrl = ((com.baidu.shucheng91.zone.ndaction.NdActionData2) getIntent().getSerializableExtra("key_entity")).getRaw();
				}
				if (!TextUtils.isEmpty(oldUrl)) {
					com.baidu.shucheng91.zone.ndaction.NdActionData2 ndIntent = com.baidu.shucheng91.zone.ndaction.NdActionData2.parse(oldUrl);
					if (ndIntent != null && !TextUtils.isEmpty(ndIntent.getUrl())) {
						if (com.baidu.shucheng91.download.DownloadManager.isNetworkAvailable()) {
							String absPath = normalizeUrl(oldUrl);
							String bid = bookId;
							bid = TextUtils.isEmpty(bid) ? extractBookId(absPath) : bid;
							String name = com.baidu.shucheng91.util.AppUtils.extractBookName(absPath);
							com.baidu.shucheng91.zone.purchase.DiscountChapterDownloadTask shareTask = new com.baidu.shucheng91.zone.purchase.DiscountChapterDownloadTask(
									bid, name);
							shareTask.setActivity(this);
							shareTask.isAllowed(true);
							shareTask.setChapterTitle(info.getHref());
							String aim = com.baidu.shucheng91.zone.purchase.DownloadTaskManager
									.extractFreeType(ndIntent.getUrl());
							shareTask.setSource(ndIntent.getUrl(), bookSource, aim);
							com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager bookInfo = ndActionController.getChapterLoader();
							int index = bookInfo.getPageIndex();
							int offset = ndActionController.getChapterIndex()
									- bookInfo.getPageSize() * (index - 1);
							shareTask.setRange(offset, index, bookInfo.getPageNum(), bookInfo.getRecordNum());
							shareTask.taskType = 3;
							shareTask.setListener(shareCallback);
							shareTask.onChapterList(ndActionController.getChapters(), bookInfo.getCaption());
							startTask(shareTask);
						} else {
							com.baidu.shucheng.ui.common.Toaster.showResource(com.baidu.shucheng.search.R.string.common_message_netConnectFail);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			finishIfNotReady();
			setWaitingCancelable(false);

		}
	}

	/**
	 * 判断退出时是否需要提示加入书架
	 * 
	 * @return
	 */
	private boolean shouldAskAddToShelf() {
		// True when a book id is known (from the field or the entity URL) and the offline package
		// store has no entry for it with type 5.
		if (bookId != null || getIntent().getSerializableExtra("key_entity") != null) {
			String bid = bookId != null ? bookId
					: com.baidu.shucheng91.util.AppUtils.extractBookId(((com.baidu.shucheng91.zone.ndaction.NdActionData2) getIntent()
							.getSerializableExtra("key_entity")).getUrl());
			return !com.baidu.shucheng91.bookread.db.OfflineBookPacker.containsBook(com.nd.android.pandareaderlib.d.b.StoragePaths.getWritableDir(), bid, "5");
		}
		return false;
	}

	/**
	 * Bottom-aligned confirm and cancel dialog; each button gets a listener built with the dialog
	 * itself.
	 */
	private Dialog createAddShelfDialog() {
		com.baidu.shucheng.ui.common.CommDialog mDialog = new com.baidu.shucheng.ui.common.CommDialog(this,
				com.baidu.shucheng.search.R.string.add_shelf_dialog_title,
				com.baidu.shucheng.search.R.string.add_shelf_dialog_msg, com.baidu.shucheng.search.R.string.common_btn_confirm,
				com.baidu.shucheng.search.R.string.cancel, Gravity.BOTTOM);
		// 确定按钮点击事件
		mDialog.setLeftClickListener(new ReadReportConfirmListener(this, mDialog));
		// 取消按钮点击事件
		mDialog.setRightClickListener(new ReadReportCancelListener(this, mDialog));
		return mDialog;
	}

	/**
	 * 返回按钮点击
	 */
	final void handleBack() {
		// BACK order: offer to add the book to the shelf, else confirm exit while a download runs,
		// else exit. leavingReader is set before the last two, so onFileLoaded and saveDrawCache
		// save the position.
		if (shouldAskAddToShelf()) {
			Dialog dialog = createAddShelfDialog();
			dialog.show();
		} else if (com.baidu.shucheng91.zone.purchase.DownloadTaskManager.isTaskAlive()) {
			leavingReader = true;
			showDialog(460);
		} else {
			leavingReader = true;
			hideWaitingLayer();
			exitReader();
		}
	}
}
