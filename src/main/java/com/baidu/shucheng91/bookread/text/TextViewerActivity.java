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

import com.baidu.netprotocol.SaleBean$SaleInfo;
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

public class TextViewerActivity extends ViewerActivity implements com.baidu.shucheng91.menu.PopupWindowHost {

	static com.baidu.shucheng91.favorite.a.b_2 currentNote;

	private static ContextThemeWrapper themeContext = new ContextThemeWrapper(ApplicationInit.a,
			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	static String TAG = TextViewerActivity.class.getSimpleName();

	public static Boolean exitRequested = false;

	public boolean autoScroll2;

	public int autoPlayMode;

	public long lastKeyPageTime;

	com.baidu.shucheng91.setting.k settings2;

	private View textSizeLayout;

	private TextView textSizeText;

	private int textSize;

	private float touchStartY;
	com.baidu.shucheng91.common.ao percentIndicator;
	boolean stateMarked;
	com.baidu.shucheng91.common.widget.dialog.m loadingDialog;

	StateBannerView batteryBanner;

	private FrameLayout mainLayout;

	SplitService ttsService;

	PopupWindow bookmarkPopup;
	PopupWindow notePopup;
	PopupWindow shareNotePopup;

	com.baidu.shucheng91.zone.ndaction.al ndActionController;

	private View waitingView;

	private com.baidu.shucheng91.bookread.text.textpanel.j statePanelHolder;

	boolean needJumpNext;

	private FrameLayout rootLayout;

	private ViewGroup parentLayout;

	private RelativeLayout textBrowseLayout;

	private BookAdView adView;

	com.baidu.shucheng91.setting.settingpopmenu.b.u settingMenu;

	com.baidu.shucheng91.setting.settingpopmenu.b.a_2 themeMenu;

	com.baidu.shucheng91.setting.settingpopmenu.b.i extraSettingMenu;

	com.baidu.shucheng91.setting.settingpopmenu.a_2 searchPanel;

	private CommentClickListener settingMenuListener;

	com.baidu.shucheng91.setting.settingpopmenu.a.c_2 brightnessMenu;

	com.baidu.shucheng91.bookread.text.c.e listenController;

	RecommendPopMenu searchDialog;

	boolean leavingReader;

	boolean waitingLayerShown;

	private float lastTouchDistance;

	com.baidu.shucheng91.bookread.text.b.f chapterSourcePlaceholder_unused;

	com.nd.android.pandareaderlib.b.f chapterSource = null;

	TextDraw textDraw = null;

	private int noteIndex = 0;
	private long noteLocation = 0L;
	volatile boolean autoScrolling = false;
	private com.baidu.shucheng91.common.b.a_2 chapterDb = new com.baidu.shucheng91.common.b.a_2();

	private View blackLayer = null;
	private Animation showAnim = null;
	private Animation hideAnim = null;

	private boolean bitmapInitWaiting = true;

	private float jumpPercent = 0.0F;

	private String adjacentFileName = null;

	boolean notInitialized = true;

	boolean searching = false;

	String searchKeyword = null;

	com.nd.android.pandareaderlib.b.j searcher = null;
	private boolean jumpPageShown = false;

	int searchCount = 0;
	boolean searchFinished = false;
	boolean searchCancelled = false;

	private boolean smartSplitEnabled = false;
	private Book book = null;
	long openTime = 0L;
	private Bundle savedState = null;
	long lastEventTime = 0L;
	StringBuffer searchHint = null;

	int scrollMode = 0;
	int scrollStyle = 0;
	private int noteButtonHeight = -1;

	int touchMode = 0;
	private float scaleTextSize = -1.0F;
	private int shownTextSize = 0;
	private long bitmapOperationCount = 0L;

	private boolean skipReload = false;

	boolean listenScreen = false;

	public int jumpState = 0;

	Boolean pageReady = false;

	String sinaShareText = null;
	private String bookshopShareText = null;

	com.baidu.shucheng91.bookread.text.textpanel.c_2 pendingNextChapter = null;

	long switchTime = 0L;

	private int screenWidth = -1;
	private int screenHeight = -1;

	boolean autoPlayPending = false;

	private boolean skipSaveOnPause = false;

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
	boolean jumpNextChapter = false;

	private View.OnClickListener blackClickListener = new PanelClickListener(this);

	private com.baidu.shucheng91.bookread.text.listen.ListenCallback listenListener = new ViewerCallbackAdapter(this);

	com.baidu.shucheng91.bookread.text.listen.TtsPanelListener ttsRegulatorListener = new TtsStateListener(this);

	private RecommendListener dialogCallback = new FileOpenCallback(this);

	public Handler mainHandler = new ReadMessageHandler(this);

	Handler drawFinishHandler = new RefreshHandler(this);

	Handler adjustHandler = new TouchEventHandler(this);

	Handler chapterHandler = new RestartHandler(this);

	private Handler initHandler = new LayoutHandler(this);

	private Handler scrollHandler = new ProgressUpdateHandler(this);

	Handler toolHandler = new ViewerMessageHandler(this);

	private com.baidu.shucheng91.zone.c.b_2 shareCallback = new cc(this);

	Handler progressHandler = new DownloadHintHandler(this);

	private com.baidu.shucheng91.common.RollingPanelCallback percentListener = new ReaderGestureListener(this);

	private View.OnClickListener menuClickListener = new MenuClickListener(this);

	ReadProgressCallback menuCallback = new ReadProgressCallback(this);

	Handler delayHandler = new OffsetHandler(this);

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

	@Override
	public Object getSystemService(String name) {
		if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (themeContext != null) {
				return themeContext.getSystemService(name);
			}
		}
		return super.getSystemService(name);
	}

	@Override
	public Resources getResources() {
		if (themeContext != null) {
			return themeContext.getResources();
		}
		return super.getResources();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		com.baidu.shucheng91.h.o.b("on create start ");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		rootLayout = (FrameLayout) View.inflate(this, com.baidu.shucheng.search.R.layout.textbrowser, null);

		com.baidu.shucheng91.bookread.text.textpanel.b_2.a().a(getResources().getDisplayMetrics());
		SmartSplitChapter.a();
		Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
		getApplicationContext().startService(intent);
		if (savedInstanceState != null) {
			savedState = savedInstanceState;
		}
		settings2 = com.baidu.shucheng91.setting.k.G();
		com.baidu.shucheng.service.updatemgr.a_2.a(this);
		setBehindViewEnabled(false);
		setSlidingEnabled(false);
		setAnimateEnabled(true);
		setContentView(rootLayout);
		parentLayout = (ViewGroup) rootLayout.getParent();
		textBrowseLayout = (RelativeLayout) findViewById(com.baidu.shucheng.search.R.id.textbrowseview);
		initViews();
		rootLayout.setFocusable(true);
		foreground = false;
		orientation = settings2.m();
		// A listening session saved in the bundle skips the orientation check, because listening
		// forces portrait (see startListen).
		if ((savedState != null && savedState.getBoolean("isListenScreen", false))) {
			listenScreen = true;
		} else if (!((orientation == 1) ^ (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
			setOrientation(orientation);
			super.onCreate(savedInstanceState);
			return;
		}
		super.onCreate(savedInstanceState);
		com.baidu.shucheng91.h.o.b("draw oncreate ... ");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		loadDrawCache();
		com.baidu.shucheng91.h.o.b("load draw cache complete ... ");
		if (textBrowseLayout.findViewById(10011) != null) {
			textDraw = (TextDraw) textBrowseLayout.findViewById(10011);
			textDraw.a(this, textPanelHelper, true);
			applyLayerType();
		} else {
			textDraw = new TextDraw(themeContext);
			textDraw.a(this, textPanelHelper, true);
			textDraw.setId(10011);
			addTextDraw(textBrowseLayout);
		}
		com.baidu.shucheng91.h.o.b("add textdraw complete ... ");

		textDraw.setDrawBookCacheState(true);
		textDraw.setinitFinishHandler(initHandler);
		textDraw.setTtsRegulatorListener(ttsRegulatorListener);
		registerScreenReceiver();
		com.baidu.shucheng91.h.m.b(this, 34);

		com.baidu.shucheng91.setting.ag.c();
		statePanelHolder = new com.baidu.shucheng91.bookread.text.textpanel.j(this);
		statePanelHolder.a(drawLayerListener);
		com.baidu.shucheng91.h.m.c(this.getWindow().getDecorView());

		needJumpNext = this.getIntent().getBooleanExtra("need_to_jump_next", false);

		// The jump state comes from the intent on a fresh start, or when the previous instance
		// never set aM in initialize. Otherwise it is reset so a restore keeps its position.
		if (savedInstanceState == null || (!wasRestored)) {
			jumpState = getIntent().getIntExtra("key_jump_state", 0);
		} else {
			jumpState = 0;
		}
		if (jumpState != 0) {
			overridePendingTransition(0, 0);
		}
		if (com.baidu.shucheng91.zone.ndaction.al.a) {
			if (isOnlineMode()) {
				ndActionController = new com.baidu.shucheng91.zone.ndaction.al(this,
						(com.baidu.shucheng91.zone.ndaction.j) getIntent().getSerializableExtra(
								"key_entity"), getIntent().getBooleanExtra("key_create_ndl", false));
			}
		}
		try {
			percentIndicator = com.baidu.shucheng91.common.ao.a(this, mainLayout,
					(TextView) findViewById(com.baidu.shucheng.search.R.id.txt_percent));
			percentIndicator.a(percentListener);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		initStateBanner();
		autoScroll2 = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll", false)
				: savedInstanceState.getBoolean("key_auto_scroll");
		com.baidu.shucheng91.h.o.b("on create end ");
		com.baidu.shucheng.ui.splash.f.a();
		leavingReader = false;
		exitRequested = false;
	}

	final void initSettingMenu() {
		if (settingMenu == null) {
			initAnimations();
			settingMenu = new com.baidu.shucheng91.setting.settingpopmenu.b.u(this, settings2.A());
			settingMenuListener = new CommentClickListener(this);
			settingMenu.setRightClickListener(settingMenuListener);
			settingMenu.setMenuClickListener(menuClickListener);
			settingMenu.setContentClickListener(wrapperClickListener);
			settingMenu.setBookmarkClickListener(pageClickListener);
		}
	}

	private void loadBookState() {
		if (settings2.as()) {
			com.baidu.shucheng91.bookread.text.textpanel.o.a();
		}
		textSize = (settings2.at() + 12);
		loadReadHistory();
		if (fromSource != null && fromSource.equals("history")) {
			chapterIndex = extras.getInt("chapterIndex");
		}
		startChapterIndex = chapterIndex;

		if (jumpState != 0) {
			wasRestored = false;
		}

		checkChapterState();
		if (savedState == null || wasOnline) {
			autoPlayMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if (autoPlayMode == 2) {
				findViewById(com.baidu.shucheng.search.R.id.layout_black).setVisibility(View.VISIBLE);
			}
		} else {
			autoPlayMode = 0;
		}
		if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
			if (savedState == null || wasOnline) {
				autoPlayMode = getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
			} else {
				autoPlayMode = 0;
			}
		}

		if (autoPlayMode != 0) {
			wasOnline = true;
			autoPlayPending = true;
		}

		updateTitle();
	}

	private void ensureBookId() {
		if (bookId == null) {
			String oldUrl = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(oldUrl)) {
				bookId = extractBookId(oldUrl);
			}
		}
	}

	private void checkChapterState() {
		String oldUrl = getIntent().getStringExtra("key_primeval_url");
		if (oldUrl == null || !com.baidu.shucheng91.h.m.e()) {
			return;
		}

		String absolutePath = normalizeUrl(oldUrl);
		String markBookId = extractBookId(absolutePath);

		chapterDb.a(this);
		try {
			int status = chapterDb.a(absolutePath, markBookId);
			if (status == 1) {
				com.baidu.shucheng91.h.m.a(false);
			}
		} finally {
			chapterDb.d();
		}
	}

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
		} else if (!com.nd.android.pandareaderlib.d.g.a(oldUrl)) {
			synchronized (syncLock) {
				favoriteDb.a();

				Cursor cursor = favoriteDb.i(absolutePath);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					chapterIndex = cursor.getInt(9);
					// A negative stored chapter index is treated as 0.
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

				favoriteDb.d();
			}
		}
		if (bookSource == null) {
			// The site id is read from an "info" file in the same directory as the book.
			Book book = Book.a(new File(absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1) + "info"));
			if (book != null) {
				bookSource = book.f();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (statePanelHolder != null) {
			statePanelHolder.a();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (statePanelHolder != null) {
			statePanelHolder.b();
		}
	}

	private boolean isListening() {
		return (textDraw != null) && textDraw.z();
	}

	final boolean isSearchPanelShown() {
		if (com.baidu.shucheng91.a_2.b().g()) {
			return ((textDraw != null) && textDraw.R());
		} else {
			return (blackLayer != null && blackLayer.getVisibility() == View.VISIBLE);
		}
	}

	private void resetForNewIntent() {
		addOnlineFavorite();
		if (chapterSource != null) {
			textPanelHelper.d().g();
			chapterSource = null;
		}
		savedState = null;
		pendingNextChapter = null;
		unbindSmartSplit();
		if (uiHandler != null) {
			uiHandler.removeMessages(4);
		}
		if (textDraw != null) {
			textDraw.a(this, textPanelHelper, true);
		}
	}

	@Override
	public void reloadFromIntent(Bundle savedInstanceState, Intent oldIntent) {
		pageReady = false;
		resetForNewIntent();
		super.reloadFromIntent(savedInstanceState, oldIntent);
		if (fromSource != null && fromSource.equals("history")) {
			chapterIndex = extras.getInt("chapterIndex");
		}
		startChapterIndex = chapterIndex;
		if (isOnlineMode()) {
			ndActionController.a(startChapterIndex);
		}
		if (textPanelHelper != null) {
			textPanelHelper.b(startChapterIndex);
		}

		jumpState = getIntent().getIntExtra("key_jump_state", 0);
		autoScroll2 = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll", false)
				: savedInstanceState.getBoolean("key_auto_scroll");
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
		if (brightnessMenu != null) {
			brightnessMenu.a(0.0f, 1000);
		}
	}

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
			com.baidu.shucheng.ui.common.d.a(msg);
			getIntent().putExtra("returnMsg", "");
		}
		com.baidu.shucheng91.bookread.text.textpanel.b_2.a().b(getChapterTitle());
		com.baidu.shucheng91.bookread.text.textpanel.b_2.a().a(getBookName());
	}

	final String getChapterTitle() {
		if (TextUtils.isEmpty(bookName)) {
			return "";
		}
		if (bookName.lastIndexOf('.') != -1 && bookName.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
			bookName = bookName.substring(0, bookName.lastIndexOf('.'));
		}
		bookName = com.baidu.shucheng91.h.m.f(bookName.trim());
		return bookName;
	}

	private float getReadPercent() {
		return com.baidu.shucheng91.bookread.text.textpanel.b_2.a().k();
	}

	@Override
	protected ReadHistory getReadHistory() {

		if (textDraw == null) {
			return null;
		}
		switch (settings2.aw()) {
		case 0:
			return new ReadHistory(textDraw.getHeadString(), noteLocation, getReadPercent(), noteIndex);
		case 1:
			return new ReadHistory(textDraw.getHeadString_h(), noteLocation, getReadPercent(), noteIndex);
		default:
			return new ReadHistory(textDraw.getHeadString(), noteLocation, getReadPercent(), noteIndex);
		}
	}

	@Override
	protected void onReceiveMessage(int id, Object params, Bundle bundle) {
		// Once exitReader sets aP, every later message is dropped, so nothing redraws or
		// reinitialises during teardown.
		synchronized (pendingFlag) {
			if (pendingFlag) {
				return;
			}
		}
		switch (id) {
		case 4:
			synchronized (pageReady) {
				// Message 4 shows the waiting layer or a progress state only for chapter-switch
				// messages, or for non-1 messages while the draw view is not flagged n.
				if (resumed && (isChapterSwitchMessage((Integer) params) || ((Integer) params).intValue() != 1
						&& (textDraw == null || !textDraw.n))) {
					if (textDraw != null && textDraw.t()) {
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
			long location = bundle.getLong("location");
			int index = bundle.getInt("index");
			// A result arriving after the keyword was cleared only ends the search.
			if (searchKeyword == null) {
				searching = false;
				break;
			}
			textDraw.setKeywords(searchKeyword);
			textDraw.setOffset(location, index, true, false);
			refreshPage();
			textDraw.setWaiting(false);
			searching = false;
			searchPanel.j().setEnabled(true);
			break;
		case 103:
			hideWaiting();
			if (textDraw != null) {
				textDraw.setWaiting(false);
			}
			searching = false;
			searchPanel.j().setEnabled(true);
			searchFinished = true;
			if (searchCount != 0) {
				com.baidu.shucheng.ui.common.d.b(com.baidu.shucheng.search.R.string.textBrowser_hint_searchEnd);
			} else {
				com.baidu.shucheng.ui.common.d.b(com.baidu.shucheng.search.R.string.noFound);
			}
			break;
		case 104:
			if (searching) {
				hideWaiting();
				if (textDraw != null) {
					textDraw.setWaiting(false);
				}
				searchPanel.j().setEnabled(true);
				// Highlights are cleared only if at least one match was shown.
				if (searchCount > 0) {
					clearSearch();
				}
				searchKeyword = null;
			}
			break;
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
		return (integer != null) && (integer.intValue() == 1) && (textDraw != null)
				&& ((textDraw.getChapterSwiterState() == TextDraw.d_3)
						|| (textDraw.getChapterSwiterState() == TextDraw.e) || (pageReady && textDraw.E() && (textDraw
						.getChapterSwiterState() == TextDraw.c)));
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	final void openChapterIdentify(boolean history, int succeedDo) {
		String absolutePath = matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingHTML) ? textDraw.getPasePath() : this.absolutePath;
		Intent intent = new Intent(this, ChapterIdentify.class);
		Bundle data = new Bundle();
		data.putString("absolutePath", absolutePath);
		if (chapterName != null)
			data.putString("chapterName", chapterName);
		data.putInt("code", com.nd.android.pandareaderlib.b.j.a(absolutePath));
		intent.putExtras(data);
		String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("filepath", absolutePath);
		intent.putExtra("markBookId", markBookId);
		intent.putExtra("chapterIndex", chapterIndex);
		intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", chapterName);
		intent.putExtra("read_location", settings2.aw() == 0 ? textDraw.getReadLocation() : textDraw
				.getShowLocation_h());
		intent.putExtra("percent", getReadPercent());
		intent.putExtra("_index", settings2.aw() == 0 ? textDraw.getIndex() : textDraw.getIndex_h());
		startActivityForResult(intent, 989);
	}

	@Override
	protected boolean allowsBookmark() {
		if (!TextUtils.isEmpty(realPath)) {
			if (chapterSource == null) {
				new Thread(new ReadPriorityRunnable(this)).start();
			}
		}

		return false;

	}

	protected boolean initialize() {
		boolean result = false;
		if (ndActionController != null) {
			com.baidu.shucheng91.zone.novelzone.d bookInfo = ndActionController.f();
			if (bookInfo != null) {
				boolean adChanged = false;
				if (bookInfo.j()) {
					if (hideAdView()) {
						adChanged = true;
					}
				} else {
					if (showAdView()) {
						adChanged = true;
					}
				}
				if (adChanged) {
					// Showing or hiding the ad changes the layout, so initialisation is re-posted
					// as message 105. It then runs against the new size and uses the offset saved
					// in saveOffsetForAd.
					uiHandler.sendEmptyMessage(105);
					return true;
				}
			}
		}

		com.baidu.shucheng91.h.o.a("[initialize]" + realPath);

		long location = 0;
		int sectOffset = 0;
		// The saved offset is used once and then removed, so a later initialize falls back to the
		// intent bundle.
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

		smartSplitEnabled = this.settings2.y();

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

		if (!smartSplitEnabled || !(hasFileExt(".txt") || hasFileExt(".htm") || hasFileExt(".html"))) {
			smartSplitEnabled = false;
		} else {
			smartSplitEnabled = true;
			restartSmartSplit();
		}
		try {
			if (ndb1Online) {
				textDraw.a(this, textPanelHelper, false);
			} else {
				textDraw.a(this, textPanelHelper, false);
			}
			if (!TextUtils.isEmpty(searchKeyword)) {
				textDraw.setKeywords(searchKeyword);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			finish();
			return result;
		}

		// jumpState -1 passes location -1 to the draw view, and -2 forces the chapter start. Both
		// discard any saved position.
		if (jumpState == -1) {
			location = -1;
			actualOffset = 0;
			sectOffset = 0;
		} else if (jumpState == -2) {
			location = 0;
			actualOffset = 0;
			sectOffset = 0;
		}

		wasRestored = true;
		textDraw.a();

		textDraw.a(location, sectOffset, actualOffset);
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
		if (com.baidu.shucheng91.common.a_2.h() && !canOpenInPlace(actualOffset)) {
			refreshPage();
		} else if (textDraw != null) {
			textDraw.a((Canvas) null);
		}
		showReturnMessage();
		result = true;
		return result;
	}

	private void updateTitle() {
		if (ndb1Online) {
			bookName = defaultName(getIntent().getStringExtra("chapterName"));
		} else if (getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url")
						.contains("ndaction:readonline") || getIntent().getExtras()
						.getString("key_primeval_url").contains("ndaction:listenonline"))) {
			bookName = com.baidu.shucheng91.h.m.i(absolutePath.substring(absolutePath.lastIndexOf('/') + 1).trim());
		} else {
			bookName = com.baidu.shucheng91.h.m.i(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
		}
	}

	private String defaultName(String pri) {
		return TextUtils.isEmpty(pri) ? (TextUtils.isEmpty(magazineName) ? "" : magazineName) : pri;
	}

	private void initStateBanner() {
		if (textBrowseLayout != null) {
			float percent = 0;
			if (batteryBanner != null) {
				percent = batteryBanner.getBattery();
				textBrowseLayout.removeView(batteryBanner);
				batteryBanner = null;
			}
			com.baidu.shucheng91.common.view.n mPad = com.baidu.shucheng91.bookread.text.textpanel.m.c();
			batteryBanner = new StateBannerView(themeContext);
			batteryBanner.setPadding(mPad.a, mPad.b, mPad.c, mPad.d);
			batteryBanner.setColor(com.baidu.shucheng91.setting.k.G().ap());
			batteryBanner.setTextSize(getResources().getDimension(com.baidu.shucheng.search.R.dimen.read_ui_real_textsize));
			batteryBanner.setBattery(percent);

			com.baidu.shucheng91.bookread.text.textpanel.b_2.a().a(percent);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			boolean visible = com.baidu.shucheng91.setting.k.G().aw() != 0 ? false : com.baidu.shucheng91.setting.k
					.G().C();
			batteryBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
			textBrowseLayout.addView(batteryBanner, params);
		}
	}

	final void updateStateBanner() {
		if (batteryBanner != null) {
			boolean visible = com.baidu.shucheng91.setting.k.G().aw() != 0 ? false : com.baidu.shucheng91.setting.k
					.G().C();
			batteryBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (com.baidu.shucheng91.setting.k.G().aw() == 1 && textDraw != null) {
			textDraw.invalidate();
		}
	}

	private void initViews() {
		mainLayout = (FrameLayout) findViewById(com.baidu.shucheng.search.R.id.main);
		textSizeLayout = findViewById(com.baidu.shucheng.search.R.id.text_size_include);
		textSizeText = (TextView) findViewById(com.baidu.shucheng.search.R.id.text_size);
		initBlackLayer();
	}

	private void initAnimations() {
		hideAnim = AnimationUtils.loadAnimation(this, com.baidu.shucheng.search.R.anim.hide_anim);
		showAnim = AnimationUtils.loadAnimation(this, com.baidu.shucheng.search.R.anim.show_anim);
		hideAnim.setDuration(200);
		showAnim.setDuration(200);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// While an auto-play is pending, MENU is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU && autoPlayPending) {
			return result;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the waiting layer is shown, BACK only marks the exit as requested and lets
			// exitHandler act on it.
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
		// The listen controller gets first claim on keys other than BACK.
		if (listenController != null && listenController.a(keyCode, event)) {
			return result;
		}
		// Any key other than volume during an unfinished auto-play cancels the auto-play and tells
		// the user.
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
				textDraw.G();
				textDraw.o();
				textDraw.invalidate();
			} else if (isSearchPanelShown()) {
				hideSearchPanel();
			} else if (isListening()) {
				showListenMenu();
			} else {
				this.showSettingMenu();
			}
		} else if (((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))
				&& textDraw != null && textDraw.z()) {
			return super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if ((textDraw == null || !textDraw.z()) && pageReady && (!isWaitingShown()) && !wasOnline) {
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
						textDraw.G();
						textDraw.o();
						textDraw.invalidate();
					} else {
						long now = System.currentTimeMillis();
						// A volume-key page turn is accepted at most once per 200 ms, so a held
						// key does not skip many pages.
						if (now - lastKeyPageTime > 200) {
							lastKeyPageTime = now;
							if (settings2.aw() == 0) {
								textDraw.x();
							} else {
								textDraw.Q();
							}
						}
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if ((textDraw == null || !textDraw.z()) && pageReady && (!isWaitingShown()) && !wasOnline) {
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
						textDraw.G();
						textDraw.o();
						textDraw.invalidate();
					} else {
						try {
							long now = System.currentTimeMillis();
							if (now - lastKeyPageTime > 200) {
								lastKeyPageTime = now;
								if (settings2.aw() == 0) {
									textDraw.w();

								} else {
									textDraw.c(false);

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (settings2.aw() == 0) {
						textDraw.w();
					} else {
						textDraw.c(false);
					}
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (settings2.aw() == 0) {
						textDraw.x();
					} else {
						textDraw.Q();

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
						textDraw.G();
						textDraw.o();
						textDraw.invalidate();
					} else if (isSearchPanelShown()) {
						hideSearchPanel();
					} else if (com.baidu.shucheng91.zone.c.ah.d()) {
						showDialog(460);
					} else {
						// a(800L) gates the exit, so only a BACK that satisfies it leaves the
						// reader.
						if (isIntervalElapsed(800L)) {
							// On this model, full screen is dropped first and the exit is posted
							// 50 ms later through fullScreenHandler.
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

	final void exitReader() {
		// The flag is set and queued messages 105, 101 and 2 are cleared under the same lock that
		// a() checks, so no queued message can run after the exit starts.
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

	final void finishReader() {
		com.baidu.shucheng91.bookread.epub.f.a();
		finish();

		com.baidu.shucheng91.zone.novelzone.a_2 novelManager = com.baidu.shucheng91.zone.novelzone.a_2.a(this);
		if (novelManager != null) {
			novelManager.b();
		}
	}

	/**
	 * Rounds and clamps a font size to 12..60. For example, 11.6 becomes 12 and 60.4 becomes 60.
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean returnValue = true;
		// While an auto-play is pending, every touch is swallowed before reaching any view.
		if (autoPlayPending) {
			return returnValue;
		}
		super.dispatchTouchEvent(event);
		if (isWaitingShown()) {// 点击完返回键后,不能进行翻页操作
			return returnValue;
		}
		if (textDraw == null || textDraw.M() || textDraw.N() || textDraw.O()) {
			return false;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			if (touchMode == 2) {
				// 结束缩放，按新的字号重新排版
				touchStartY = 0;
				textBrowseLayout.setDrawingCacheEnabled(false);
				textBrowseLayout.destroyDrawingCache();
				textDraw.setKeepScreenOn(true);
				textSizeLayout.setVisibility(View.GONE);

				// The chosen size is stored as an offset from 12, matching the read in f(), where
				// textSize = at() + 12.
				textSize = clampTextSize(scaleTextSize);
				switch (settings2.aw()) {
				case 0:
					// The reading position is captured before relayout so that setOffset can
					// return to the same text after the font changes.
					noteLocation = textDraw.getReadLocation();
					noteIndex = textDraw.getIndex();
					break;
				case 1:
					noteLocation = textDraw.getShowLocation_h();
					noteIndex = textDraw.getIndex_h();
					break;
				}
				actualOffset = (int) textDraw.getActualOffset();
				settings2.a(textSize - 12, true);

				com.baidu.shucheng91.bookread.text.textpanel.o.a();
				textDraw.j();
				textDraw.setOffset(noteLocation, noteIndex, true, false);
				textDraw.setScaleMode(false);
				textDraw.invalidate();
				touchMode = 0;
				textBrowseLayout.setVisibility(View.VISIBLE);
				textDraw.I();
				if (settings2.aw() == 0) {
					if (settings2.C()) {
						batteryBanner.setVisibility(View.VISIBLE);
					}
				}
				updateLayoutSize();
				new Timer().schedule(new AutoScrollTask(this), 300);
			}
			scaleTextSize = -1;
			shownTextSize = 0;
			settings2.i(false);
			break;
		case MotionEvent.ACTION_MOVE:
			handleScaleMove(event);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (isScaleGesture(event)) {
				textDraw.B();
				touchStartY = com.baidu.shucheng91.bookread.ndb.d.d.b(event);
				lastTouchDistance = touchStartY;
				if (touchMode != 2 && !notInitialized) {

					scaleTextSize = settings2.at() + 12;
					shownTextSize = 0;

					batteryBanner.setVisibility(View.INVISIBLE);
					textDraw.C();
					touchMode = 2;
					toolHandler.sendEmptyMessage(106);
					toolHandler.sendEmptyMessage(107);
					toolHandler.sendEmptyMessage(108);
					textSizeText.setText(getString(com.baidu.shucheng.search.R.string.text_size, Integer.toString(textSize)));

					textSizeLayout.setVisibility(View.VISIBLE);

					if (settings2.aw() == 0) {
						noteLocation = textDraw.getReadLocation();
						noteIndex = textDraw.getIndex();
						actualOffset = (int) textDraw.getActualOffset();
						textDraw.setOffset(noteLocation, noteIndex, true, false);
						textDraw.H();
						textDraw.invalidate();
					} else {
						textDraw.H();
					}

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
		// Returns true only while a pinch is in progress (touchMode 2), so other handlers are not
		// told the event was consumed.
		return touchMode == 2 ? returnValue : false;
	}

	private synchronized boolean isScaleGesture(MotionEvent event) {
		if (textDraw != null && textDraw.K()) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// A two-finger gesture counts as a pinch only when both pointers start inside the central
		// band: x between width/10 and 7/8 width, and y likewise for height. On a 1080 px wide
		// screen, x must lie in 108..945. Action 5 is ACTION_POINTER_DOWN. For later moves, only
		// the pointer count of 2 is checked.
		return !(autoScrolling || autoScroll2 || textDraw.K() || textDraw.U() || isWaitingShown() || searching || isSearchPanelShown())
				&& (action == 5 ? (textDraw.z() ? false : (event.getX(0) < getWindowManager().getDefaultDisplay()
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

	private synchronized void handleScaleMove(MotionEvent event) {
		if (touchMode == 2 && isScaleGesture(event)) {
			float d = com.baidu.shucheng91.bookread.ndb.d.d.b(event);
			textDraw.B();
			if (notePopup != null && notePopup.isShowing()) {
				notePopup.dismiss();
			}
			// Distance changes of 3 px or less are ignored, so finger jitter does not rescale the
			// page.
			if (Math.abs(d - lastTouchDistance) > 3) {
				// Size change is the change in finger distance divided by 10. Spreading the
				// fingers 50 px further apart adds 5 to the font size.
				float i = (d - touchStartY) / 10;
				touchStartY = d;
				scaleTextSize += i;
				// Only the shown label is clamped to 12..60. scaleTextSize itself keeps the
				// unclamped value until ACTION_UP.
				int n = clampTextSize(scaleTextSize);
				int off = settings2.at() + 12;
				if (shownTextSize != n) {
					shownTextSize = n;
					textSizeText.setText(getString(com.baidu.shucheng.search.R.string.text_size, Integer.toString(n)));
				}
				// The preview scale is relative to the current stored size (setting + 12). Below 8
				// the value is pinned at 8 and the preview is not redrawn, so the scale cannot
				// reach zero or flip.
				if (scaleTextSize > 8) {
					Matrix m = new Matrix();
					int h = textBrowseLayout.getHeight();
					int w = textBrowseLayout.getWidth();
					// Before the first layout the view can report 0 x 0. The screen size is used
					// instead, so the pivot is not at the origin.
					if (h == 0 || w == 0) {
						h = screenHeight;
						w = screenWidth;
					}
					m.postTranslate(0, 0);
					// When this flag is set, the pivot uses height and width swapped.
					if (com.baidu.shucheng91.common.au.b().a) {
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

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return textDraw != null && !textDraw.M() ? textDraw.onTrackballEvent(event) : false;
	}

	final void openChapterList() {
		ensureBookId();
		if (com.baidu.shucheng91.payment.x.a(bookId) == null) {
			a(new df(this));
		} else {
			startChapterActivity();
		}
	}

	final void showSettingMenu() {
		if (autoPlayPending || (textDraw != null && (!textDraw.J())) || adjustHandler.hasMessages(0)
				|| (settingMenu != null && settingMenu.isShowing())
				|| (settingMenu != null && !com.baidu.shucheng91.h.m.b(settingMenu.hashCode()))) {
			return;
		}

		if ((themeMenu == null || (!themeMenu.isShowing())) && (searchPanel == null || (!searchPanel.isShowing()))) {
			settingMenu.m();
			settingMenu.show();
			settingMenu.a(getChapterTitle());
		}

		if (searchPanel != null && (searchPanel.isShowing())) {
			searchPanel.dismiss();
			textDraw.setSearchPanelShow(false);
		}
		if (hasBookmark()) {
			settingMenu.j();
		} else {
			settingMenu.k();
		}
		if (com.baidu.shucheng91.bookread.loader.ExportManager.getInstance() != null && !com.baidu.shucheng91.bookread.loader.ExportManager.getInstance().isRunning()) {
			settingMenu.l();
		}
	}

	final void showSearchPanel() {
		if (getListenState() != 3) {
			return;
		}
		if (textDraw != null) {
			textDraw.setSearchPanelShow(true);
		}

		if (searchPanel == null) {
			searchPanel = new com.baidu.shucheng91.setting.settingpopmenu.a_2(this, false, menuCallback);
			searchPanel.setTouchDelegate(this);
			searchPanel.a(new SearchClickListener(this));
		}
		searchPanel.show();
		searchPanel.setOnDismissListener(new MenuItemClickListener(this));
		searchPanel.k().setOnFocusChangeListener(new FocusKeyListener(this));
		searchPanel.k().requestFocus();
		com.baidu.shucheng91.h.m.b(searchPanel.k());
		searchPanel.j().setEnabled(true);
	}

	final void hideSearchPanel() {
		blackLayer.setVisibility(View.GONE);
		blackLayer.setOnTouchListener(null);
		clearSearch();
		if (textDraw != null) {
			textDraw.setSearchPanelShow(false);
		}
	}

	private void addTextDraw(RelativeLayout layout) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (textDraw != null) {
			layout.addView(textDraw, param);
			applyLayerType();
		}
	}

	private void applyLayerType() {
		if (textDraw != null && com.baidu.shucheng91.setting.k.G().aw() == 1
				&& com.baidu.shucheng91.setting.k.G().z()) {
			com.baidu.shucheng91.h.m.a(textDraw, 1);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		leavingReader = false;
		exitRequested = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!com.baidu.shucheng91.bookread.h.d()) {
			com.baidu.shucheng91.bookread.h.a();
		}
		if (orientationLocked) {
			return;
		}
		this.bindSmartSplit();
		this.applyFullScreen();
		this.updateStateBanner();

		if (textDraw != null && textDraw.z()) {
			cancelListenNotification();
			showListenNotification();
		}

		// A changed orientation setting re-applies orientation and returns early. Normal resume
		// work is left to the next pass.
		if (!listenScreen && (orientation != settings2.m())) {
			autoScroll = false;
			com.baidu.shucheng91.bookread.text.textpanel.a.c_2.a().d();
			b(settings2.m());
			orientationLocked = false;
			return;
		}
		if (!notInitialized && (!(textDraw != null && textDraw.u()))) {
			if (settings2.as()) {
				com.baidu.shucheng91.h.o.a("settingchange:open");
				com.baidu.shucheng91.common.ab.a(true);
				textBrowseLayout.removeView(textDraw);
				addTextDraw(textBrowseLayout);
				textDraw.a(this, textPanelHelper, false);
				if (batteryBanner != null) {
					boolean visible = com.baidu.shucheng91.setting.k.G().aw() == 0
							&& com.baidu.shucheng91.setting.k.G().C();
					batteryBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
					if (visible) {
						batteryBanner.bringToFront();
						batteryBanner.setColor(com.baidu.shucheng91.setting.k.G().ap());
					}
				}
				com.baidu.shucheng91.bookread.text.textpanel.o.a();
				textDraw.a(noteLocation, noteIndex, actualOffset);
				textDraw.F();
				settings2.i(false);
				textDraw.invalidate();
			} else if (textDraw == null) {
				uiHandler.sendEmptyMessage(1);
			} else {
				// A changed bitmap operation count since onPause means page bitmaps were altered
				// elsewhere, so the page is rebuilt. A jump made in onActivityResult (skipReload)
				// suppresses this reload once.
				if (bitmapOperationCount != 0L && bitmapOperationCount != com.nd.android.pandareaderlib.d.a_2.a().b()) {
					com.baidu.shucheng91.h.o.a("onResume() reInit because bitmaps changed , mBitmapOperationCount :"
							+ bitmapOperationCount);
					bitmapOperationCount = com.nd.android.pandareaderlib.d.a_2.a().b();
					if (skipReload) {
						skipReload = false;
					} else {
						try {
							textDraw.l();
							refreshPage();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					if (textDraw != null) {
						textDraw.setBookNotes();
						textDraw.l();
						refreshPage();
					}
				}
			}
		}
		updateLayoutSize();
		// 设置是否启用硬件加速
		applyLayerType();
		closeNoteBoxes();
		// skipReload applies to one resume only.
		if (skipReload) {
			skipReload = false;
		}
	}

	private void closeNoteBoxes() {
		if (com.baidu.shucheng91.bookread.h.e()) {
			if (this.textDraw != null && textDraw.U()) {
				textDraw.B();
				textDraw.k();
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

			com.baidu.shucheng91.bookread.h.b(false);
		}
	}

	public void applyFullScreen() {
		if (settings2.A()) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Window attributes are written only when the fullscreen flag actually changes,
			// avoiding a relayout on every resume.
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

	private void registerScreenReceiver() {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(this.screenReceiver2, filter);
		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
		}
	}

	final void stopAutoScroll() {
		if (percentIndicator != null && !autoScrolling) {
			autoScroll2 = false;
			percentIndicator.b(false);
		}

	}

	private void updateLayoutSize() {
		y.a().a(this);
		int width = textBrowseLayout.getWidth();
		int height = textBrowseLayout.getHeight();
		if (width == 0 || height == 0) {
			width = screenWidth;
			height = screenHeight;
		}
		y.a().a(this, width, height);
	}

	@Override
	protected void onPause() {
		if (orientationLocked) {
			super.onPause();
			return;
		}
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(104);
		}
		this.i();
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
		bitmapOperationCount = com.nd.android.pandareaderlib.d.a_2.a().b();
		if (searchPanel != null && searchPanel.k() != null)
			com.baidu.shucheng91.h.m.a(searchPanel.k());
	}

	@Override
	protected void onFileLoaded(boolean state) {
		// The reading position is saved only when the view is initialised, ready, and the user is
		// leaving the reader. With state true, skipSaveOnPause can suppress the save.
		if (textDraw != null && !notInitialized && textDraw.J() && leavingReader) {
			textDraw.A();
			switch (settings2.aw()) {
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

	private void saveDrawCache() {
		// The first page is cached only when leaving the reader with aO set. The draw view is then
		// detached, so onDestroy does not tear down a view whose bitmap is now in the cache.
		if (textDraw != null && textPanelHelper != null && autoScroll && leavingReader) {
			com.baidu.shucheng91.bookread.text.textpanel.a.a_2 cache = new com.baidu.shucheng91.bookread.text.textpanel.a.a_2(
					textPanelHelper.h(), bookId, bookSource, com.baidu.shucheng91.bookread.text.textpanel.b_2.a().e(),
					getIntent().getStringExtra("key_primeval_url"));
			com.baidu.shucheng91.bookread.text.textpanel.a.f d = new com.baidu.shucheng91.bookread.text.textpanel.a.f();
			d.a(realPath);
			d.b(com.baidu.shucheng91.bookread.text.textpanel.b_2.a().f());
			d.a(chapterIndex);
			if (settings2.aN()) {
				textDraw.setOffset(noteLocation, noteIndex, true, false);
			}
			com.baidu.shucheng91.bookread.text.textpanel.page.a_2 page = textDraw.getCurrentPage();

			if (page != null && page.g() != null) {
				d.a(page.p());
				if (page.p()) {
					d.c(com.baidu.shucheng91.bookread.text.textpanel.b_2.a().b());
					d.a(com.baidu.shucheng91.bookread.text.textpanel.b_2.a().c());
				}
				com.baidu.shucheng91.bookread.text.textpanel.page.e drawBitmap = page.g();
				if (drawBitmap != null) {
					// b() is called on the page bitmap before it is stored in the cache.
					drawBitmap.b();
				}
				d.a(drawBitmap);
				cache.a(d);
				com.baidu.shucheng91.bookread.text.textpanel.a.c_2.a().a(cache);
			}
			textBrowseLayout.removeView(textDraw);
		}
	}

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
		ApplicationInit.a((com.baidu.shucheng91.favorite.a.b_2) null);
		com.baidu.shucheng91.common.at.a().a(getApplicationContext(), SmartSplitChapter.class);
		uiHandler.removeMessages(103);
		initHandler.removeMessages(0);
		releaseSearchDialog();
		if (listenController != null) {
			listenController.j();
		}
		if (textBrowseLayout != null && batteryBanner != null) {
			textBrowseLayout.removeView(batteryBanner);
			batteryBanner = null;
		}
		if (parentLayout != null && parentLayout.indexOfChild(rootLayout) > -1) {
			parentLayout.removeView(rootLayout);
		}
		if (textDraw != null) {
			textDraw.T();
			textDraw = null;
			com.baidu.shucheng91.h.o.b("exit textviewer");
		}
		searchHint = null;
		if (textBrowseLayout != null) {
			textBrowseLayout.setBackgroundDrawable(null);
		}
		searcher = null;
		if (notePopup != null) {
			notePopup.dismiss();
		}
		com.nd.android.pandareaderlib.parser.chm.h.a();
		if (exitWithoutAd) {
			com.baidu.shucheng91.bookread.loader.ExportManager.getInstance().reset();
		}
		y.a().a(this);
		super.onDestroy();
	}

	public void overrideTransition(int enterAnim, int exitAnim) {

		if (textDraw != null) {
			textDraw.S();
		}
		if (settings2.aw() == 0) {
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
				File file = new File(com.nd.android.pandareaderlib.d.b.b_2.f(destineDirectory));
				if (file != null && file.exists()) {
					file.delete();
				}
			}
			if (textDraw != null && !notInitialized && textDraw.J()) {
				startPrefetch();
			}
			com.baidu.shucheng91.bookread.loader.ExportManager.getInstance().reset();
			finish();
		}
		if (requestCode == 101 && textDraw != null) {
			textDraw.setBookNotes();
			textDraw.l();
			refreshPage();
		}
		if (requestCode == 231) {
			if (resultCode == 0 || resultCode == 3) {
				if (data != null) {
					String absolutePath = data.getExtras().getString("absolutePath");
					String chapterName = data.getExtras().getString("absolutePath");
					extras = data.getExtras();
					// Returning to the same file and chapter jumps in place instead of reopening.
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
					// The extension is kept unchanged when the new path has no dot.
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
					textPanelHelper.b();
				}
			}
			if (resultCode == RESULT_OK) {
				// The chosen chapter reopens through a(null, data), reusing the new-intent path.
				chapterIndex = data.getIntExtra("chapterIndex", 0);
				reloadFromIntent(null, data);
				return;
			}
		}
		if (requestCode == 9990 && resultCode == RESULT_OK && data != null) {
			startActivity(data);
			this.finish();
		} else if (requestCode == 1655) {
			if (settings2.as()) {
				showWaitingWithFlag(false, 0);
				if (textDraw != null) {
					textDraw.setWaiting(true);
				}

			}
		} else if (requestCode == 10000) {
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
			// A jump from chapter identification also fills the pending bundle when the draw view
			// does not exist yet, so initialize picks up the position.
			if (requestCode == 989 && resultCode == 45) {
				Bundle data1 = data.getExtras();
				long textV = data1.getLong("location");
				int currentIndex = data1.getInt("sectOffset");
				int actualOffset = data1.getInt("actualOffset");
				com.baidu.shucheng91.h.o.a("chapter jump to:" + textV);
				noteLocation = textV;
				noteIndex = currentIndex;
				try {
					if (textDraw != null) {
						skipReload = true;
						textDraw.a(textV, currentIndex, actualOffset);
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
			if (requestCode == 2 && resultCode == 0) {
				updateBookInfo(book.c(), book.d());
			}
			if (requestCode == 1 && com.baidu.shucheng91.zone.d.f.b() && resultCode == 0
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
			if (requestCode == -1 && com.baidu.shucheng91.zone.d.f.b() && resultCode == 0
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
							// Share text over 140 characters is rejected with an error toast
							// instead of being posted.
							if (bookshopShareText.length() > 140) {
								com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.note_share_error);
							} else {
								noteShareHandler.sendEmptyMessage(1);
							}
						}
						if (!TextUtils.isEmpty(sinaShareText)) {
							if (sinaShareText.length() > 140) {
								com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.note_share_error);
							} else {
								noteShareHandler.sendEmptyMessage(2);
							}
						}
						currentNote.a(data.getStringExtra("note_createorupdata"));
						saveNote(currentNote);
						textDraw.setNoting(false);
						textDraw.G();
						textDraw.setBookNotes();
						textDraw.o();
						textDraw.invalidate();
					} else {
						textDraw.setNoting(false);
						textDraw.G();
						textDraw.setBookNotes();
						textDraw.o();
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
								com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.note_share_error);
							} else {
								noteShareHandler.sendEmptyMessage(1);
							}
						}
						if (!TextUtils.isEmpty(sinaShareText)) {
							if (sinaShareText.length() > 140) {
								com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.note_share_error);
							} else {
								noteShareHandler.sendEmptyMessage(2);
							}
						}
						currentNote.a(data.getStringExtra("note_createorupdata"));
						updateNote(currentNote);
					}
					System.gc();
				} else {
					System.gc();
				}
				currentNote = null;
			} else {
				if (com.baidu.shucheng91.share.a.d.b != null) {
					com.baidu.shucheng91.share.a.d.b.a(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		if (isSearchPanelShown()) {
			if (searchPanel.j() != null) {
				searchPanel.j().performClick();
			}
		} else {
			showSearchPanel();
		}
		return true;
	}

	final void markState() {
		stateMarked = true;
	}

	final synchronized void startAutoScroll() {
		new AutoPageThread(this).start();
	}

	/**
	 * 计算自动滚动的步进像素与间隔
	 */
	private int[] getScrollParams(int speed) {
		int delay = scrollDelay;
		int maxStep = scrollStepMax;
		int[] params = { 0, 0 };
		params[0] = 1;
		// Step in pixels falls linearly from scrollStepMax at speed 0 to 1 at speed 100. With the
		// defaults (max step 3, delay 30): speed 0 gives rint(1.0*2+1) = 3 px every 30 ms, speed
		// 50 gives rint(0.5*2+1) = 2 px every 45 ms, and speed 100 gives 1 px every 60 ms.
		params[0] = (int) (speed == 100 ? 1.0 : Math.rint((100 - speed) * 0.01 * (maxStep - 1) + 1.0));
		// Caps the step so a speed outside 0..100 cannot push it past scrollStepMax. A negative
		// speed would otherwise give a step above the maximum.
		params[0] = Math.min(params[0], maxStep);
		// The interval grows with speed: delay * (1 + speed/100), so 30 ms at speed 0 and 60 ms at
		// speed 100.
		params[1] = (int) (delay * (1.0 + speed * 0.01));
		com.baidu.shucheng91.h.o.b("scroll time " + params[1] + " scroll pilex state[0] " + params[0]);
		return params;
	}

	private void stopScrolling(boolean showHint) {
		autoScrolling = false;
		if (percentIndicator != null) {
			percentIndicator.b(showHint);
		}
	}

	private void jumpToPercent(float percent) {
		if (textDraw != null) {
			this.jumpPercent = percent;
			if (textDraw.K()) {
				if (!bitmapInitWaiting) {
					return;
				}
				bitmapInitWaiting = false;
				int count;
				// Waits up to 17 polls of 100 ms for the page bitmap to finish. bitmapInitWaiting
				// stops a second caller from entering the wait at the same time.
				for (count = 0; count <= 16 && textDraw.K(); count++) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				bitmapInitWaiting = true;
				// More than 12 polls (over about 1.2 s) abandons the jump, even if the bitmap
				// became ready on a later poll.
				if (count > 12) {
					com.baidu.shucheng91.h.o.a("Page bitmap init too long ...");
					return;
				}
			}
			long location = 0L;
			try {
				// Target location is a linear share of the chapter length. At 0.25 of a 40000-unit
				// source, it lands at 10000.
				location = (long) (chapterSource.a() * this.jumpPercent);
				// At exactly 100%, the target backs off 40 units, so the last page has content to
				// show. Sources of 40 units or less stay at their end.
				location = this.jumpPercent == 1.0F && location > 40L ? location - 40L : location;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The pre-jump position is kept in menuCallback.a, and flag c is set, so the jump can
			// be undone.
			menuCallback.a = new b_2();
			fillOffset(menuCallback.a);
			menuCallback.c = true;
			textDraw.setOffset(location, 0, false, true);
			com.baidu.shucheng91.h.o.a("jump to" + location + "," + this.jumpPercent);
			refreshPage();
		}
	}

	final void clearSearch() {
		if (searcher != null) {
			searcher.h();
			searcher = null;
			searchKeyword = null;
			searchHint = null;
			searching = false;
			if (textDraw != null) {
				textDraw.k();
				textDraw.l();
				textDraw.invalidate();
			}
		}
	}

	final void hideSearchKeyboard() {
		if (searchPanel.k() != null && searchPanel.k().isFocusable()) {
			com.baidu.shucheng91.h.m.a(searchPanel.k());
			View view = findViewById(com.baidu.shucheng.search.R.id.view_focus);
			if (view != null) {
				view.requestFocus();
				view.requestFocusFromTouch();
			}
			searchPanel.k().clearFocus();
			if (textDraw != null) {
				textDraw.setKeyWorkRequest(false);
			}
		}
	}

	private void updateBookInfo(String first, String second) {
	}

	private void showJumpPage(int i) {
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
							if (com.nd.android.pandareaderlib.d.g.a(nextChapterName)) {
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
							if (com.nd.android.pandareaderlib.d.g.a(preChapterName)) {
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
							com.baidu.shucheng91.bookread.ndb.c.a.a_2 advertised = new JumpGoalHandler(this, this);
							if (jumpNextChapter) {
								chapterIndex++;
								advertised.a(chapterIndex);
							} else {
								chapterIndex--;
								advertised.a(chapterIndex);
							}
							advertised.b(magazineName);
							advertised.a(getIntent().getStringExtra("key_primeval_url"));
							advertised.a(magazineId, 1, 0);
						}

					} else if (!hasFileExt(".zip") && !hasFileExt(".rar")) {
						if (i == 1) {
							if (isOnlineMode()) {
								if (novelZoneManager != null && chapterIndex >= novelZoneManager.g() - 1) {
									com.baidu.shucheng91.bookread.text.textpanel.b_2.a().c(1.0F);
									if (batteryBanner != null) {
										batteryBanner.setPercent(1.0F);
									}
									if (brightnessMenu != null) {
										brightnessMenu.a(1.0F, 1000);
									}

								}
							} else {
								com.baidu.shucheng91.bookread.text.textpanel.b_2.a().c(1.0F);
								if (batteryBanner != null) {
									batteryBanner.setPercent(1.0F);
								}
								if (brightnessMenu != null) {
									brightnessMenu.a(1.0F, 1000);
								}

							}
							com.baidu.shucheng91.h.o.a("show Jump_end");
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
									if (com.baidu.shucheng91.download.r.b()) {
										// Online chapter names are held in groups of 20, numbered
										// from 1. For next chapter 40 (av = 39), the group is
										// 40/20 + 1 = 3, and the slot is 40 % 20 = 0 in aC.
										int zones = (chapterIndex + 1) / 20 + 1;
										if (novelZoneManager != null) {
											if (novelZoneManager.d() != zones) {
												// A different group number from the loaded one
												// triggers a load of the needed group before the
												// name lookup.
												loadNovelZoneChapter(-2, false, true, false, isTextDrawIdle(), false);
											}
										} else {
											loadNovelZoneChapter(-2, false, true, false, isTextDrawIdle(), false);
										}

										if (chapterIndex + 1 > novelZoneManager.g() - 1) {
											((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end))
													.setText(com.baidu.shucheng.search.R.string.common_label_none);
										} else if (novelZoneTitles != null && !novelZoneTitles.isEmpty()) {
											// A slot past the end of the loaded names shows the
											// "none" label instead of throwing.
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
										String aim = chmIndex.d(nextChmIndex).a();
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(aim);
									} else if (hasFileExt(".epub")) {
										int index = epubBook.c(chapterIndex);
										String aim = epubBook.d(index).c();
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(aim);
									} else
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(nextFile.getName());
								} else {
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end))
											.setText(com.baidu.shucheng.search.R.string.common_label_none);
								}
							}

						} else {
							com.baidu.shucheng91.h.o.a("show Jump_pre");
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
									String aim = chmIndex.d(prevChmIndex).a();
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(aim);
								} else if (hasFileExt(".epub")) {
									int index = epubBook.b(chapterIndex);
									String aim = epubBook.d(index).c();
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
									if (com.baidu.shucheng91.download.r.b()) {
										// Before the first chapter there is no previous name to
										// fetch, so "none" is shown.
										if ((chapterIndex - 1) < 0) {
											((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head))
													.setText(com.baidu.shucheng.search.R.string.common_label_none);
										} else {
											int zones = (chapterIndex - 1) / 20 + 1;
											if (novelZoneManager != null) {
												if (novelZoneManager.d() != zones) {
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
						com.baidu.shucheng91.bookread.text.textpanel.b_2.a().c(1.0F);
						// At the last entry there is no next file, so the label shows "none".
						if ((filePosition + 1) < filePathList.size()) {
							String s = filePathList.get(filePosition + 1);
							// Archive entry names may use either separator, so the name after the
							// last backslash or slash is shown.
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

	private void showHeadEnd(int index) {
		if (index == 5) {
			textDraw.setHEshow(true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 457: {
			com.baidu.shucheng91.common.widget.dialog.n dialog = new com.baidu.shucheng91.common.widget.dialog.n(this);
			dialog.a(com.baidu.shucheng.search.R.string.title_listen_dialog);
			ScrollView layout = new ScrollView(this);
			TextView text = new TextView(this);
			text.setTextColor(getResources().getColor(com.baidu.shucheng.search.R.color.black6));
			text.setTextSize(20f);
			text.setPadding(10, 10, 10, 10);
			text.setText(getString(com.baidu.shucheng.search.R.string.hint_other_audio_palying));
			text.setScrollContainer(true);
			layout.addView(text);
			dialog.a(layout);
			dialog.a(com.baidu.shucheng.search.R.string.common_btn_confirm, new DismissClickListener(this, id));
			dialog.b(com.baidu.shucheng.search.R.string.cancel, new DialogCancelListener(this));
			return dialog.a();
		}
		case 460: {
			return new com.baidu.shucheng91.common.widget.dialog.n(this).a(com.baidu.shucheng.search.R.string.hite_humoral)
					.b(com.baidu.shucheng.search.R.string.hint_exit_textviewer)
					.a(com.baidu.shucheng.search.R.string.common_btn_confirm, new ConfirmClickListener(this))
					.b(com.baidu.shucheng.search.R.string.cancel, new CancelClickListener(this)).a();
		}
		}
		com.baidu.shucheng91.common.widget.dialog.p dialog = new com.baidu.shucheng91.common.widget.dialog.p(this);
		dialog.a(getString(com.baidu.shucheng.search.R.string.common_message_isLoading));
		dialog.b(true);
		dialog.setCancelable(false);
		return dialog;
	}

	final void showContents() {
		openContentsList(0);
	}

	private void openContentsList(int endContentIndex) {
		if (hasFileExt(".txt")) {
			if (fromSource != null && fromSource.equals("filebrowser")) {
				this.finish();
			} else if (fromSource != null && fromSource.endsWith("chapteractivity")) {
				this.finish();
			} else {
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
			if (settings2.aw() == 1) {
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

	private void putReadExtras(Intent intent) {
		String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("filepath", absolutePath);
		intent.putExtra("markBookId", markBookId);
		intent.putExtra("chapterIndex", chapterIndex);
		intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", chapterName);
		intent.putExtra("read_location", settings2.aw() == 0 ? textDraw.getReadLocation() : textDraw
				.getShowLocation_h());
		intent.putExtra("percent", getReadPercent());
		intent.putExtra("_index", settings2.aw() == 0 ? textDraw.getIndex() : textDraw.getIndex_h());
	}

	private void fillOffset(b_2 off) {
		switch (settings2.aw()) {
		case 0:
			off.a(textDraw.getReadLocation());
			off.a(textDraw.getIndex());
			break;
		case 1:
			off.a(textDraw.getShowLocation_h());
			off.a(textDraw.getIndex_h());
			break;
		default:
			off.a(textDraw.getReadLocation());
			off.a(textDraw.getIndex());
			break;
		}

		off.b(textDraw.getActualOffset());
	}

	private int getListenState() {
		// With no listen controller, the state reads 3. showSearchPanel treats 3 as the only state
		// that allows searching.
		return listenController != null ? listenController.i() : 3;
	}

	public void onSearchClick() {
		com.baidu.shucheng91.common.c.a_2.a(32, 0);
		showSearchPanel();
	}

	public void onAutoScrollClick() {
		if (autoScrolling) {
			stopScrolling(true);
			return;
		}

		com.baidu.shucheng91.common.c.a_2.a(29, 0);
		if (settings2.aw() == 0) {
			showScrollStyleDialog();
		} else {
			autoScrolling = true;
			showScrollToast(true);
			startAutoScroll();
			if (percentIndicator != null) {
				percentIndicator.a(false);
			}
		}
	}

	public void onDayNightClick() {

		if ((textDraw != null && textDraw.K()) || com.baidu.shucheng91.a_2.b().f()) {
			return;
		}

		if (this.settings2.aC()) {
			settings2.k(false);
			if (themeMenu == null) {
				themeMenu = new com.baidu.shucheng91.setting.settingpopmenu.b.a_2(this, false, menuCallback);
			}
			applyTheme();

		} else {
			settings2.k(true);
			applyTheme();
		}
		com.baidu.shucheng91.common.ab.a(true);
	}

	final boolean isListenMenuShowing() {
		return (brightnessMenu != null) ? brightnessMenu.isShowing() : false;
	}

	final void showListenMenu() {
		if (!isListenMenuShowing()) {
			if (brightnessMenu == null) {
				brightnessMenu = new com.baidu.shucheng91.setting.settingpopmenu.a.c_2(this, false, menuCallback);
				brightnessMenu.a(listenController);
			}
			brightnessMenu.show();
		}
	}

	final void hideListenMenu() {
		if (brightnessMenu != null) {
			brightnessMenu.dismiss();
		}
	}

	final void startListen() {
		if (listenController != null && listenController.i() == 1) {
			if (isWaitingShown()) {
				// 点击完返回键后,不能进入听书状态
				return;
			}
		}
		if (listenController == null) {
			listenController = new com.baidu.shucheng91.bookread.text.c.e(this, textDraw, listenListener);
		}
		if (settings2 == null) {
			settings2 = com.baidu.shucheng91.setting.k.G();
		}
		// Listening needs portrait. From another orientation, portrait is requested and listening
		// is left to resume after the change, through listenScreen.
		if (settings2.m() != 0) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				listenScreen = true;
				setOrientation(0);
				return;
			}
			settings2.d(0);
			setOrientation(0);
		}

		startListenInternal(true);
	}

	private void initBlackLayer() {
		View layoutBackgound = findViewById(com.baidu.shucheng.search.R.id.layout_black);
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

	final void initSearchDialog() {
		if (searchDialog == null) {
			searchDialog = new RecommendPopMenu(this, false, menuCallback, bookId);
			searchDialog.a(this);
			searchDialog.a(dialogCallback);
		}
	}

	private void releaseSearchDialog() {
		if (searchDialog != null) {
			searchDialog.dismiss();
			searchDialog.a((Activity) null);
			searchDialog.c();
		}
	}

	private void showChapterEndDialog(int direction) {
		if (brightnessMenu != null) {
			brightnessMenu.c();
		}
		initSearchDialog();
		searchDialog.a(direction);
	}

	private void prevChapter(boolean flag, boolean showHint, boolean fromPosition, boolean autoMatch) {
		com.baidu.shucheng91.h.o.a(TAG, "prev => currentPosition:" + filePosition + ",currentChapterIndex:" + startChapterIndex);
		waitForDraw();
		if (pageReady) {
			if (isOnlineMode() && getIntent().getExtras().getString("key_primeval_url") != null
					&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent()
							.getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
				loadPrevOnline(fromPosition, autoMatch);
			} else if (hasFileExt(".umd")) {
				// UMD positions are the page location plus the in-page index. A -1 from
				// UMDContents means no chapter exists in that direction.
				int location = settings2.aw() == 1 ? (int) (textDraw.getShowLocation_h() + textDraw.getIndex_h())
						: (int) (textDraw.getReadLocation() + textDraw.getIndex());
				int target;
				if (hasFileExt(".umd")) {
					target = UMDContents.a((long) location, 1);
				} else {
					target = -1;
				}
				if (target == -1) {
					com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.first_chapter);
				} else {
					showWaitingWithFlag(false, 0);
					if (textDraw != null) {
						textDraw.setWaiting(true);
					}
					textDraw.setOffset(target, 0, true, false);
					refreshPage();
				}
			} else if (hasPrevFile() && textDraw != null && textDraw.P() && fromPosition) {
				textDraw.e(1);
			} else {
				com.baidu.shucheng91.common.c.a_2.a(30, 0);
				unbindSmartSplit();
				unbindSmartSplit();
				if (ttsService != null) {
					try {
						ttsService.c();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// -1 asks for a hint and -3 does not. If no previous chapter opened, the view's
				// busy state is reset through a().
				if (!openPrevFile(showHint ? -1 : -3)) {
					textDraw.a();
				} else {
					overrideTransition(com.baidu.shucheng.search.R.anim.in_from_left,
							com.baidu.shucheng.search.R.anim.slide_out_to_right);
				}
			}
		}
	}

	private void nextChapter(boolean autoScroll, boolean flag, int nextMode, boolean fromPosition,
			boolean autoPurchase) {
		com.baidu.shucheng91.h.o.a(TAG, "next => currentPosition:" + filePosition + ",currentChapterIndex:" + startChapterIndex);
		if (autoScrolling) {
			stopScrolling(false);
		}
		waitForDraw();
		if (pendingNextChapter != null) {
			// A next-chapter request stored while the view was busy replaces the caller's
			// arguments.
			autoScroll = pendingNextChapter.d();
			flag = pendingNextChapter.e();
			nextMode = pendingNextChapter.f();
		}
		if (isOnlineMode() && getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent()
						.getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			loadNextOnline(autoScroll, nextMode, fromPosition, autoPurchase);
		} else if (hasFileExt(".umd")) {
			int location = settings2.aw() == 1 ? (int) (textDraw.getShowLocation_h() + textDraw.getIndex_h())
					: (int) (textDraw.getReadLocation() + textDraw.getIndex());
			int target;
			if (hasFileExt(".umd")) {
				target = UMDContents.a((long) location, 2);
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
			com.baidu.shucheng91.common.c.a_2.a(31, 0);
			String oldUrl = getIntent().getStringExtra("key_primeval_url");
			if (oldUrl != null && (oldUrl.toLowerCase(Locale.getDefault()).startsWith("ndaction:readonline")
					|| oldUrl.toLowerCase(Locale.getDefault()).startsWith("ndaction:listenonline"))) {
				loadNextOnline(autoScroll, nextMode, fromPosition, false);
			} else if (hasNextFile() && textDraw != null && textDraw.P() && fromPosition) {
				pendingNextChapter = new com.baidu.shucheng91.bookread.text.textpanel.c_2(null);
				pendingNextChapter.c(nextMode);
				pendingNextChapter.a(autoScroll);
				pendingNextChapter.b(flag);
				textDraw.e(2);
			} else {
				unbindSmartSplit();
				unbindSmartSplit();
				if (ttsService != null) {
					try {
						ttsService.c();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!openNextFile(autoScroll, nextMode)) {
					textDraw.a();
				} else {
					overrideTransition(com.baidu.shucheng.search.R.anim.slide_in_from_right,
							com.baidu.shucheng.search.R.anim.out_to_left);
				}
			}
		}
	}

	/**
	 * Reads as: not online, or (mode 1 or 2 and h() false), or m.a(this). When true, the chapter
	 * opens in this activity instead of through the superclass.
	 */
	public boolean canOpenInPlace(int mode) {
		return !isOnlineMode() || (mode == 1 || mode == 2) && !com.baidu.shucheng91.common.a_2.h()
				|| com.baidu.shucheng91.h.m.a((Context) this);
	}

	@Override
	protected boolean openNextFile(boolean forward, int mode) {
		boolean returnValue = false;
		if (pageReady) {
			if (canOpenInPlace(mode)) {
				// With no neighbouring file (ag_2 and ai both null), F() shows the end-of-book
				// dialog.
				if (nextFile == null && nextPath == null) {
					onPostLoad();
				} else {
					com.baidu.shucheng91.bookshelf.h.a(nextFile);
					onFileLoaded(false);
					if (hasFileExt(".epub")) {
						if (epubBook == null) {
							epubBook = com.baidu.shucheng91.bookread.epub.f.a(absolutePath);
						}
						b(epubBook.c(chapterIndex), forward, -2, mode);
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
				returnValue = super.b(forward, mode);
			}
		}
		return returnValue;
	}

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

	private void showScrollStyleDialog() {
		String[] styles = null;
		if (settings2.aw() == 0) {
			scrollStyle = settings2.af();
			styles = new String[] { getString(com.baidu.shucheng.search.R.string.otherSetting_label_scrollByPels),
					getString(com.baidu.shucheng.search.R.string.otherSetting_label_scrollByLine),
					getString(com.baidu.shucheng.search.R.string.otherSetting_label_scrollByPage), };
		} else {
			scrollStyle = 0;
			styles = new String[] { getString(com.baidu.shucheng.search.R.string.otherSetting_label_scrollByPage), };
		}
		new com.baidu.shucheng91.common.widget.dialog.n(this)
				.a(com.baidu.shucheng.search.R.string.otherSetting_label_scrollStyle)
				.a(styles, scrollStyle, new ChoiceSelectListener(this))
				.a(com.baidu.shucheng.search.R.string.common_btn_confirm, new ResumeReadingClickListener(this))
				.b(com.baidu.shucheng.search.R.string.cancel, new StopReadingClickListener(this)).a().show();
	}

	public void showScrollToast(boolean isStart) {
		int style = settings2.af();
		switch (settings2.aw() == 1 ? 2 : style) {
		case 0:
			com.baidu.shucheng.ui.common.d.a(isStart ? com.baidu.shucheng.search.R.string.start_scrollByPels
					: com.baidu.shucheng.search.R.string.end_scrollByPels);
			break;
		case 1:
			com.baidu.shucheng.ui.common.d.a(isStart ? com.baidu.shucheng.search.R.string.start_scrollByLine
					: com.baidu.shucheng.search.R.string.end_scrollByLine);
			break;
		case 2:
		case 3:
			com.baidu.shucheng.ui.common.d.a(isStart ? com.baidu.shucheng.search.R.string.start_scrollByPage
					: com.baidu.shucheng.search.R.string.end_scrollByPage);
			break;
		default:
			break;
		}

	}

	final void beginSearch() {
		if (com.baidu.shucheng91.a_2.b().g() && (searchPanel != null)) {
			searchPanel.dismiss();
		}
		// The search button stays disabled until message 102, 103 or 104 re-enables it.
		searchPanel.j().setEnabled(false);
		showWaitingWithFlag(false, 0);

		if (textDraw != null) {
			textDraw.setWaiting(true);
		}

		new TextSearchThread(this).start();

	}

	final int getNoteButtonHeight() {
		// -1 marks "not measured yet". inJustDecodeBounds reads only the image size, without
		// allocating the bitmap.
		if (noteButtonHeight == -1) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), com.baidu.shucheng.search.R.drawable.note_btn_leftup, op);
			float dis = getResources().getDisplayMetrics().density;
			// The resource height is scaled by display density. For example, 40 px at density 1.5
			// becomes 60.
			noteButtonHeight = Float.valueOf(op.outHeight * dis).intValue();
		}

		return noteButtonHeight;
	}

	final void refreshPage() {
		textDraw.setPercentInvalidate();
		textDraw.invalidate();
	}

	final void startChapterActivity() {
		try {
			Intent intent = new Intent(this, ROChapterActivity.class);
			if (novelZoneManager == null) {
				initNovelZone();
			}
			int readState;
			long readLocation = 0;
			switch (settings2.aw()) {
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
			if (com.baidu.shucheng91.payment.x.a(bookId) == null) {
				try {
					com.baidu.shucheng91.payment.r.a(bookId, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			com.baidu.shucheng91.zone.ndaction.j ndIntent = com.baidu.shucheng91.zone.ndaction.j
					.a(getIntent().getStringExtra("key_primeval_url"));

			String bookType = String.valueOf(com.baidu.shucheng91.common.bd.d(ndIntent.c())
					.g());

			Bundle shareIntent = new Bundle();
			shareIntent.putInt("chapterIndex", chapterIndex);
			shareIntent.putLong("location", readLocation);
			shareIntent.putInt("sectOffset", readState);
			shareIntent.putString("siteid", bookSource);
			shareIntent.putString("bookid", bookId);
			shareIntent.putString("restype", bookType);
			shareIntent.putString("chaptersurl", novelZoneManager.i());
			shareIntent.putString("bookname", novelZoneManager.e());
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

	private void loadNextOnline(boolean prev, int mode, boolean fromPostion, boolean autoMctch) {
		loadNextChapter(true, prev, mode, fromPostion, autoMctch);
	}

	private void loadNextChapter(boolean force, boolean autoScroll, int nextMode, boolean fromLastPosition,
			boolean autoPurchase) {
		if (isWaitingShown()) {
			return;
		}
		startChapterIndex = chapterIndex;
		// ay keeps the chapter index from before the move, and av becomes the target.
		chapterIndex++;
		if (textDraw != null) {
			textDraw.setWaiting(true);
		}
		new ChapterLoadThread(this, force, autoPurchase, autoScroll, nextMode, fromLastPosition).start();
	}

	private void shareSale(SaleBean$SaleInfo sale, com.baidu.shucheng91.d.a.b_2 chapterControl) {
		try {
			if (null != sale && !TextUtils.isEmpty(sale.getHref()) && chapterControl != null) {
				String oldUrl = getIntent().getStringExtra("key_primeval_url");
				if (!TextUtils.isEmpty(oldUrl)) {
					com.baidu.shucheng91.zone.ndaction.j ndIntent = com.baidu.shucheng91.zone.ndaction.j.a(oldUrl);
					if (ndIntent != null && !TextUtils.isEmpty(ndIntent.c())) {
						if (com.baidu.shucheng91.download.r.b()) {
							String absPath = normalizeUrl(oldUrl);
							String bid = bookId;
							bid = TextUtils.isEmpty(bid) ? extractBookId(absPath) : bid;
							String name = com.baidu.shucheng91.h.m.c(absPath);
							com.baidu.shucheng91.zone.c.ap shareTask = new com.baidu.shucheng91.zone.c.ap(
									bid, name);
							shareTask.a(this);
							shareTask.a(true);
							shareTask.a(sale.getHref());
							String aim = com.baidu.shucheng91.zone.c.ah
									.a(ndIntent.c());
							shareTask.a(ndIntent.c(), bookSource, aim);
							com.baidu.shucheng91.zone.novelzone.ap bookInfo = chapterControl.f();
							int index = bookInfo.c();
							// Converts a chapter position into an offset within its group:
							// position minus the group size times the number of earlier groups.
							// With a group size of 20, position 45 in group 3 gives 45 - 40 = 5.
							int offset = chapterControl.d().c() - bookInfo.i()
									* (index - 1);
							shareTask.a(offset, index, bookInfo.e(), bookInfo.d());
							shareTask.c = 3;
							shareTask.a(shareCallback);
							shareTask.a(chapterControl.e(), bookInfo.a());
							startTask(shareTask);
						} else {
							com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.common_message_netConnectFail);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startTask(com.baidu.shucheng91.zone.c.a_2 task) {
		try {
			if (task == null) {
				return;
			}
			if (task.d(com.baidu.shucheng91.zone.c.ah.a())) {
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

	private void loadPrevChapter(boolean force, boolean showHint, boolean autoMctch) {
		startChapterIndex = chapterIndex;
		chapterIndex--;
		// Before the first chapter, the index is restored and only a toast is shown. No load is
		// started.
		if (chapterIndex < 0) {
			chapterIndex++;
			textDraw.a();
			com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.first_chapter);
		} else {
			if (textDraw != null)
				textDraw.setWaiting(true);
			new ChapterLoadThread2(this, force, autoMctch, showHint).start();
		}
	}

	final boolean isTextDrawIdle() {
		return (textDraw != null) && (!textDraw.P());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isListenScreen", listenScreen);
	}

	@Override
	protected synchronized void loadFile() {
		// Does nothing once the reader is exiting (aP true) or before aP exists.
		if (pendingFlag == null || pendingFlag) {
			return;
		}
		if (TextUtils.isEmpty(fileExt)) {
			com.baidu.shucheng91.h.o.b("extension is empty or null may be has bug");
			fileExt = "";
		}
		if (isOnlineMode()) {
			if (com.baidu.shucheng91.zone.ndaction.al.a) {
				if (ndActionController != null && ndActionController.b()) {
					ndActionController.a(new ResumeReadCallback(this));
				} else {
					this.finish();
				}
			} else {
				textPanelHelper = new com.baidu.shucheng91.bookread.text.textpanel.a.j(this,
						getIntent().getStringExtra("key_primeval_url"), bookId, bookSource, playMode, chapterIndex);
				textPanelHelper.a();
				a(textPanelHelper.k());
				// When the online source reports its own chapter, both the current and previous
				// indices follow it.
				if (textPanelHelper.i()) {
					startChapterIndex = textPanelHelper.e();
					chapterIndex = textPanelHelper.e();
				}
				if (textPanelHelper.d() != null) {
					realPath = textPanelHelper.d().b();
				}
				absolutePath = realPath;
				if (uiHandler != null) {
					uiHandler.sendEmptyMessage(1);
					wasPaused = true;
				}
			}

		} else {
			super.loadFile();
			loadBookState();
			// Only an existing chapter source is replaced from aR; a null one stays null.
			if (chapterSource != null) {
				chapterSource = textPanelHelper.d().e();
			}
			com.baidu.shucheng91.bookread.text.textpanel.a.g book = new com.baidu.shucheng91.bookread.text.textpanel.a.g();
			book.a(chapterIndex);
			book.c("");
			book.a(getContentId());
			book.b(realPath);
			book.d(chapterName);
			if( hasFileExt(".ndz") ){
				book.e( com.baidu.shucheng91.h.m.i(chapterName) );
			}else if (hasFileExt(".epub") || hasFileExt(".ndz") || hasFileExt(".chm")) {
				book.e( com.baidu.shucheng91.h.m.i(chapterName));
			}else{
				book.e(getChapterTitle());
			}
			book.a(chapterSource);
			textPanelHelper = new com.baidu.shucheng91.bookread.text.textpanel.a.k(this, chapterIndex, book);
			textPanelHelper.a(absolutePath);
			textPanelHelper.a();
			a(textPanelHelper.k());
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(1);
				wasPaused = true;
			}
		}

	}

	private void postBookInfo(com.baidu.shucheng91.zone.novelzone.d bookinfo) {
		uiHandler.post(new cp(this, bookinfo));
	}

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

	final boolean hideAdView() {
		if (adView != null && adView.getVisibility() != View.GONE) {
			adView.setVisibility(View.GONE);
			saveOffsetForAd();
			return true;
		}
		return false;
	}

	final void saveOffsetForAd() {
		if (textDraw == null || chapterSource == null) {
			return;
		}
		if (savedState == null) {
			savedState = new Bundle();
		}
		// Clearing jumpState stops the re-run of initialize from overriding the saved offset with
		// a start or end jump.
		jumpState = 0;
		savedState.putLong("offset", textDraw.getActualOffset());
		savedState.putInt("index", textDraw.getIndex());
	}

	private String getChapterName(String path, int type) {
		String result = null;
		com.baidu.shucheng91.favorite.an bookpool = new com.baidu.shucheng91.favorite.an();
		bookpool.a();
		Cursor cursor = bookpool.a(path, type);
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
		bookpool.d();
		return result;
	}

	final void openNdbChapter(int index, boolean forward, int endMode, int nextMode) {
		com.baidu.shucheng91.bookread.ndb.d.a_2.a(this, new LoginResultCallback(this, forward, nextMode, endMode,
				index));
	}

	@Override
	protected void onPreLaunch() {
		super.onPreLaunch();
		switch (settings2.aw()) {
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

	private void saveNote(com.baidu.shucheng91.favorite.a.b_2 param) {

		try {
			long startOffset = param.a();
			long endOffset = param.b();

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

	protected void addNote(String s, long textLocation, float percent, int index, long characterOffset,
			long characterLength) {
		synchronized (syncLock) {
			favoriteDb.a();

			try {
				int startY = (int) textDraw.a(TextDraw.i_3, TextDraw.i_3,
						textDraw.getNoteStartY(), textDraw.getNoteStartY());
				com.baidu.shucheng91.favorite.a.c_2 note = new com.baidu.shucheng91.favorite.a.c_2();
				note.a(absolutePath);
				note.c(startChapterIndex);
				note.b(textLocation);
				note.b(s);
				// Percent is stored as a whole number by truncation, so 0.375 becomes 37.
				note.a((int) (percent * 100));
				note.a(System.currentTimeMillis());
				note.b(index);
				note.d(bookId);
				note.e(bookSource);
				note.d(playMode);
				String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
				int markBookState = -1;
				// markBookState is -1 unless the lower-cased URL names an online read or listen
				// (0), a comic (1), restype 8 or a listen book (2), or a magazine (3).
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
				note.f(key_primeval_url);
				note.h(markBookState);
				note.e(startY);
				note.c(characterOffset);
				note.d(characterLength);
				note.f(ApplicationInit.b().c());
				note.h(ApplicationInit.b().d());
				// Plain text and HTML files use the file name as the chapter label. UMD uses the
				// name at the absolute position, and other formats use T.
				if (!(matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingText) || matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingHTML))) {
					if( hasFileExt(".umd")){
						note.c(UMDContents.getChapterName(index + textLocation));
					}else{
						note.c(chapterName);
					}
				} else {
					note.c(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
				}

				favoriteDb.a(note);
				if (!isOnlineMode() && fromSource != null) {
					fromSource.equals("chapteractivity");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				favoriteDb.d();
			}

		}
	}

	private void addMagazineNote(String s, long textLocation, float percent, int index, long characterOffset,
			long characterLength) {
		com.baidu.shucheng91.favorite.an bookpool = new com.baidu.shucheng91.favorite.an();
		try {
			bookpool.a();
			int startY = (int) textDraw.a(TextDraw.i_3, TextDraw.i_3,
					textDraw.getNoteStartY(), textDraw.getNoteStartY());
			com.baidu.shucheng91.favorite.a.c_2 note = new com.baidu.shucheng91.favorite.a.c_2();
			String intentChapterName = getIntent().getStringExtra("chapterName");
			int intentChapterIndex = getIntent().getIntExtra("chapterIndex", 0);
			note.a(com.nd.android.pandareaderlib.parser.ndb.d.a(201, magazineId, magazineName));
			note.c(intentChapterIndex);
			note.c(intentChapterName);
			note.b(0L);
			note.b(s);
			note.a((int) (percent * 100));
			note.a(System.currentTimeMillis());
			note.b(index);
			note.e(startY);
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
			note.f(key_primeval_url);
			note.d(extractBookId(key_primeval_url));
			note.h(markBookState);
			note.c(characterOffset);
			note.d(characterLength);
			note.f(ApplicationInit.b().c());
			note.h(ApplicationInit.b().d());
			bookpool.a(note);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bookpool.d();
		}

	}

	private void updateNote(com.baidu.shucheng91.favorite.a.b_2 param) {
		com.baidu.shucheng91.favorite.an bookpool = new com.baidu.shucheng91.favorite.an();
		bookpool.a();
		try {
			bookpool.a(param);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bookpool.d();
		}
	}

	private void deleteNote(com.baidu.shucheng91.favorite.a.b_2 param) {
		com.baidu.shucheng91.favorite.an bookpool = new com.baidu.shucheng91.favorite.an();
		bookpool.a();
		try {
			bookpool.b(param);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bookpool.d();
		}
	}

	final String getBookName() {
		String s = null;
		if (hasFileExt(".txt")) {
			String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
			if (key_primeval_url == null || key_primeval_url.equals("")) {
				s = absolutePath.substring(realPath.lastIndexOf('/') + 1);
			} else {
				s = com.baidu.shucheng91.h.m.c(key_primeval_url);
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
		// Strips the extension. "abc.txt" becomes "abc", and a name without a dot is kept whole.
		// Throws if no branch above matched and s is still null.
		int index = s.lastIndexOf('.');
		if (index != -1) {
			s = s.substring(0, index);
		}
		return s;
	}

	final String getQuotedBookName() {
		return "《" + getBookName() + "》";
	}

	final boolean hasBookmark() {
		long noteLocation;
		int noteIndex;
		if (settings2.aw() == 0) {
			noteLocation = textDraw.getReadLocation();
		} else {
			noteLocation = textDraw.getShowLocation_h();
		}
		if (settings2.aw() == 0) {
			noteIndex = textDraw.getIndex();
		} else {
			noteIndex = textDraw.getIndex_h();
		}

		long endofcurrentline;
		if (settings2.aw() == 0) {
			endofcurrentline = textDraw.getNextLineLocation();
		} else {
			endofcurrentline = textDraw.a(2);
		}
		int idex;
		if (settings2.aw() == 0) {
			idex = textDraw.getNextLineIndex();
		} else {
			idex = textDraw.b(2);
		}

		int actualOffset = (int) textDraw.getActualOffset();
		int nextLineActualOffet = (int) textDraw.getNextLineActualOffset();

		boolean returnValue = false;
		com.baidu.shucheng91.favorite.d dao = new com.baidu.shucheng91.favorite.d();
		Cursor cursor = null;
		dao.a();
		try {
			if (ndb1Online) {
				String magazineName = getIntent().getStringExtra("magazineName");
				long magazineID = getIntent().getLongExtra("magazineId", -1);
				int intentChapterIndex = getIntent().getIntExtra("chapterIndex", 0);
				if (settings2.aw() == 0) {
					cursor = dao.a(com.nd.android.pandareaderlib.parser.ndb.d.a(201,
							magazineID, intentChapterIndex, noteLocation, noteIndex, magazineName),
							String.valueOf(magazineID), getIntent()
									.getStringExtra("key_primeval_url"), intentChapterIndex,
							chapterName, noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				} else {
					cursor = dao.a(
							com.nd.android.pandareaderlib.parser.ndb.d.a(201,
									magazineID, intentChapterIndex, noteLocation, noteIndex,
									magazineName),
							String.valueOf(magazineID),
							getIntent().getStringExtra("key_primeval_url"), intentChapterIndex, chapterName,
							noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				}
			} else {
				String bookID = extractBookId(getIntent().getStringExtra("key_primeval_url"));
				cursor = dao.a(absolutePath, bookID, getIntent().getStringExtra("key_primeval_url"),
						chapterIndex, chapterName, noteLocation, noteIndex, endofcurrentline, idex,
						actualOffset, nextLineActualOffet);
			}
			if (cursor != null && cursor.getCount() > 0) {
				returnValue = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.a(cursor);
			dao.c();
		}
		return returnValue;
	}

	final boolean toggleBookmark() {
		long noteLocation;
		int noteIndex;
		if (settings2.aw() == 0) {
			noteLocation = textDraw.getReadLocation();
		} else {
			noteLocation = textDraw.getShowLocation_h();
		}
		if (settings2.aw() == 0) {
			noteIndex = textDraw.getIndex();
		} else {
			noteIndex = textDraw.getIndex_h();
		}

		long endofcurrentline;
		if (settings2.aw() == 0) {
			endofcurrentline = textDraw.getNextLineLocation();
		} else {
			endofcurrentline = textDraw.a(2);
		}
		int idex;
		if (settings2.aw() == 0) {
			idex = textDraw.getNextLineIndex();
		} else {
			idex = textDraw.b(2);
		}
		int actualOffset = (int) textDraw.getActualOffset();
		int nextLineActualOffet = (int) textDraw.getNextLineActualOffset();

		textPanelHelper.b(actualOffset, nextLineActualOffet);
		if (textDraw != null) {
			if (!settings2.aN()) {
				textDraw.getCurrentPage().a(false);
				textDraw.invalidate();
			}
		}
		com.baidu.shucheng91.favorite.d dao = new com.baidu.shucheng91.favorite.d();
		dao.a();
		try {
			if (ndb1Online) {
				String magazineName = getIntent().getStringExtra("magazineName");
				long magazineID = getIntent().getLongExtra("magazineId", -1);
				int intentChapterIndex = getIntent().getIntExtra("chapterIndex", 0);
				if (settings2.aw() == 0) {
					return dao.b(com.nd.android.pandareaderlib.parser.ndb.d.a(201,
							magazineID, intentChapterIndex, noteLocation, noteIndex, magazineName),
							String.valueOf(magazineID), getIntent()
									.getStringExtra("key_primeval_url"), intentChapterIndex,
							chapterName, noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				} else {
					return dao.b(
							com.nd.android.pandareaderlib.parser.ndb.d.a(201,
									magazineID, intentChapterIndex, noteLocation, noteIndex,
									magazineName),
							String.valueOf(magazineID),
							getIntent().getStringExtra("key_primeval_url"), intentChapterIndex, chapterName,
							noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				}
			} else {
				String bookID = extractBookId(getIntent().getStringExtra("key_primeval_url"));
				return dao.b(absolutePath, bookID, getIntent().getStringExtra("key_primeval_url"),
						chapterIndex, chapterName, noteLocation, noteIndex, endofcurrentline, idex,
						actualOffset, nextLineActualOffet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.c();
		}
		return false;
	}

	private void applyTheme() {
		if (textDraw != null) {
			updateLayoutSize();
			textDraw.p();
		}
		if (batteryBanner != null) {
			batteryBanner.setColor(settings2.ap());
		}
		settings2.i(false);
		textDraw.invalidate();

	}

	@Override
	public void finish() {
		super.finish();
		com.baidu.shucheng.ui.splash.f.b();
		currentNote = null;
	}

	private void waitForDraw() {
		while (textDraw != null && textDraw.K()) {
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

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!com.baidu.shucheng91.common.e.b_2.c(com.baidu.shucheng91.common.e.j.text_viewer)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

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
				from = com.baidu.shucheng91.h.m.c(normalizeUrl(key_primeval_url));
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

	private void bindSmartSplit() {
		if (smartSplitEnabled) {
			try {
				chapterDb.a(this);
				int flag = chapterDb.c(getIntent().getStringExtra("absolutePath"), getIntent()
						.getStringExtra("chapterName"));
				// The splitting service is bound only when the chapter table does not report state
				// 2 for this file.
				if (flag != 2) {
					String absolutePath = matchesFileEndingRes(com.baidu.shucheng.search.R.array.fileEndingHTML) ? textDraw.getPasePath()
							: this.absolutePath;

					Intent intent = new Intent(this, SmartSplitChapter.class);
					Bundle data = new Bundle();
					data.putString("absolutePath", absolutePath);
					data.putString("chapterName", chapterName);
					data.putInt("code", com.nd.android.pandareaderlib.b.j.a(absolutePath));
					intent.putExtras(data);
					bindService(intent, splitServiceConnection, Context.BIND_AUTO_CREATE);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				chapterDb.d();
			}
		}
	}

	private void unbindSmartSplit() {
		// Unbinding is attempted only when the service field is set. Errors from an unbound
		// connection are swallowed.
		if (ttsService != null) {
			try {
				unbindService(splitServiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startListenInternal(boolean force) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// 如果有其他音频正在播放，则等待200ms后再确认
		if ((audioManager.isMusicActive() || com.baidu.shucheng91.h.l.a(this)) && getListenState() != 1
				&& (getListenState() != 2 && getIntent().getIntExtra("key_auto_playbook", 0) == 0)) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				autoPlayPending = false;
			}
			if (audioManager.isMusicActive() || com.baidu.shucheng91.h.l.a(this)) {
				showDialog(457);// 显示"有其他服务正占用音频输出，请问是否关闭并开启听书"会话框
				autoPlayPending = false;
				return;
			}
		}
		if (settings2.m() != 0) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				listenScreen = true;
				setOrientation(0);
				autoPlayPending = false;
				return;
			}
			settings2.d(0);
			setOrientation(0);
		}

		// If the draw view reports i(), listening goes through the listener. Otherwise, in mode 0
		// the view is moved to its first-line offset before the controller starts.
		if (textDraw != null && textDraw.i()) {
			listenListener.b(true);
		} else {
			if (settings2.aw() == 0 && !textDraw.d()) {
				textDraw.b((float) (int) textDraw.getFirstLineOffset());
			}
			autoPlayPending = false;
			listenController.a(force, false);
		}
	}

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
	private void shareNoteText(String content) {
		com.baidu.shucheng91.share.a.c_2 shareData = new com.baidu.shucheng91.share.a.c_2();
		shareData.a(true);
		shareData.d(content);
		shareData.b(getBookName());
		shareData.g(getCoverPath());
		com.baidu.shucheng91.share.e shareDialog = new com.baidu.shucheng91.share.e(this, false, 2);
		shareDialog.show();
		shareData.a(true);
		shareDialog.a(shareData);
		shareDialog.a(2);
	}

	public com.baidu.shucheng91.share.a.c_2 getShareData() {
		com.baidu.shucheng91.share.a.c_2 shareData = new com.baidu.shucheng91.share.a.c_2();
		shareData.b(getBookName());
		shareData.a(false);
		shareData.a(bookId);
		shareData.g(getCoverPath());
		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		int restype = Integer.valueOf(String.valueOf(com.baidu.shucheng91.common.bd.d(com.baidu.shucheng91.zone.ndaction.j.a(primevalUrl)
				.c())
				.g())).intValue();
		shareData.a(restype);
		shareData.e(NetParameters.getBookDetailUrl(bookId));
		return shareData;
	}

	private String getCoverPath() {
		String cover = getDefaultCoverPath();
		String fileName = absolutePath;
		if (!TextUtils.isEmpty(bookId)) {
			com.baidu.shucheng91.bookshelf.p bookshelf = new com.baidu.shucheng91.bookshelf.p();
			ArrayList<com.baidu.shucheng91.bookshelf.o> bookInfo = bookshelf.b(bookId);
			if (bookInfo != null && !(bookInfo.isEmpty())) {
				fileName = bookInfo.get(0).a;
			}
		}
		if (!TextUtils.isEmpty(fileName)) {
			String coverUrl = com.baidu.shucheng91.bookshelf.w.e(fileName);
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
		File tmpFile = null;
		String tmpPath = com.baidu.shucheng91.bookshelf.w.d("defaultCover");
		tmpFile = new File(tmpPath);
		if (tmpFile == null || !tmpFile.exists() || !tmpFile.isFile()) {
			Drawable drawable = getResources().getDrawable(com.baidu.shucheng.search.R.drawable.shelf_default_cover);
			Bitmap bitmap = null;
			if (drawable != null && (drawable instanceof BitmapDrawable)) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				try {
					com.baidu.shucheng91.bookshelf.w.a(bitmap, "defaultCover");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return tmpPath;
	}

	private void loadDrawCache() {
		int index = 0;
		String absolutePath = "";
		if (isOnlineMode()) {
			absolutePath = getIntent().getStringExtra("key_primeval_url");
			if (absolutePath == null) {
				com.baidu.shucheng91.zone.ndaction.j entity = (com.baidu.shucheng91.zone.ndaction.j) getIntent()
						.getSerializableExtra("key_entity");
				absolutePath = entity.e();
				// An empty chapter id in the entity means chapter 0.
				index = !TextUtils.isEmpty(entity.d())? Integer.parseInt(entity.d()):0;
			}
		} else {
			absolutePath = (getIntent().getExtras() != null) ? getIntent().getExtras().getString("absolutePath")
					: absolutePath;
			index = getIntent().getIntExtra("chapterIndex", 0);
		}
		com.baidu.shucheng91.bookread.text.textpanel.a.c_2.a().a(absolutePath, index);
		com.baidu.shucheng91.bookread.text.textpanel.a.a_2 info = com.baidu.shucheng91.bookread.text.textpanel.a.c_2
				.a().b();
		// Progress and chapter title are taken from the cache only when the cached entry reports
		// c().
		if (null != info && info.c()) {
			com.baidu.shucheng91.bookread.text.textpanel.b_2.a().a(info.d());
			com.baidu.shucheng91.bookread.text.textpanel.b_2.a().b(info.b().c());
		}
	}

	@Override
	public void showDownloadEndDialog(DownloadData state) {
		if (state.i() == 16) {
			if (listenController != null) {
				listenController.a(false, true);
			}
		} else {
			super.showDownloadEndDialog(state);
		}
	}

	/**
	 * 加载等待界面的布局
	 */
	private void inflateWaitingView() {
		if (!waitingViewShowing && waitingView == null) {
			waitingView = LayoutInflater.from(this).inflate(
					com.baidu.shucheng.search.R.layout.open_book_wait_layout, null);
		}
	}

	/**
	 * 移除Layer
	 */
	private void removeWaitingView() {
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
		if (waitingView != null && !waitingViewShowing) {
			// Full width, wrap-content height, TYPE_APPLICATION window, not focusable and laid out
			// in screen (8 | 256), translucent format.
			WindowManager.LayoutParams param = new WindowManager.LayoutParams(-1, -2, 2, 264, -3);
			com.baidu.shucheng91.h.m.c(waitingView);
			waitingView.setVisibility(View.VISIBLE);
			WindowManager windowManager = (WindowManager) getSystemService(
					WINDOW_SERVICE);
			windowManager.addView(waitingView, param);
		}
	}

	public com.baidu.shucheng91.zone.ndaction.m getNdActionHandler() {
		return null;
	}

	/**
	 * 显示伪封面: 包含从导航进入阅读的等待界面
	 */
	final void showWaitingLayer() {
		// The class lock makes show and hide of the waiting layer mutually exclusive across
		// threads, so the window is not added twice.
		synchronized (TextViewerActivity.class) {
			if (scrollFlag || !com.baidu.shucheng91.common.a_2.h()) {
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
	public void finishIfNotReady() {
		if (!pageReady) {
			finish();
		}
	}

	@Override
	public boolean dispatchTouchSuper(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (textDraw != null && textDraw.U()) {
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
		com.baidu.shucheng91.share.e shareDialog = new com.baidu.shucheng91.share.e(this, false, 1);
		shareDialog.show();
		com.baidu.shucheng91.share.a.c_2 data = getShareData();
		data.a(false);
		String appName = TextViewerActivity.this.getResources().getString(com.baidu.shucheng.search.R.string.app_name);
		data.d(TextViewerActivity.this.getResources().getString(com.baidu.shucheng.search.R.string.share_content, appName, data.a(), data.d()));
		shareDialog.a(data);
		shareDialog.a(1);
	}

	@Override
	public boolean isWaitingShown() {
		// While the waiting layer is shown, the reader reports itself busy, which blocks page
		// turns and listening.
		if (waitingViewShowing) {
			return true;
		}
		return super.isWaitingShown();
	}

	public void shareSaleInfo(SaleBean$SaleInfo info) {
		try {
			if (null != info && !TextUtils.isEmpty(info.getHref())
					&& ndActionController != null) {
				String oldUrl = getIntent().getStringExtra("key_primeval_url");
				if (isOnlineMode() && TextUtils.isEmpty(oldUrl)) {
					oldUrl = ((com.baidu.shucheng91.zone.ndaction.j) getIntent().getSerializableExtra("key_entity")).e();
				}
				if (!TextUtils.isEmpty(oldUrl)) {
					com.baidu.shucheng91.zone.ndaction.j ndIntent = com.baidu.shucheng91.zone.ndaction.j.a(oldUrl);
					if (ndIntent != null && !TextUtils.isEmpty(ndIntent.c())) {
						if (com.baidu.shucheng91.download.r.b()) {
							String absPath = normalizeUrl(oldUrl);
							String bid = bookId;
							bid = TextUtils.isEmpty(bid) ? extractBookId(absPath) : bid;
							String name = com.baidu.shucheng91.h.m.c(absPath);
							com.baidu.shucheng91.zone.c.ap shareTask = new com.baidu.shucheng91.zone.c.ap(
									bid, name);
							shareTask.a(this);
							shareTask.a(true);
							shareTask.a(info.getHref());
							String aim = com.baidu.shucheng91.zone.c.ah
									.a(ndIntent.c());
							shareTask.a(ndIntent.c(), bookSource, aim);
							com.baidu.shucheng91.zone.novelzone.ap bookInfo = ndActionController.c();
							int index = bookInfo.c();
							// Same offset within the group as in shareSale, taken from the
							// controller's current position.
							int offset = ndActionController.d()
									- bookInfo.i() * (index - 1);
							shareTask.a(offset, index, bookInfo.e(), bookInfo.d());
							shareTask.c = 3;
							shareTask.a(shareCallback);
							shareTask.a(ndActionController.e(), bookInfo.a());
							startTask(shareTask);
						} else {
							com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.common_message_netConnectFail);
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
		if (bookId != null || getIntent().getSerializableExtra("key_entity") != null) {
			// The book id falls back to one derived from the entity when aw is unset.
			String bid = bookId != null ? bookId
					: com.baidu.shucheng91.h.m.d(((com.baidu.shucheng91.zone.ndaction.j) getIntent()
							.getSerializableExtra("key_entity")).c());
			return !com.baidu.shucheng91.bookread.a.a_2.b(com.nd.android.pandareaderlib.d.b.b_2.f(), bid, "5");
		}
		return false;
	}

	private Dialog createAddShelfDialog() {
		com.baidu.shucheng.ui.common.a_2 mDialog = new com.baidu.shucheng.ui.common.a_2(this,
				com.baidu.shucheng.search.R.string.add_shelf_dialog_title,
				com.baidu.shucheng.search.R.string.add_shelf_dialog_msg, com.baidu.shucheng.search.R.string.common_btn_confirm,
				com.baidu.shucheng.search.R.string.cancel, Gravity.BOTTOM);
		// 确定按钮点击事件
		mDialog.a(new ReadReportConfirmListener(this, mDialog));
		// 取消按钮点击事件
		mDialog.b(new ReadReportCancelListener(this, mDialog));
		return mDialog;
	}

	/**
	 * 返回按钮点击
	 */
	final void handleBack() {
		// Asking to add to the shelf takes priority over the exit confirmation.
		if (shouldAskAddToShelf()) {
			Dialog dialog = createAddShelfDialog();
			dialog.show();
		} else if (com.baidu.shucheng91.zone.c.ah.d()) {
			leavingReader = true;
			showDialog(460);
		} else {
			leavingReader = true;
			hideWaitingLayer();
			exitReader();
		}
	}
}
