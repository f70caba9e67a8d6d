/*
 * Base for the app's activities. It wraps the window content in a status-bar frame, pins the font
 * scale and applies the power-saving screen mode. It also tracks foreground and background through
 * a static screenMode shared by all instances, and uses a static telephony listener so that a
 * ringing call counts as an interruption. onResume and onPause pair up: the call-state listener is
 * reset, and the mode service and battery receiver are bound and unbound together. The base also
 * offers a waiting overlay that can block all input, a single web popup, an orientation setter and
 * bookmark database helpers.
 */
package com.baidu.shucheng.ui.frame;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.stats.agent.StatsAgent;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.common.WebPopupDialog;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.SuperViewerActivity;
import com.baidu.shucheng91.bookread.EyestrainManager;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.common.CallbackRegistry;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.ReadRecordDatabase;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.setting.ModeSet;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.setting.settingservice.ModeClient;
import com.baidu.shucheng91.setting.settingservice.ModeServiceInterface;
import com.baidu.shucheng91.setting.settingservice.ModeSetService;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.WaitingOverlay;
import com.baidu.shucheng91.skin.SkinManager;
import com.baidu.wx.pagerlib.statusbar.StatusBarFrameLayout;
import com.baidu.wx.pagerlib.statusbar.StatusBarTinter;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.ReaderLifecycle;

public class BaseActivity extends FragmentActivity {

	public BaseActivity() {
		this.handler = new SavePowerHandler(this);
	}

    /**
     * Subclasses override this to opt into behaviour: image-viewer preparation,
     * one-reader-at-a-time and keeping the waiting overlay on pause for the bookshelf.
     */
    public ActivityType getActivityType() {
        return ActivityType.other;
    }

    /**
     * super.onCreate is called inside initActivity, so an override of initActivity must call
     * through or the framework rejects the activity.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState);
        initFragmentManager();
    }

    private void initFragmentManager() {
    	this.fragmentManager = getSupportFragmentManager();
	}

	/**
	 * setupWindow runs before super.onCreate, so the decor is rearranged before any subclass sets
	 * its content.
	 */
	protected void initActivity(Bundle savedInstanceState) {
        setupWindow();

        interrupted = false;
        super.onCreate(savedInstanceState);

        resetFontScale();

        foreground = true;


        if (getActivityType() == ActivityType.view_image) {
            ReadSettings.prepareForImageViewer();
        }
        this.settings = ReadSettings.getInstance();

        // The ModeSet saved under "systemSet" in onSaveInstanceState is put back after a
        // recreation.
        if (savedInstanceState != null) {
            // 待恢复数据
            ModeSet pset = savedInstanceState.getParcelable("systemSet");
            SavePower.setModeSet(pset);
        } else {
            SavePower.getModeSet();
        }

        registerScreenReceiver();

        // Only one reading-type activity is kept. Another one found in the stack is finished, so
        // opening a second book replaces the first.
        if (ActivityType.text_view.equals(getActivityType()) || ActivityType.magazine.equals(getActivityType())
                || ActivityType.magazine_online.equals(getActivityType()) || ActivityType.comic.equals(getActivityType())
                || ActivityType.cartoon_online.equals(getActivityType())) {
            ActivityStack stack = ActivityStack.getInstance();
            BaseActivity activity = (BaseActivity) stack.find(new TextViewActivityFilter(this));
            if ((activity != null) && (activity != this)) {
                activity.finish();
            }
        }
    }

    /**
     * From API 21, content is laid out behind the status bar. For activities other than
     * SlidingBackActivity, the window and decor backgrounds are cleared and the theme's
     * windowBackground is moved onto the content view. The content view, which is the decor's
     * first child, is then moved inside a StatusBarFrameLayout that takes its place in the decor.
     */
    private void setupWindow() {
        Window window = getWindow();

        ViewGroup view = ((ViewGroup) window.getDecorView());

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (!(this instanceof SlidingBackActivity)) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            view.setBackgroundDrawable(null);

            TypedArray a = getTheme().obtainStyledAttributes(new int[] {
                    android.R.attr.windowBackground});
            // The resource id falls back to 0 when the theme defines no windowBackground.
            int windowBackgroundResId = a.getResourceId(0, 0);
            a.recycle();

            ViewGroup contentView = (ViewGroup) view.getChildAt(0);
            contentView.setBackgroundResource(windowBackgroundResId);

            view.removeView(contentView);

            StatusBarFrameLayout statusBarFrameLayout = (StatusBarFrameLayout) LayoutInflater.from(this).inflate(
                    R.layout.status_bar_frame_layout, null);
            statusBarFrameLayout.addView(contentView);
            view.addView(statusBarFrameLayout);
        }
    }

    /**
	 * 强制不调整字体大小
	 */
	protected final void resetFontScale() {
		// A copy of the configuration is edited with fontScale 1.0 and pushed back, so the system
		// text-size setting does not scale this app's text.
		Resources resources = getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.fontScale = 1.0f;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	/**
	 * Bound in onResume and unbound in onPause; serviceBound records which of the two happened
	 * last.
	 */
	protected ServiceConnection modeSetConnection = new SettingServiceConnection(this);


	public boolean isActivityResumed() {
		return resumed;
	}

	/**
	 * Registered only together with the service bind in onResume, and unregistered with it in
	 * onPause.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);

	/** 设置事件监听部分 **/

	ModeClient settingsObserver = new SettingServiceCallback(this);

	/**
	 * Runs when an activity pauses. The app is treated as backgrounded if no activity is in the
	 * foreground, the keyguard is locked or a call rang. Settings are restored only when the mode
	 * service had been bound and the app really left the foreground.
	 */
	void changedScreenState(boolean serviceBound) {
		if (null == telephonyListener) {
            telephonyListener = new TeleListener();
        }

		if (!ActivityStack.isAppInForeground() || AppUtils.isKeyguardLockedApp() || telephonyListener.isInterrupted()) {
			markBackground();
		}

		if (serviceBound && !ActivityStack.isAppInForeground()) {
			SavePower.getInstance().restoreSettings(this, true, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		StatsAgent.onResume(this);
        resumed = true;

		ActivityStack.getInstance().getSibling(this);

		if (null == telephonyListener) {
            telephonyListener = new TeleListener();
        }
		telephonyListener.reSet();
		interrupted = false;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(telephonyListener, PhoneStateListener.LISTEN_CALL_STATE);

		// markForeground runs unless screenMode is already 0. It also runs for the main activity
		// when stateFlag is 1. The first resume sees -1, and a return from the background sees 1.
		if ((isMainActivity() && stateFlag == 1) || BaseActivity.screenMode != 0) {
            markForeground();
        }

        if (getActivityType() == ActivityType.view_image) {
            ReadSettings.prepareForImageViewer();
        }

        if (null == settings) {
            this.settings = ReadSettings.getInstance();
        }

		// In night mode the manual brightness is applied. Only SuperViewerActivity instances bind
		// the mode service and listen for battery changes, and then only when the service is not
		// switched off.
		if (settings.getSavePowerMode() == SavePower.MODE_NIGHT) {
			SavePower.getInstance().applyManualScreenLight(this, SavePower.getInstance().getManualScreenLight());

            if (!ReadSettings.getInstance().isModeServiceOff() && this instanceof SuperViewerActivity) {
                serviceBound = true;
                Intent intent = new Intent(this, ModeSetService.class);
                this.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                bindService(intent, modeSetConnection, Context.BIND_AUTO_CREATE);
            }
		}
		if (hasParent()) {
			;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in initActivity under the same key.
		outState.putParcelable("systemSet", SavePower.getModeSet());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, so isActivityResumed is false during the rest of the
		// pause.
		resumed = false;
		super.onPause();
		StatsAgent.onPause(this);

        if (getActivityType() != ActivityType.bookshelf) {
            hideWaiting();
        }

		// From KitKat on, the background check waits 500 ms, and the message carries serviceBound
		// as it was before the reset just below. The delay lets a following activity resume first.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			changedScreenState(serviceBound);
		} else {
			Handler h = new ActivityMessageHandler(this);
			h.sendMessageDelayed(h.obtainMessage(0, new ActivityFlag(this, serviceBound)), 500l);
		}

		if (this.serviceBound) {
			this.serviceBound = false;
			unbindService(modeSetConnection);
			unregisterReceiver(batteryReceiver);
		}

		// An intent with CODE_ON_CALLBACK set runs the registered callback, with null, each time
		// the activity pauses.
		if (getIntent().getBooleanExtra("CODE_ON_CALLBACK", false)) {
			CallbackRegistry.getInstance().invokeCallback(null);
		}

		this.hasParent();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Settings are saved on every destroy, before any exit handling.
		ReadSettings.getInstance().save();
		ActivityStack stack = ActivityStack.getInstance();
		stack.getAdjacent(this);
		if (!orientationLocked) {
            ReaderLifecycle.onActivityDestroyed(this);
        }

		// When this is the last relevant activity, the app is marked as backgrounded and the
		// shared screen receiver is released.
		if (shouldExitApp()) {
			markBackground();
			unregisterScreenReceiver();
		}

        SkinManager.recycle(this);
		super.onDestroy();
	}

	/**
	 * Set to the current time on each back key in dispatchKeyEvent.
	 */
	private static long lastKeyTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Created lazily by getWaiting, which every waiting method uses, so none of them sees null.
     */
    private WaitingOverlay waitingHelper;

    public WaitingOverlay getWaiting() {
        if (null == waitingHelper) {
            waitingHelper = new WaitingOverlay(this);
        }
        return waitingHelper;
    }

    public void showWaiting(int message) {
        isWaitingShown();
        if (!isWaitingShown()) {
            getWaiting().show(message);
        }
    }

    public void showWaitingTask(Runnable runnable) {
        getWaiting().runWithWaiting(runnable);
    }

    public void showWaitingWithFlag(boolean flag, int message) {
        if (!isWaitingShown()) {
            getWaiting().setFocusable(flag).show(message);
        }
    }

    /**
     * While true, dispatchKeyEvent and dispatchTouchEvent consume every event. showWaitingBlocking
     * sets it, and hideWaiting clears it.
     */
    protected boolean touchBlocked = false;

    /**
     * The flag is set even when an overlay is already showing; only the show call is skipped.
     */
    public void showWaitingBlocking(boolean flag, int message, boolean blocking) {
        this.touchBlocked = blocking;
        if (!isWaitingShown()) {
            getWaiting().setFocusable(flag).show(message);
        }
    }

    /**
     * Unlike the other show methods, this one does not check whether the overlay is already
     * showing.
     */
    public void showWaitingCancelable(int messageId, boolean cancelable) {
        getWaiting().setMessageResId(messageId).setFocusable(cancelable).show(0);
    }

	/**
	 * touchBlocked is cleared only when an overlay was visible, so a block set with no overlay
	 * shown stays until one is shown and hidden.
	 */
	public void hideWaiting() {
        if (isWaitingShown()) {
            getWaiting().hide();
            this.touchBlocked = false;
        }
    }

    public void onBlockChanged(boolean blocking) {

    }

    public boolean isWaitingShown() {
        return getWaiting().isShowing();
	}

    public void setWaitingCancelable(boolean cancelable) {
        getWaiting().setForceShow(cancelable);
    }

	/**
	 * screenMode is static, so setting it to 0 marks the whole app as foreground for every
	 * BaseActivity.
	 */
	public void markForeground() {
		foreground = false;
		screenMode = 0;
	}

	/**
	 * Runs once per move to the background: repeat calls return while screenMode is 1. A ring seen
	 * by the shared listener is copied into interrupted, and the eyestrain timer is stopped.
	 */
	public void markBackground() {
		if (screenMode != 1) {
			screenMode = 1;
			if (null == telephonyListener) {
                telephonyListener = new TeleListener();
            }
			if (telephonyListener.isInterrupted()) {
				interrupted = true;
			}

			EyestrainManager.stopTimer();
		}
	}

	/**
	 * Because && binds tighter than ||, this is true for an empty stack, or for a stack of at most
	 * one with no bookshelf activity when this is not MainActivity. For example, a single reader
	 * activity gives true, and MainActivity alone gives false.
	 */
	public boolean shouldExitApp() {
		return ActivityStack.getInstance().getCount() == 0
				|| ActivityStack.getInstance().getCount() <= 1
						&& !ActivityStack.getInstance().containsMatch(new BookshelfActivityFilter(this))
						&& !isMainActivity();
	}

	public boolean isMainActivity() {
		return this instanceof MainActivity;
	}

	protected ModeServiceInterface settingServiceConnection = null;

    public boolean resumed = false;

    protected boolean serviceBound = false;

	protected int retryCount = 0;

    protected boolean enabledFlag = true;

    protected boolean foreground = false;

    protected int stateFlag = 0;

    public boolean orientationLocked = false;

	protected int orientation;

	public ReadSettings settings;

	private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);

	/**
	 * Static, so the screen receiver is registered once for the app and released only by the
	 * activity whose destroy ends the app.
	 */
	private static boolean screenReceiverRegistered = false;

	/**
	 * -1 before the first resume, 0 once marked foreground and 1 once marked background; shared by
	 * all instances.
	 */
	static int screenMode = -1;

    protected boolean interrupted;

    protected Handler handler;

    /**
     * 300 ms, used by isDoubleTap.
     */
    private final long doubleTapInterval = 3 * 100l;

    public boolean hasParent() {
		return getParent() != null;
	}

	/**
	 * Static and created lazily wherever it is needed, so every activity reads the same call-state
	 * flag.
	 */
	protected static TeleListener telephonyListener;

	/**
	 * Remembers that the phone rang. Later state changes leave the flag set; only reSet, called in
	 * onResume, clears it.
	 */
	public static class TeleListener extends PhoneStateListener {

		private boolean isInterrupted = false;

		public boolean isInterrupted() {
			return isInterrupted;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				isInterrupted = true;
				break;
			default:
				break;
			}
		}

		public void reSet() {
			isInterrupted = false;
		}
	}

	/**
	 * A failed unregister is logged, and the flag is still cleared so the next activity can
	 * register again.
	 */
	public void unregisterScreenReceiver() {
		if (screenReceiverRegistered) {
			try {
				unregisterReceiver(screenReceiver);
			} catch (Throwable e) {
				Logger.trace(e);
			}
			screenReceiverRegistered = false;
		}
	}

	public void registerScreenReceiver() {
		if (screenReceiverRegistered) {
            return;
        }
		// The flag is set before the attempt, so a registration that throws is logged and not
		// tried again.
		screenReceiverRegistered = true;
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, filter);
		} catch (Throwable e) {
			Logger.trace(e);
		}
	}

	/**
	 * With no download data only a toast appears. Otherwise a dialog shows the scrollable end
	 * message for the header and state: the positive button opens the download, and the negative
	 * button goes through MainActivityDismissListener.
	 */
	public void showDownloadEndDialog(final DownloadData dbData) {

		if (null == dbData) {
			Toaster.showResource(R.string.title_download_end);
			return;
		}

		final DialogBuilder dialog = new DialogBuilder(this);
		dialog.setTitle(R.string.title_download_end);
		ScrollView scrollView = new ScrollView(this);
		TextView tv = new TextView(BaseActivity.this);
		tv.setTextColor(getResources().getColor(R.color.black6));
		tv.setTextSize(20);
		tv.setPadding(10, 10, 10, 10);
		tv.setText(DownloadManager.getEndMessage(
				dbData.getHeader(), dbData.getState()));
		tv.setScrollContainer(true);
		scrollView.addView(tv);

		dialog.setView(scrollView);
		dialog.setPositiveButton(R.string.btn_yes_download_end,
				new DownloadOpenListener(this, dbData));
		dialog.setNegativeButton(R.string.btn_no_download_end,
				new MainActivityDismissListener(this));
		dialog.show();
	}

	/**
	 * Static, so the interval check is shared across all activities.
	 */
	private static long lastBackTime = 0l;

    public boolean isDoubleTap() {
        return isIntervalElapsed(doubleTapInterval);
    }

    /**
     * Every call updates the timestamp, so the check measures from the previous call, wherever it
     * came from. With a 300 ms interval, calls at 1000 and 1200 give false for the second; a third
     * call at 1600 gives true (400 > 300). The first call ever compares against 0 and gives true.
     */
    public boolean isIntervalElapsed(long interval) {
        long current = System.currentTimeMillis();
        boolean passed = (current - lastBackTime) > interval;
        lastBackTime = current;
        return passed;
    }

	private WebPopupDialog webPopup;

    /**
     * Found fragments are cast to BaseFragment. fragmentManager is set in onCreate only after
     * initActivity, so these calls need onCreate to have returned.
     */
    public BaseFragment getFragment(String name) {
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        return fragment == null ? null : (BaseFragment) fragment;
    }

    public BaseFragment getFragment(int id) {
        Fragment fragment = fragmentManager.findFragmentById(id);
        return fragment == null ? null : (BaseFragment) fragment;
	}

	/**
	 * A visible earlier popup is dismissed and a new dialog is made each time; loadUrl shows it.
	 */
	public void showWebPopup(String url) {
		if (webPopup!=null && webPopup.isShowing()){
            webPopup.dismiss();
        }

		webPopup = new WebPopupDialog(this);
		webPopup.loadUrl(url);
	}

	public void dismissWebPopup() {
		if (webPopup!=null){
            webPopup.dismiss();
        }
	}

	protected FragmentManager fragmentManager;

	/**
	 * Each overload tints the status bar after the content is set, because the status_bar view
	 * comes from the new layout.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		setupStatusBarView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		setupStatusBarView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		setupStatusBarView();
	}

	/**
	 * Layouts without a status_bar view are left as they are.
	 */
	private void setupStatusBarView() {
		View statusBar = findViewById(R.id.status_bar);
		if (null != statusBar) {
			statusBar.setBackgroundColor(getResources().getColor(R.color.status_color));
            new StatusBarTinter().apply(this, statusBar);
        }
	}

	/**
	 * 0 requests portrait, 1 landscape and 2 unspecified, and each of these sets
	 * orientationLocked. Any other value leaves the current request in place and orientationLocked
	 * false. The value is stored and saved to ReadSettings in every case, and the method returns
	 * false. onDestroy skips ReaderLifecycle while orientationLocked is set.
	 */
	protected boolean setOrientation(int event) {
		this.orientationLocked = false;
		switch (event) {
		case 0:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			orientationLocked = true;
			break;
		case 1:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			orientationLocked = true;
			break;
		case 2:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			orientationLocked = true;
			break;
		default: // ignore setting
			break;
		}
		this.orientation = event;
		ReadSettings.getInstance().setScreenOrientation(event);
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// A blocked activity consumes every key. For the back key, the timestamp assignment is
		// only a side effect: a real clock time is non-zero, so the event still reaches super.
		return touchBlocked ? true : ((event.getKeyCode() == KeyEvent.KEYCODE_BACK
                ? (lastKeyTime = System.currentTimeMillis()) != 0l : true) && super.dispatchKeyEvent(event));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return touchBlocked ? true : super.dispatchTouchEvent(ev);
	}

	/**
	 * Bypasses touchBlocked, so touches can still be sent on while input is blocked.
	 */
	public boolean dispatchTouchSuper(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns 0 when the chapter already has a mark, 1 when the mark is added and -1 when adding
	 * fails or anything throws. The first three cases each show a centred toast. The position is
	 * offsetRate times 100, truncated: 0.456 gives 45. The database is closed in finally on every
	 * path.
	 */
	protected int addBookmark(String bookPath, final String bookName, long offset, float offsetRate, int chapterIndex,
                              final int charIndex) {
		ReadRecordDatabase database = new ReadRecordDatabase();
		try {
			database.openDatabase();
			FavoriteBook item = new FavoriteBook();
			item.setUpdateTime(offset);
			item.setNote(bookName);
			item.setPosition((int) (offsetRate * 100.0f));
			item.setTime(System.currentTimeMillis());
			item.setFolderId(chapterIndex);
			item.setSortIndex(chapterIndex);
			item.setChapterCount(charIndex);
			item.setAuthor(bookPath);
			if (!database.lacksBookmarkAtSection(bookPath, chapterIndex)) {
				Toaster.showResourceWithGravity(R.string.textBrowser_label_bookMarkExistAlready, Gravity.CENTER, 0);
				return 0;
			}
			if (database.addBookmark(item)) {
				Toaster.showResourceWithGravity(R.string.textBrowser_label_addSuccess, Gravity.CENTER, 0);
				return 1;
			} else {
				Toaster.showResourceWithGravity(R.string.textBrowser_label_addFail, Gravity.CENTER, 0);
				return -1;
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			database.close();
		}
		return -1;
	}

	/**
	 * Returns hasMark's answer for the path, offset and index. It returns false if opening or
	 * querying throws, and the database is closed either way.
	 */
	protected boolean deleteBookmark(String bookPath, long offset, int index) {
		ReadRecordDatabase database = new ReadRecordDatabase();
		try {
			database.openDatabase();
			return database.hasMark(bookPath, offset, index);
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			database.close();
		}
		return false;
	}

	/**
	 * Returns the result of the database's deleteBookmark, called with a null second argument and
	 * the given position fields, or false on an exception. The database is always closed.
	 */
	protected boolean saveFavoriteRecord(String bookPath, int start, final String chapterName, long offset,
                                         int chapterIndex, final int charIndex) {
		ReadRecordDatabase database = new ReadRecordDatabase(); // 保存收藏记录
		try {
			database.openDatabase();
			return database.deleteBookmark(bookPath, null, start, chapterName, offset, chapterIndex, charIndex);

		} catch (Exception e) {
			Logger.e(e);
		} finally {
			database.close();
		}
		return false;
	}

}
