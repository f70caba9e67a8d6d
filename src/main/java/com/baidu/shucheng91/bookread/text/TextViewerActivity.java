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

public class TextViewerActivity extends ViewerActivity implements com.baidu.shucheng91.menu.e {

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

	v ttsService;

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

	private dj settingMenuListener;

	com.baidu.shucheng91.setting.settingpopmenu.a.c_2 brightnessMenu;

	com.baidu.shucheng91.bookread.text.c.e listenController;

	dm searchDialog;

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

	private com.baidu.shucheng91.bookread.text.textpanel.l drawLayerListener = new z(this);

	ServiceConnection splitServiceConnection = new am(this);

	s serviceListener = new ax(this);

	Handler fullScreenHandler = new dc(this);

	private View.OnClickListener wrapperClickListener = new dg(this);
	private View.OnClickListener pageClickListener = new aa(this);
	private final BroadcastReceiver screenReceiver2 = new ad(this);

	private Handler noteShareHandler = new ae(this);

	/** 自动滚动的最大步进像素 */
	int scrollStepMax = 3;
	/** 自动滚动的基础间隔 */
	int scrollDelay = 30;
	boolean jumpNextChapter = false;

	private View.OnClickListener blackClickListener = new ao(this);

	private com.baidu.shucheng91.bookread.text.c.m listenListener = new dk(this);

	com.baidu.shucheng91.bookread.text.c.q ttsRegulatorListener = new dl(this);

	private ec dialogCallback = new ap(this);

	public Handler mainHandler = new at(this);

	Handler drawFinishHandler = new av(this);

	Handler adjustHandler = new aw(this);

	Handler chapterHandler = new ay(this);

	private Handler initHandler = new az(this);

	private Handler scrollHandler = new bb(this);

	Handler toolHandler = new bc(this);

	private com.baidu.shucheng91.zone.c.b_2 shareCallback = new cc(this);

	Handler progressHandler = new cd(this);

	private com.baidu.shucheng91.common.as percentListener = new cu(this);

	private View.OnClickListener menuClickListener = new cv(this);

	dh menuCallback = new dh(this);

	Handler delayHandler = new cw(this);

	private boolean waitingViewShowing = false;

	/**
	 * 重试点击处理
	 */
	private View.OnClickListener retryClickListener = new cy(this);

	/**
	 * 等待Layer的handle
	 */
	Handler exitHandler = new cz(this);

	@Override
	public com.baidu.shucheng.ui.frame.l getActivityType() {
		return com.baidu.shucheng.ui.frame.l.text_view;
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
		g(false);
		e(false);
		f(true);
		setContentView(rootLayout);
		parentLayout = (ViewGroup) rootLayout.getParent();
		textBrowseLayout = (RelativeLayout) findViewById(com.baidu.shucheng.search.R.id.textbrowseview);
		initViews();
		rootLayout.setFocusable(true);
		s_2 = false;
		y_2 = settings2.m();
		// A listening session saved in the bundle skips the orientation check, because listening
		// forces portrait (see startListen).
		if ((savedState != null && savedState.getBoolean("isListenScreen", false))) {
			listenScreen = true;
		} else if (!((y_2 == 1) ^ (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
			b(y_2);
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
			textDraw.a(this, aR, true);
			applyLayerType();
		} else {
			textDraw = new TextDraw(themeContext);
			textDraw.a(this, aR, true);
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
		if (savedInstanceState == null || (!aM)) {
			jumpState = getIntent().getIntExtra("key_jump_state", 0);
		} else {
			jumpState = 0;
		}
		if (jumpState != 0) {
			overridePendingTransition(0, 0);
		}
		if (com.baidu.shucheng91.zone.ndaction.al.a) {
			if (U()) {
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
			settingMenuListener = new dj(this);
			settingMenu.a(settingMenuListener);
			settingMenu.b(menuClickListener);
			settingMenu.c(wrapperClickListener);
			settingMenu.d(pageClickListener);
		}
	}

	@Override
	protected void f() {
		super.f();
		if (settings2.as()) {
			com.baidu.shucheng91.bookread.text.textpanel.o.a();
		}
		textSize = (settings2.at() + 12);
		loadReadHistory();
		if (al_2 != null && al_2.equals("history")) {
			av = ap.getInt("chapterIndex");
		}
		ay = av;

		if (jumpState != 0) {
			aM = false;
		}

		checkChapterState();
		if (savedState == null || aL) {
			autoPlayMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if (autoPlayMode == 2) {
				findViewById(com.baidu.shucheng.search.R.id.layout_black).setVisibility(View.VISIBLE);
			}
		} else {
			autoPlayMode = 0;
		}
		if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
			if (savedState == null || aL) {
				autoPlayMode = getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
			} else {
				autoPlayMode = 0;
			}
		}

		if (autoPlayMode != 0) {
			aL = true;
			autoPlayPending = true;
		}

		updateTitle();
	}

	private void ensureBookId() {
		if (aw == null) {
			String oldUrl = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(oldUrl)) {
				aw = e(oldUrl);
			}
		}
	}

	private void checkChapterState() {
		String oldUrl = getIntent().getStringExtra("key_primeval_url");
		if (oldUrl == null || !com.baidu.shucheng91.h.m.e()) {
			return;
		}

		String absolutePath = d(oldUrl);
		String markBookId = e(absolutePath);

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
		if (ap.getBoolean("ro", false)
				|| (al_2 != null && (al_2.equals("chapteractivity") || al_2.equals("online")))) {
			av = ap.getInt("chapterIndex");
			ax = ap.getString("siteID");
			aw = ap.getString("bookID");
			ensureBookId();
			aB = ap.getInt("siteFlag");
			com.baidu.shucheng91.bookread.b.a_2 adManager = com.baidu.shucheng91.bookread.b.a_2.a();
			adManager.a(true);
			adManager.a(aw);
		} else if (!com.nd.android.pandareaderlib.d.g.a(oldUrl)) {
			synchronized (P) {
				ae.a();

				Cursor cursor = ae.i(R);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					av = cursor.getInt(9);
					// A negative stored chapter index is treated as 0.
					av = av < 0 ? 0 : av;
					ax = cursor.getString(10);
					aw = cursor.getString(11);
					ensureBookId();
					aB = cursor.getInt(12);
					com.baidu.shucheng91.bookread.b.a_2 adManager = com.baidu.shucheng91.bookread.b.a_2.a();
					adManager.a(true);
					adManager.a(aw);
				}
				if (cursor != null) {
					cursor.close();
				}

				ae.d();
			}
		}
		if (ax == null) {
			// The site id is read from an "info" file in the same directory as the book.
			Book book = Book.a(new File(R.substring(0, R.lastIndexOf('/') + 1) + "info"));
			if (book != null) {
				ax = book.f();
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
		O();
		if (chapterSource != null) {
			aR.d().g();
			chapterSource = null;
		}
		savedState = null;
		pendingNextChapter = null;
		unbindSmartSplit();
		if (af != null) {
			af.removeMessages(4);
		}
		if (textDraw != null) {
			textDraw.a(this, aR, true);
		}
	}

	@Override
	public void a(Bundle savedInstanceState, Intent oldIntent) {
		pageReady = false;
		resetForNewIntent();
		super.a(savedInstanceState, oldIntent);
		if (al_2 != null && al_2.equals("history")) {
			av = ap.getInt("chapterIndex");
		}
		ay = av;
		if (U()) {
			ndActionController.a(ay);
		}
		if (aR != null) {
			aR.b(ay);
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
		Bundle bundle = ap;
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
		if (TextUtils.isEmpty(U)) {
			return "";
		}
		if (U.lastIndexOf('.') != -1 && U.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
			U = U.substring(0, U.lastIndexOf('.'));
		}
		U = com.baidu.shucheng91.h.m.f(U.trim());
		return U;
	}

	private float getReadPercent() {
		return com.baidu.shucheng91.bookread.text.textpanel.b_2.a().k();
	}

	@Override
	protected es w() {

		if (textDraw == null) {
			return null;
		}
		switch (settings2.aw()) {
		case 0:
			return new es(textDraw.getHeadString(), noteLocation, getReadPercent(), noteIndex);
		case 1:
			return new es(textDraw.getHeadString_h(), noteLocation, getReadPercent(), noteIndex);
		default:
			return new es(textDraw.getHeadString(), noteLocation, getReadPercent(), noteIndex);
		}
	}

	@Override
	protected void a(int id, Object params, Bundle bundle) {
		// Once exitReader sets aP, every later message is dropped, so nothing redraws or
		// reinitialises during teardown.
		synchronized (aP) {
			if (aP) {
				return;
			}
		}
		switch (id) {
		case 4:
			synchronized (pageReady) {
				// Message 4 shows the waiting layer or a progress state only for chapter-switch
				// messages, or for non-1 messages while the draw view is not flagged n.
				if (o_2 && (isChapterSwitchMessage((Integer) params) || ((Integer) params).intValue() != 1
						&& (textDraw == null || !textDraw.n))) {
					if (textDraw != null && textDraw.t()) {
						showWaitingLayer();
					} else {
						a(false, 1);
					}
				}
			}
			break;
		case 5:
			hideWaitingLayer();
			i();
			break;
		case 6:
			af.removeMessages(4);
			showWaitingLayer();
			break;
		case 7:
			af.removeMessages(4);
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
			i();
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
				i();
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
		String absolutePath = d(com.baidu.shucheng.search.R.array.fileEndingHTML) ? textDraw.getPasePath() : R;
		Intent intent = new Intent(this, ChapterIdentify.class);
		Bundle data = new Bundle();
		data.putString("absolutePath", absolutePath);
		if (T != null)
			data.putString("chapterName", T);
		data.putInt("code", com.nd.android.pandareaderlib.b.j.a(absolutePath));
		intent.putExtras(data);
		String markBookId = e(getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("filepath", R);
		intent.putExtra("markBookId", markBookId);
		intent.putExtra("chapterIndex", av);
		intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", T);
		intent.putExtra("read_location", settings2.aw() == 0 ? textDraw.getReadLocation() : textDraw
				.getShowLocation_h());
		intent.putExtra("percent", getReadPercent());
		intent.putExtra("_index", settings2.aw() == 0 ? textDraw.getIndex() : textDraw.getIndex_h());
		startActivityForResult(intent, 989);
	}

	@Override
	protected boolean x() {
		if (!TextUtils.isEmpty(V)) {
			if (chapterSource == null) {
				new Thread(new cq(this)).start();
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
					af.sendEmptyMessage(105);
					return true;
				}
			}
		}

		com.baidu.shucheng91.h.o.a("[initialize]" + V);

		long location = 0;
		int sectOffset = 0;
		// The saved offset is used once and then removed, so a later initialize falls back to the
		// intent bundle.
		if ((savedState != null) && savedState.containsKey("offset") && (savedState.containsKey("index"))) {
			location = savedState.getLong("offset");
			sectOffset = savedState.getInt("index");
			aF = savedState.getInt("actualoffset", aF);
			savedState.remove("offset");
			savedState.remove("index");
		} else {
			location = ap.getLong("location");
			sectOffset = ap.getInt("sectOffset");
		}

		smartSplitEnabled = this.settings2.y();

		if (!this.a(R, com.baidu.shucheng.search.R.array.fileEndingWebText)
				&& ((this.aK == null) || (!this.aK.b()))) {
			if (b(".chm") || b(".epub")) {
				smartSplitEnabled = false;
			} else {
				if (!TextUtils.isEmpty(aw)) {
					smartSplitEnabled = false;
				}
			}
		} else {
			smartSplitEnabled = false;
		}

		if (!smartSplitEnabled || !(b(".txt") || b(".htm") || b(".html"))) {
			smartSplitEnabled = false;
		} else {
			smartSplitEnabled = true;
			restartSmartSplit();
		}
		try {
			if (Y) {
				textDraw.a(this, aR, false);
			} else {
				textDraw.a(this, aR, false);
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
			aF = 0;
			sectOffset = 0;
		} else if (jumpState == -2) {
			location = 0;
			aF = 0;
			sectOffset = 0;
		}

		aM = true;
		textDraw.a();

		textDraw.a(location, sectOffset, aF);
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
		if (com.baidu.shucheng91.common.a_2.h() && !canOpenInPlace(aF)) {
			refreshPage();
		} else if (textDraw != null) {
			textDraw.a((Canvas) null);
		}
		showReturnMessage();
		result = true;
		return result;
	}

	private void updateTitle() {
		if (Y) {
			U = defaultName(getIntent().getStringExtra("chapterName"));
		} else if (getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url")
						.contains("ndaction:readonline") || getIntent().getExtras()
						.getString("key_primeval_url").contains("ndaction:listenonline"))) {
			U = com.baidu.shucheng91.h.m.i(R.substring(R.lastIndexOf('/') + 1).trim());
		} else {
			U = com.baidu.shucheng91.h.m.i(R.substring(R.lastIndexOf('/') + 1));
		}
	}

	private String defaultName(String pri) {
		return TextUtils.isEmpty(pri) ? (TextUtils.isEmpty(X) ? "" : X) : pri;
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

	private void updateStateBanner() {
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
			aL = false;
		}

		// After BACK, j() is true and page turns are blocked. Only a running search is cancelled
		// (message 104).
		if (j()) { // 点击完返回键后,不能进行翻页操作
			if (searching) {
				af.sendEmptyMessage(104);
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
				if ((textDraw == null || !textDraw.z()) && pageReady && (!j()) && !aL) {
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
				if ((textDraw == null || !textDraw.z()) && pageReady && (!j()) && !aL) {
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
						if (a(800L)) {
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
		synchronized (aP) {
			aP = true;
			af.removeMessages(105);
			af.removeMessages(101);
			af.removeMessages(2);
			if (initHandler != null) {
				initHandler.removeMessages(60634);
				initHandler.removeMessages(0);
			}
		}
		/* 添加是否显示插屏广告 */
		if (com.baidu.shucheng91.bookread.b.a_2.a().e()) {
			com.baidu.shucheng91.bookread.b.a_2.a().a(new dd(this));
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
		if (j()) {// 点击完返回键后,不能进行翻页操作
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
				aF = (int) textDraw.getActualOffset();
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
				new Timer().schedule(new de(this), 300);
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
						aF = (int) textDraw.getActualOffset();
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
		return !(autoScrolling || autoScroll2 || textDraw.K() || textDraw.U() || j() || searching || isSearchPanelShown())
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
		if (com.baidu.shucheng91.payment.x.a(aw) == null) {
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
		if (com.baidu.shucheng91.bookread.b.a_2.a() != null && !com.baidu.shucheng91.bookread.b.a_2.a().c()) {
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
			searchPanel.a(new di(this));
		}
		searchPanel.show();
		searchPanel.setOnDismissListener(new ab(this));
		searchPanel.k().setOnFocusChangeListener(new ac(this));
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
		if (v) {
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
		if (!listenScreen && (y_2 != settings2.m())) {
			aO = false;
			com.baidu.shucheng91.bookread.text.textpanel.a.c_2.a().d();
			b(settings2.m());
			v = false;
			return;
		}
		if (!notInitialized && (!(textDraw != null && textDraw.u()))) {
			if (settings2.as()) {
				com.baidu.shucheng91.h.o.a("settingchange:open");
				com.baidu.shucheng91.common.ab.a(true);
				textBrowseLayout.removeView(textDraw);
				addTextDraw(textBrowseLayout);
				textDraw.a(this, aR, false);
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
				textDraw.a(noteLocation, noteIndex, aF);
				textDraw.F();
				settings2.i(false);
				textDraw.invalidate();
			} else if (textDraw == null) {
				af.sendEmptyMessage(1);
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
		if (v) {
			super.onPause();
			return;
		}
		if (af != null) {
			af.sendEmptyMessage(104);
		}
		this.i();
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
		if (delayHandler != null) {
			delayHandler.removeMessages(114);
		}
		stopScrolling(false);
		i(true);

		super.onPause();
		autoScrolling = false;
		bitmapOperationCount = com.nd.android.pandareaderlib.d.a_2.a().b();
		if (searchPanel != null && searchPanel.k() != null)
			com.baidu.shucheng91.h.m.a(searchPanel.k());
	}

	@Override
	protected void i(boolean state) {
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
			aF = (int) textDraw.getActualOffset();
			if (state) {
				if (!skipSaveOnPause) {
					N();
				}
			} else {
				N();
			}
		}
	}

	private void saveDrawCache() {
		// The first page is cached only when leaving the reader with aO set. The draw view is then
		// detached, so onDestroy does not tear down a view whose bitmap is now in the cache.
		if (textDraw != null && aR != null && aO && leavingReader) {
			com.baidu.shucheng91.bookread.text.textpanel.a.a_2 cache = new com.baidu.shucheng91.bookread.text.textpanel.a.a_2(
					aR.h(), aw, ax, com.baidu.shucheng91.bookread.text.textpanel.b_2.a().e(),
					getIntent().getStringExtra("key_primeval_url"));
			com.baidu.shucheng91.bookread.text.textpanel.a.f d = new com.baidu.shucheng91.bookread.text.textpanel.a.f();
			d.a(V);
			d.b(com.baidu.shucheng91.bookread.text.textpanel.b_2.a().f());
			d.a(av);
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
		if (v) {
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
		af.removeMessages(103);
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
			com.baidu.shucheng91.bookread.b.a_2.a().b();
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
				File file = new File(com.nd.android.pandareaderlib.d.b.b_2.f(ad));
				if (file != null && file.exists()) {
					file.delete();
				}
			}
			if (textDraw != null && !notInitialized && textDraw.J()) {
				N();
			}
			com.baidu.shucheng91.bookread.b.a_2.a().b();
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
					ap = data.getExtras();
					// Returning to the same file and chapter jumps in place instead of reopening.
					if (R.equals(absolutePath) && textDraw != null
							&& (T == null || T.equals(chapterName))) {
						long location = ap.getLong("location");
						int sectOffset = ap.getInt("sectOffset");
						a(false, 0);
						if (textDraw != null) {
							textDraw.setWaiting(true);
						}
						textDraw.setOffset(location, sectOffset, true, false);
						refreshPage();
						return;
					}
					R = data.getExtras().getString("absolutePath");

					T = data.getExtras().getString("chapterName");
					int index = R.lastIndexOf('.');
					// The extension is kept unchanged when the new path has no dot.
					Q = index >= 0 ? R.toLowerCase(Locale.getDefault()).substring(index) : Q;
					ap = data.getExtras();
					a(false, 0);
					if (textDraw != null) {
						textDraw.setWaiting(true);
					}
					if (textDraw != null) {
						textDraw.setWaiting(true);
					}
					af.sendEmptyMessage(2);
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
				if (aR != null) {
					aR.b();
				}
			}
			if (resultCode == RESULT_OK) {
				// The chosen chapter reopens through a(null, data), reusing the new-intent path.
				av = data.getIntExtra("chapterIndex", 0);
				a(null, data);
				return;
			}
		}
		if (requestCode == 9990 && resultCode == RESULT_OK && data != null) {
			startActivity(data);
			this.finish();
		} else if (requestCode == 1655) {
			if (settings2.as()) {
				a(false, 0);
				if (textDraw != null) {
					textDraw.setWaiting(true);
				}

			}
		} else if (requestCode == 10000) {
			if (resultCode == -1) {
				a(data.getIntExtra("chapterIndex", 0), false, 0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
		} else if (requestCode == 10010) {
			if (resultCode == -1) {
				b(data.getIntExtra("chapterIndex", 0), false, 0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
		} else if (requestCode == 5698) {
			a(false, 0);
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			af.sendEmptyMessage(1);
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
						ap.putLong("location", textV);
						ap.putInt("sectOffset", currentIndex);
						ap.putInt("actualOffset", actualOffset);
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
		new af(this).start();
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
					if (Y) {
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
							if (Z)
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
							com.baidu.shucheng91.bookread.ndb.c.a.a_2 advertised = new ai(this, this);
							if (jumpNextChapter) {
								chapterIndex++;
								advertised.a(chapterIndex);
							} else {
								chapterIndex--;
								advertised.a(chapterIndex);
							}
							advertised.b(X);
							advertised.a(getIntent().getStringExtra("key_primeval_url"));
							advertised.a(W, 1, 0);
						}

					} else if (!b(".zip") && !b(".rar")) {
						if (i == 1) {
							if (U()) {
								if (aG != null && av >= aG.g() - 1) {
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
							if (b(".txt")) {
								findViewById(com.baidu.shucheng.search.R.id.di_end2).setVisibility(View.VISIBLE);

							} else if (b(".ndb") || b(".ndz")) {
								findViewById(com.baidu.shucheng.search.R.id.di_end2).setVisibility(View.GONE);
							} else {
								findViewById(com.baidu.shucheng.search.R.id.di_end2).setVisibility(View.VISIBLE);
							}
							if (U()
									&& getIntent().getExtras().getString("key_primeval_url") != null
									&& (getIntent().getExtras().getString("key_primeval_url")
											.contains("ndaction:readonline") || getIntent().getExtras()
											.getString("key_primeval_url")
											.contains("ndaction:listenonline"))) {
								String chapterContent = this.getChapterName(aw, av + 1);
								if (chapterContent == null || chapterContent.equals("")) {
									if (com.baidu.shucheng91.download.r.b()) {
										// Online chapter names are held in groups of 20, numbered
										// from 1. For next chapter 40 (av = 39), the group is
										// 40/20 + 1 = 3, and the slot is 40 % 20 = 0 in aC.
										int zones = (av + 1) / 20 + 1;
										if (aG != null) {
											if (aG.d() != zones) {
												// A different group number from the loaded one
												// triggers a load of the needed group before the
												// name lookup.
												a(-2, false, true, false, isTextDrawIdle(), false);
											}
										} else {
											a(-2, false, true, false, isTextDrawIdle(), false);
										}

										if (av + 1 > aG.g() - 1) {
											((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end))
													.setText(com.baidu.shucheng.search.R.string.common_label_none);
										} else if (aC != null && !aC.isEmpty()) {
											// A slot past the end of the loaded names shows the
											// "none" label instead of throwing.
											if (((av + 1) % 20) <= aC.size() - 1) {
												((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(aC
														.get((av + 1) % 20));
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
								} else if (ag_2 != null) {
									if (b(".ndz"))
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(ag_2.getName().substring(
												0, ag_2.getName().lastIndexOf('.')));
									else if (b(".chm")) {
										String aim = aH.d(az).a();
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(aim);
									} else if (b(".epub")) {
										int index = aI.c(av);
										String aim = aI.d(index).c();
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(aim);
									} else
										((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_end)).setText(ag_2.getName());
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
							} else if (ah_2 != null) {
								if (b(".ndz"))
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(ah_2.getName().substring(0,
											ah_2.getName().lastIndexOf('.')));
								else if (b(".chm")) {
									String aim = aH.d(aA).a();
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(aim);
								} else if (b(".epub")) {
									int index = aI.b(av);
									String aim = aI.d(index).c();
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(aim);
								} else
									((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(ah_2.getName());
							} else {
								((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(com.baidu.shucheng.search.R.string.common_label_none);
							}

							if (U()
									&& getIntent().getExtras().getString("key_primeval_url") != null
									&& (getIntent().getExtras().getString("key_primeval_url")
											.contains("ndaction:readonline") || getIntent().getExtras()
											.getString("key_primeval_url")
											.contains("ndaction:listenonline"))) {
								String chapterContent = this.getChapterName(aw, av - 1);

								if (chapterContent == null || chapterContent.equals("")) {
									if (com.baidu.shucheng91.download.r.b()) {
										// Before the first chapter there is no previous name to
										// fetch, so "none" is shown.
										if ((av - 1) < 0) {
											((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head))
													.setText(com.baidu.shucheng.search.R.string.common_label_none);
										} else {
											int zones = (av - 1) / 20 + 1;
											if (aG != null) {
												if (aG.d() != zones) {
													a(-1, false, true, false, isTextDrawIdle(), false);
												}

											} else {
												a(-1, false, true, false, isTextDrawIdle(), false);
											}
											if (aC != null && !aC.isEmpty()) {
												if (((av - 1) % 20) <= aC.size() - 1) {
													((TextView) findViewById(com.baidu.shucheng.search.R.id.jumpgoal_head)).setText(aC
															.get((av - 1) % 20));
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
						if ((as + 1) < ar.size()) {
							String s = ar.get(as + 1);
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
						if (as < 1) {
							adjacentFileName = null;
						} else {
							String s = ar.get((as - 1));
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
			dialog.a(com.baidu.shucheng.search.R.string.common_btn_confirm, new al(this, id));
			dialog.b(com.baidu.shucheng.search.R.string.cancel, new an(this));
			return dialog.a();
		}
		case 460: {
			return new com.baidu.shucheng91.common.widget.dialog.n(this).a(com.baidu.shucheng.search.R.string.hite_humoral)
					.b(com.baidu.shucheng.search.R.string.hint_exit_textviewer)
					.a(com.baidu.shucheng.search.R.string.common_btn_confirm, new ak(this))
					.b(com.baidu.shucheng.search.R.string.cancel, new aj(this)).a();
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
		if (b(".txt")) {
			if (al_2 != null && al_2.equals("filebrowser")) {
				this.finish();
			} else if (al_2 != null && al_2.endsWith("chapteractivity")) {
				this.finish();
			} else {
				String s = R.substring(0, R.lastIndexOf('/'));
				Intent intent = new Intent(this, FileBrowser.class);
				Bundle bundle = new Bundle();
				bundle.putString("Path", s);
				intent.putExtras(bundle);
				putReadExtras(intent);
				startActivity(intent);
				finish();
			}

		} else if (b(".umd")) {
			Bundle bundle = new Bundle();
			if (settings2.aw() == 1) {
				bundle.putLong("totalOffset", textDraw.getShowLocation_h());
				bundle.putInt("offset", textDraw.getIndex_h());
			} else {
				bundle.putLong("totalOffset", textDraw.getReadLocation());
				bundle.putInt("offset", textDraw.getIndex());
			}
			Intent intent = new Intent(this, UMDContents.class);
			intent.putExtra("absolutePath", R);
			intent.putExtras(bundle);
			putReadExtras(intent);
			startActivity(intent);
		} else if (b(".chm")) {
			Intent intent = new Intent(getBaseContext(), CHMIndex2Activity.class);
			intent.putExtra("absolutePath", R);
			intent.putExtra("chapterIndex", ay);
			intent.putExtra("key_end_content_list", endContentIndex);
			putReadExtras(intent);
			startActivityForResult(intent, 10000);
		} else if (b(".epub")) {
			Intent intent = new Intent(this, EpubInfoActivity.class);
			intent.putExtra("absolutePath", R);
			intent.putExtra("chapterIndex", ay);
			intent.putExtra("code_request_info_content", 1);
			intent.putExtra("key_end_content_list", endContentIndex);
			putReadExtras(intent);
			startActivityForResult(intent, 10010);
		}
	}

	private void putReadExtras(Intent intent) {
		String markBookId = e(getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("filepath", R);
		intent.putExtra("markBookId", markBookId);
		intent.putExtra("chapterIndex", av);
		intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", T);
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
			if (j()) {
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
				b(0);
				return;
			}
			settings2.d(0);
			b(0);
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
			searchDialog = new dm(this, false, menuCallback, aw);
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
		com.baidu.shucheng91.h.o.a(TAG, "prev => currentPosition:" + as + ",currentChapterIndex:" + ay);
		waitForDraw();
		if (pageReady) {
			if (U() && getIntent().getExtras().getString("key_primeval_url") != null
					&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent()
							.getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
				loadPrevOnline(fromPosition, autoMatch);
			} else if (b(".umd")) {
				// UMD positions are the page location plus the in-page index. A -1 from
				// UMDContents means no chapter exists in that direction.
				int location = settings2.aw() == 1 ? (int) (textDraw.getShowLocation_h() + textDraw.getIndex_h())
						: (int) (textDraw.getReadLocation() + textDraw.getIndex());
				int target;
				if (b(".umd")) {
					target = UMDContents.a((long) location, 1);
				} else {
					target = -1;
				}
				if (target == -1) {
					com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.first_chapter);
				} else {
					a(false, 0);
					if (textDraw != null) {
						textDraw.setWaiting(true);
					}
					textDraw.setOffset(target, 0, true, false);
					refreshPage();
				}
			} else if (S() && textDraw != null && textDraw.P() && fromPosition) {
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
				if (!e(showHint ? -1 : -3)) {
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
		com.baidu.shucheng91.h.o.a(TAG, "next => currentPosition:" + as + ",currentChapterIndex:" + ay);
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
		if (U() && getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent()
						.getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			loadNextOnline(autoScroll, nextMode, fromPosition, autoPurchase);
		} else if (b(".umd")) {
			int location = settings2.aw() == 1 ? (int) (textDraw.getShowLocation_h() + textDraw.getIndex_h())
					: (int) (textDraw.getReadLocation() + textDraw.getIndex());
			int target;
			if (b(".umd")) {
				target = UMDContents.a((long) location, 2);
			} else {
				target = -1;
			}
			if (target == -1) {
				showChapterEndDialog(-1);
			} else {
				a(false, 0);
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
			} else if (Q() && textDraw != null && textDraw.P() && fromPosition) {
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
				if (!b(autoScroll, nextMode)) {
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
		return !U() || (mode == 1 || mode == 2) && !com.baidu.shucheng91.common.a_2.h()
				|| com.baidu.shucheng91.h.m.a((Context) this);
	}

	@Override
	protected boolean b(boolean forward, int mode) {
		boolean returnValue = false;
		if (pageReady) {
			if (canOpenInPlace(mode)) {
				// With no neighbouring file (ag_2 and ai both null), F() shows the end-of-book
				// dialog.
				if (ag_2 == null && ai == null) {
					F();
				} else {
					com.baidu.shucheng91.bookshelf.h.a(ag_2);
					i(false);
					if (b(".epub")) {
						if (aI == null) {
							aI = com.baidu.shucheng91.bookread.epub.f.a(R);
						}
						b(aI.c(av), forward, -2, mode);
					} else if (b(".chm")) {
						a(az, forward, -2, mode);
					} else if (a(ag_2.getAbsolutePath(), com.baidu.shucheng.search.R.array.fileEndingText)) {
						a(ag_2.getAbsolutePath(), null, forward, 0, mode);
					} else if (a(ag_2.getAbsolutePath(), com.baidu.shucheng.search.R.array.fileEndingHTML)) {
						b(ag_2.getAbsolutePath(), null, forward, 0, mode);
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
	protected void a(String absolutePath, String chapterName, boolean isDevaluation, int endMode,
			int nextMode) {
		if (canOpenInPlace(nextMode)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			intent.putExtras(a(absolutePath, chapterName));
			intent.putExtra("key_auto_scroll", isDevaluation);
			intent.putExtra("key_auto_playbook", nextMode);
			intent.putExtra("key_jump_state", endMode);
			a(null, intent);
		} else {
			super.a(absolutePath, chapterName, isDevaluation, endMode, nextMode);
			finish();
		}
	}

	@Override
	protected void a(int sectIndex, boolean autoScroll, int endMode, int nextMode) {
		if (canOpenInPlace(nextMode)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle data = new Bundle();
			data.putString("from", "filebrowser");
			data.putString("absolutePath", R);
			data.putInt("sectOffset", 0);
			data.putInt("chapterIndex", sectIndex);
			data.putBoolean("key_auto_scroll", autoScroll);
			data.putInt("key_auto_playbook", nextMode);
			data.putInt("key_jump_state", endMode);
			intent.putExtras(data);
			a(null, intent);
		} else {
			super.a(sectIndex, autoScroll, endMode, nextMode);
		}
	}

	@Override
	protected void b(int sectIndex, boolean autoScroll, int endMode, int nextMode) {
		if (canOpenInPlace(nextMode)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle data = new Bundle();
			data.putString("from", al_2);
			data.putString("absolutePath", R);
			data.putInt("sectOffset", 0);
			data.putInt("chapterIndex", sectIndex);
			data.putBoolean("key_auto_scroll", autoScroll);
			data.putInt("key_auto_playbook", nextMode);
			data.putInt("key_jump_state", endMode);
			intent.putExtras(data);
			a(null, intent);
		} else {
			super.b(sectIndex, autoScroll, endMode, nextMode);
		}
	}

	@Override
	protected void b(String absolutePath, String chapterName, boolean forward, int endMode,
			int nextMode) {
		if (canOpenInPlace(nextMode)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			intent.putExtras(a(absolutePath, chapterName));
			intent.putExtra("key_auto_scroll", forward);
			intent.putExtra("key_auto_playbook", nextMode);
			intent.putExtra("key_jump_state", endMode);
			a(null, intent);
		} else {
			super.b(absolutePath, chapterName, forward, endMode, nextMode);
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
				.a(styles, scrollStyle, new as(this))
				.a(com.baidu.shucheng.search.R.string.common_btn_confirm, new ar(this))
				.b(com.baidu.shucheng.search.R.string.cancel, new aq(this)).a().show();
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
		a(false, 0);

		if (textDraw != null) {
			textDraw.setWaiting(true);
		}

		new au(this).start();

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
			if (aG == null) {
				W();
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
			if (com.baidu.shucheng91.payment.x.a(aw) == null) {
				try {
					com.baidu.shucheng91.payment.r.a(aw, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			com.baidu.shucheng91.zone.ndaction.j ndIntent = com.baidu.shucheng91.zone.ndaction.j
					.a(getIntent().getStringExtra("key_primeval_url"));

			String bookType = String.valueOf(com.baidu.shucheng91.common.bd.d(ndIntent.c())
					.g());

			Bundle shareIntent = new Bundle();
			shareIntent.putInt("chapterIndex", av);
			shareIntent.putLong("location", readLocation);
			shareIntent.putInt("sectOffset", readState);
			shareIntent.putString("siteid", ax);
			shareIntent.putString("bookid", aw);
			shareIntent.putString("restype", bookType);
			shareIntent.putString("chaptersurl", aG.i());
			shareIntent.putString("bookname", aG.e());
			shareIntent.putInt("siteFlag", 1);
			shareIntent.putString("from", "TextViewer");
			shareIntent.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtras(shareIntent);
			String markBookId = e(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", R);
			intent.putExtra("markBookId", markBookId);
			intent.putExtra("chapterIndex", av);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", T);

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
		if (j()) {
			return;
		}
		ay = av;
		// ay keeps the chapter index from before the move, and av becomes the target.
		av++;
		if (textDraw != null) {
			textDraw.setWaiting(true);
		}
		new bw(this, force, autoPurchase, autoScroll, nextMode, fromLastPosition).start();
	}

	private void shareSale(SaleBean$SaleInfo sale, com.baidu.shucheng91.d.a.b_2 chapterControl) {
		try {
			if (null != sale && !TextUtils.isEmpty(sale.getHref()) && chapterControl != null) {
				String oldUrl = getIntent().getStringExtra("key_primeval_url");
				if (!TextUtils.isEmpty(oldUrl)) {
					com.baidu.shucheng91.zone.ndaction.j ndIntent = com.baidu.shucheng91.zone.ndaction.j.a(oldUrl);
					if (ndIntent != null && !TextUtils.isEmpty(ndIntent.c())) {
						if (com.baidu.shucheng91.download.r.b()) {
							String absPath = d(oldUrl);
							String bid = aw;
							bid = TextUtils.isEmpty(bid) ? e(absPath) : bid;
							String name = com.baidu.shucheng91.h.m.c(absPath);
							com.baidu.shucheng91.zone.c.ap shareTask = new com.baidu.shucheng91.zone.c.ap(
									bid, name);
							shareTask.a(this);
							shareTask.a(true);
							shareTask.a(sale.getHref());
							String aim = com.baidu.shucheng91.zone.c.ah
									.a(ndIntent.c());
							shareTask.a(ndIntent.c(), ax, aim);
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
				i();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPrevOnline(boolean showHint, boolean autoMctch) {
		loadPrevChapter(true, showHint, autoMctch);
	}

	private void loadPrevChapter(boolean force, boolean showHint, boolean autoMctch) {
		ay = av;
		av--;
		// Before the first chapter, the index is restored and only a toast is shown. No load is
		// started.
		if (av < 0) {
			av++;
			textDraw.a();
			com.baidu.shucheng.ui.common.d.a(com.baidu.shucheng.search.R.string.first_chapter);
		} else {
			if (textDraw != null)
				textDraw.setWaiting(true);
			new ci(this, force, autoMctch, showHint).start();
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
	protected synchronized void D() {
		// Does nothing once the reader is exiting (aP true) or before aP exists.
		if (aP == null || aP) {
			return;
		}
		if (TextUtils.isEmpty(Q)) {
			com.baidu.shucheng91.h.o.b("extension is empty or null may be has bug");
			Q = "";
		}
		if (U()) {
			if (com.baidu.shucheng91.zone.ndaction.al.a) {
				if (ndActionController != null && ndActionController.b()) {
					ndActionController.a(new co(this));
				} else {
					this.finish();
				}
			} else {
				aR = new com.baidu.shucheng91.bookread.text.textpanel.a.j(this,
						getIntent().getStringExtra("key_primeval_url"), aw, ax, aB, av);
				aR.a();
				a(aR.k());
				// When the online source reports its own chapter, both the current and previous
				// indices follow it.
				if (aR.i()) {
					ay = aR.e();
					av = aR.e();
				}
				if (aR.d() != null) {
					V = aR.d().b();
				}
				R = V;
				if (af != null) {
					af.sendEmptyMessage(1);
					aN = true;
				}
			}

		} else {
			super.D();
			f();
			// Only an existing chapter source is replaced from aR; a null one stays null.
			if (chapterSource != null) {
				chapterSource = aR.d().e();
			}
			com.baidu.shucheng91.bookread.text.textpanel.a.g book = new com.baidu.shucheng91.bookread.text.textpanel.a.g();
			book.a(av);
			book.c("");
			book.a(getContentId());
			book.b(V);
			book.d(T);
			if( b(".ndz") ){
				book.e( com.baidu.shucheng91.h.m.i(T) );
			}else if (b(".epub") || b(".ndz") || b(".chm")) {
				book.e( com.baidu.shucheng91.h.m.i(T));
			}else{
				book.e(getChapterTitle());
			}
			book.a(chapterSource);
			aR = new com.baidu.shucheng91.bookread.text.textpanel.a.k(this, av, book);
			aR.a(R);
			aR.a();
			a(aR.k());
			if (af != null) {
				af.sendEmptyMessage(1);
				aN = true;
			}
		}

	}

	private void postBookInfo(com.baidu.shucheng91.zone.novelzone.d bookinfo) {
		af.post(new cp(this, bookinfo));
	}

	final boolean showAdView() {
		if (adView == null) {
			adView = new BookAdView(this);
			adView.setOnCloseListener(new cr(this));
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
		com.baidu.shucheng91.bookread.ndb.d.a_2.a(this, new cs(this, forward, nextMode, endMode,
				index));
	}

	@Override
	protected void E() {
		super.E();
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

			E();
			es history = w();
			if (Y) {
				addMagazineNote(history.a, history.b, history.c, history.d, startOffset, endOffset);
			} else {
				if (history != null) {
					addNote(history.a, history.b, history.c, history.d, startOffset, endOffset);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void addNote(String s, long textLocation, float percent, int index, long characterOffset,
			long characterLength) {
		synchronized (P) {
			ae.a();

			try {
				int startY = (int) textDraw.a(TextDraw.i_3, TextDraw.i_3,
						textDraw.getNoteStartY(), textDraw.getNoteStartY());
				com.baidu.shucheng91.favorite.a.c_2 note = new com.baidu.shucheng91.favorite.a.c_2();
				note.a(R);
				note.c(ay);
				note.b(textLocation);
				note.b(s);
				// Percent is stored as a whole number by truncation, so 0.375 becomes 37.
				note.a((int) (percent * 100));
				note.a(System.currentTimeMillis());
				note.b(index);
				note.d(aw);
				note.e(ax);
				note.d(aB);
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
				if (!(d(com.baidu.shucheng.search.R.array.fileEndingText) || d(com.baidu.shucheng.search.R.array.fileEndingHTML))) {
					if( b(".umd")){
						note.c(UMDContents.getChapterName(index + textLocation));
					}else{
						note.c(T);
					}
				} else {
					note.c(R.substring(R.lastIndexOf('/') + 1));
				}

				ae.a(note);
				if (!U() && al_2 != null) {
					al_2.equals("chapteractivity");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ae.d();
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
			note.a(com.nd.android.pandareaderlib.parser.ndb.d.a(201, W, X));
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
			note.d(e(key_primeval_url));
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
		if (b(".txt")) {
			String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
			if (key_primeval_url == null || key_primeval_url.equals("")) {
				s = R.substring(V.lastIndexOf('/') + 1);
			} else {
				s = com.baidu.shucheng91.h.m.c(key_primeval_url);
			}
		} else if (d(com.baidu.shucheng.search.R.array.fileEndingHTML)) {
			s = R.substring(R.lastIndexOf('/') + 1);
		} else if (b(".ndb")) {
			s = R.substring(R.lastIndexOf('/') + 1);
		} else if (b(".umd")) {
			s = R.substring(R.lastIndexOf('/') + 1);
		} else if (b(".ndz")) {
			s = R.substring(R.lastIndexOf('/') + 1);
		} else if (b(".chm")) {
			s = R.substring(R.lastIndexOf('/') + 1);
		} else if (b(".epub")) {
			s = R.substring(R.lastIndexOf('/') + 1);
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
			if (Y) {
				String magazineName = getIntent().getStringExtra("magazineName");
				long magazineID = getIntent().getLongExtra("magazineId", -1);
				int intentChapterIndex = getIntent().getIntExtra("chapterIndex", 0);
				if (settings2.aw() == 0) {
					cursor = dao.a(com.nd.android.pandareaderlib.parser.ndb.d.a(201,
							magazineID, intentChapterIndex, noteLocation, noteIndex, magazineName),
							String.valueOf(magazineID), getIntent()
									.getStringExtra("key_primeval_url"), intentChapterIndex,
							T, noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				} else {
					cursor = dao.a(
							com.nd.android.pandareaderlib.parser.ndb.d.a(201,
									magazineID, intentChapterIndex, noteLocation, noteIndex,
									magazineName),
							String.valueOf(magazineID),
							getIntent().getStringExtra("key_primeval_url"), intentChapterIndex, T,
							noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				}
			} else {
				String bookID = e(getIntent().getStringExtra("key_primeval_url"));
				cursor = dao.a(R, bookID, getIntent().getStringExtra("key_primeval_url"),
						av, T, noteLocation, noteIndex, endofcurrentline, idex,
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

		aR.b(actualOffset, nextLineActualOffet);
		if (textDraw != null) {
			if (!settings2.aN()) {
				textDraw.getCurrentPage().a(false);
				textDraw.invalidate();
			}
		}
		com.baidu.shucheng91.favorite.d dao = new com.baidu.shucheng91.favorite.d();
		dao.a();
		try {
			if (Y) {
				String magazineName = getIntent().getStringExtra("magazineName");
				long magazineID = getIntent().getLongExtra("magazineId", -1);
				int intentChapterIndex = getIntent().getIntExtra("chapterIndex", 0);
				if (settings2.aw() == 0) {
					return dao.b(com.nd.android.pandareaderlib.parser.ndb.d.a(201,
							magazineID, intentChapterIndex, noteLocation, noteIndex, magazineName),
							String.valueOf(magazineID), getIntent()
									.getStringExtra("key_primeval_url"), intentChapterIndex,
							T, noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				} else {
					return dao.b(
							com.nd.android.pandareaderlib.parser.ndb.d.a(201,
									magazineID, intentChapterIndex, noteLocation, noteIndex,
									magazineName),
							String.valueOf(magazineID),
							getIntent().getStringExtra("key_primeval_url"), intentChapterIndex, T,
							noteLocation, noteIndex, endofcurrentline, idex, actualOffset,
							nextLineActualOffet);
				}
			} else {
				String bookID = e(getIntent().getStringExtra("key_primeval_url"));
				return dao.b(R, bookID, getIntent().getStringExtra("key_primeval_url"),
						av, T, noteLocation, noteIndex, endofcurrentline, idex,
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
			a(0);
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		i();
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
	}

	private String getContentId() {
		String contenId = null;
		if (!TextUtils.isEmpty(at_2)) {
			contenId = at_2;
		} else if (b(".epub")) {
			contenId = R;
		} else if (b(".chm")) {
			contenId = R;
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
				from = com.baidu.shucheng91.h.m.c(d(key_primeval_url));
			}
			if (TextUtils.isEmpty(from)) {
				if (d(com.baidu.shucheng.search.R.array.fileEndingText)
						|| d(com.baidu.shucheng.search.R.array.fileEndingHTML)) {
					from = U;
				} else {
					from = T;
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
					String absolutePath = d(com.baidu.shucheng.search.R.array.fileEndingHTML) ? textDraw.getPasePath()
							: R;

					Intent intent = new Intent(this, SmartSplitChapter.class);
					Bundle data = new Bundle();
					data.putString("absolutePath", absolutePath);
					data.putString("chapterName", T);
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
				b(0);
				autoPlayPending = false;
				return;
			}
			settings2.d(0);
			b(0);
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
	protected void F() {
		super.F();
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
		shareData.a(aw);
		shareData.g(getCoverPath());
		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		int restype = Integer.valueOf(String.valueOf(com.baidu.shucheng91.common.bd.d(com.baidu.shucheng91.zone.ndaction.j.a(primevalUrl)
				.c())
				.g())).intValue();
		shareData.a(restype);
		shareData.e(NetParameters.getBookDetailUrl(aw));
		return shareData;
	}

	private String getCoverPath() {
		String cover = getDefaultCoverPath();
		String fileName = R;
		if (!TextUtils.isEmpty(aw)) {
			com.baidu.shucheng91.bookshelf.p bookshelf = new com.baidu.shucheng91.bookshelf.p();
			ArrayList<com.baidu.shucheng91.bookshelf.o> bookInfo = bookshelf.b(aw);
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
		if (U()) {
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
	public void a(DownloadData state) {
		if (state.i() == 16) {
			if (listenController != null) {
				listenController.a(false, true);
			}
		} else {
			super.a(state);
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
			if (aQ || !com.baidu.shucheng91.common.a_2.h()) {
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
				((TextView) waitingView.findViewById(com.baidu.shucheng.search.R.id.wati_btn_return)).setOnClickListener(new cx(this));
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
	public boolean a(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (textDraw != null && textDraw.U()) {
				d(false);
			}
			break;
		default:
			break;
		}
		return super.a(event);
	}

	/**
	 * 分享
	 */
	@Override
	public void I() {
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
	public boolean j() {
		// While the waiting layer is shown, the reader reports itself busy, which blocks page
		// turns and listening.
		if (waitingViewShowing) {
			return true;
		}
		return super.j();
	}

	public void shareSaleInfo(SaleBean$SaleInfo info) {
		try {
			if (null != info && !TextUtils.isEmpty(info.getHref())
					&& ndActionController != null) {
				String oldUrl = getIntent().getStringExtra("key_primeval_url");
				if (U() && TextUtils.isEmpty(oldUrl)) {
					oldUrl = ((com.baidu.shucheng91.zone.ndaction.j) getIntent().getSerializableExtra("key_entity")).e();
				}
				if (!TextUtils.isEmpty(oldUrl)) {
					com.baidu.shucheng91.zone.ndaction.j ndIntent = com.baidu.shucheng91.zone.ndaction.j.a(oldUrl);
					if (ndIntent != null && !TextUtils.isEmpty(ndIntent.c())) {
						if (com.baidu.shucheng91.download.r.b()) {
							String absPath = d(oldUrl);
							String bid = aw;
							bid = TextUtils.isEmpty(bid) ? e(absPath) : bid;
							String name = com.baidu.shucheng91.h.m.c(absPath);
							com.baidu.shucheng91.zone.c.ap shareTask = new com.baidu.shucheng91.zone.c.ap(
									bid, name);
							shareTask.a(this);
							shareTask.a(true);
							shareTask.a(info.getHref());
							String aim = com.baidu.shucheng91.zone.c.ah
									.a(ndIntent.c());
							shareTask.a(ndIntent.c(), ax, aim);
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
			k(false);

		}
	}

	/**
	 * 判断退出时是否需要提示加入书架
	 * 
	 * @return
	 */
	private boolean shouldAskAddToShelf() {
		if (aw != null || getIntent().getSerializableExtra("key_entity") != null) {
			// The book id falls back to one derived from the entity when aw is unset.
			String bid = aw != null ? aw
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
		mDialog.a(new da(this, mDialog));
		// 取消按钮点击事件
		mDialog.b(new db(this, mDialog));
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
