/*
 * Hosts the app's outer two-page pager: page 0 is the account menu and page 1 the home page.
 * onCreate runs account, analytics, push and update setup. On a first start it shows the splash
 * logo and posts a delayed message to StartupHandler, whose IconDirectoryTask later sends 1100 to
 * messageHandler to attach the pager adapter. When rebuilt from saved state it attaches the pager
 * at once and hides the logo after 1200 ms through LogoHideTimerTask and LogoHideHandler. Back and
 * menu keys, touches and view-intent book ids are routed to the page fragments, found by their
 * FragmentPagerAdapter tags.
 */
package com.baidu.shucheng.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import app.analytics.report.ReportInterval;
import app.analytics.report.ReportManager;
import app.device.SysInfo;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.netroid.RequestQueueFactory;
import com.baidu.shucheng.push.PushStarter;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.account.AccountFragment;
import com.baidu.shucheng.ui.bookstore.BookstoreFragmentListener;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng.ui.frame.BaseFragment;
import com.baidu.shucheng.ui.splash.OperateConfig;
import com.baidu.shucheng.ui.splash.SplashImageView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.common.threadpool.PoolManager;
import com.baidu.shucheng91.common.threadpool.SequenceCounter;
import com.baidu.shucheng91.download.DownloadNotifier;
import com.baidu.shucheng91.push.PushDispatchActivity;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.LogUtils;
import com.baidu.shucheng91.zone.login.UserInfo;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.login.UserSessionUtil;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.purchase.SaleStatusCache;
import com.baidu.wx.pagerlib.transformer.PagerTransformer;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.StringRequest;
import com.nd.android.pandareaderlib.parser.ndb.NdbManager;
import com.stats.agent.StatsAgent;
import com.stats.agent.StatsConfig;

import java.util.Timer;

public class MainActivity extends BaseActivity implements BookstoreFragmentListener, HomeSwitchListener {

    /**
     * Package-private because PagerTouchInterceptor, MainPageChangeListener and the handlers read
     * them.
     */
    MainPagerAdapter pagerAdapter;
    ViewPagerCompat pager;

    /** 启动logo */
    private SplashImageView splashLogo;

    /**
     * True when the activity is rebuilt from a saved state marked by onSaveInstanceState; it
     * selects the short startup path without the splash.
     */
    private boolean created;
    /**
     * Time of the last back press that showed the exit tip; 0 means no first press is pending.
     */
    private long lastBackPressTime = 0;

    /**
     * Book id from the last view intent; MainPagerAdapter passes it to the HomeFragment it
     * creates.
     */
    String bookId;
    /**
     * Handlers created with no looper bind to the thread building the activity, the main thread,
     * so their messages run there.
     */
    private Handler splashHandler = new StartupHandler(this);
    Handler messageHandler;
    Handler logoHideHandler;

    public MainActivity() {
        messageHandler = new MainMessageHandler(this);
        logoHideHandler = new LogoHideHandler(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lastBackPressTime = 0;
        SysInfo.initInstallId(this);
        ReportManager.setDebugMode(true);
        ReportManager.setInterval(ReportInterval.APP_START);
        ReportManager.start(getApplicationContext());
        // Runs before super.onCreate, so the user session is set before any saved fragments are
        // restored.
        syncApkToken();

        AppUtils.enableHardwareAcceleration(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (ViewPagerCompat) findViewById(R.id.nv_pager0);
        pager.setPageTransformer(new PagerTransformer());
        Window window = getWindow();
        // On Lollipop and later the content is laid out as if full screen, behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        
        // The adapter is created here but attached only when message 1100 reaches setupPager.
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        
        splashLogo = (SplashImageView) findViewById(R.id.start_logo);
        //启动推送服务
        PushStarter.startPush(this);
        // This can run before the pager has an adapter; openBook explains how the book id still
        // arrives.
        handleIntent(getIntent());
        
        if (savedInstanceState != null) {
            created = savedInstanceState.getBoolean("is_already_created", false);
        }

        SharedPreferences pushSp = getSharedPreferences("PushInfo", Context.MODE_PRIVATE);
        // sdkEnabled is true only on the first run: the stored flag defaults to true and is
        // written false right after being read.
        ApplicationInit.sdkEnabled = pushSp.getBoolean("isFirstInstall", true);
        if (ApplicationInit.sdkEnabled) {
            pushSp.edit().putBoolean("isFirstInstall", false).commit();
        }

        //首次进入启动画面
        if (!created) {
            // The splash stays up for its image time, after which StartupHandler starts the
            // default data setup.
            splashLogo.setVisibility(View.VISIBLE);
            splashHandler.sendEmptyMessageDelayed(0, splashLogo.getImageShowTime());
        } else {
            // On recreation there is no splash wait: the pager is set up at once and the logo
            // hidden after 1200 ms.
            scheduleLogoHide();
            messageHandler.sendEmptyMessage(1100);
        }
        // The update check runs on its own looper thread so it cannot block the UI thread. The
        // thread ends once the check has run.
        HandlerThread upthread = new HandlerThread("update_app");
        upthread.start();
        Handler handler = new Handler(upthread.getLooper());
        handler.post(new UpdateCheckRunnable(this));
        upthread.quitSafely();
        
        openOfflineBook();
        
        setupStatusBarView();
        
    }
    
    /**
     * Configures and starts the stats agent with the app key and channel id from SysInfo.
     */
    private void setupStatusBarView() {
        StatsConfig.setAppKey(SysInfo.getUmengKey(ApplicationInit.appContext));
        StatsConfig.setChannel(SysInfo.getChannelId(ApplicationInit.appContext));
        StatsAgent.init(MainActivity.this);
        StatsAgent.setDebugMode(false);
        StatsConfig.setEnabled(true);
    }



    private void syncApkToken() {
        UserInfoManager.loadUserInfo();
        UserInfo currentUserInfo = UserInfoManager.getCurrentUserInfo();
        // A user counts as logged in with a non-empty user id or a non-empty signature.
        boolean tempUserLogined = currentUserInfo != null
                && (!TextUtils.isEmpty(currentUserInfo.getUserIdValue()) || !TextUtils
                        .isEmpty(currentUserInfo.getSignature()));
        if (tempUserLogined) {
            migrateOld91Data();
        } else {
            String metaPart1 = SysInfo.getMetaPart1(this);
            // Logs only whether a token exists and masks its value.
            LogUtils.logWarn("APK token = " + (TextUtils.isEmpty(metaPart1) ? "" : "***"));
            if (!TextUtils.isEmpty(metaPart1)) {
                // With no logged-in user, a non-empty APK token becomes a new session whose
                // signature is the token, with points 1 and balance 7.
                UserInfo userInfo = new UserInfo();
                userInfo.setPoints(1);
                userInfo.setSignature(metaPart1);
                userInfo.setBalance(7);
                UserSessionUtil.saveSession(userInfo, this);
                UserInfoManager.setCurrentUserInfo(userInfo);
            }
        }
    }

    private void migrateOld91Data() {
        SharedPreferences netReader = getSharedPreferences("APPINFO",
                Context.MODE_PRIVATE);
        // The flag defaults to true, so an install with no stored flag is treated as old and
        // synced; Old91SyncCallback clears it on success.
        boolean isOld91Version = netReader.getBoolean("isOld91Version", true);
        if (isOld91Version) {
            syncOld91Data(netReader);
        }
    }

    private void syncOld91Data(final SharedPreferences netReader) {
        // Builds a new request queue on each call; the reply goes to Old91SyncCallback together
        // with the same preferences.
        RequestQueue requestQueue = RequestQueueFactory.newRequestQueue(
                ApplicationInit.appContext, null);
        String syncOld91DataUrl = NetParameters.getSyncOld91DataUrl();
        StringRequest request = new StringRequest(syncOld91DataUrl,
                new Old91SyncCallback(this, netReader));
        requestQueue.add(request);
    }





    /** 隐藏启动logo */
    public void initFragmentManager() {
        if (splashLogo != null) {
            splashLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new Timer on each call; its task runs off the main thread and hands back through
     * logoHideHandler.
     */
    final void scheduleLogoHide() {
        new Timer().schedule(new LogoHideTimerTask(this), 1200L);
    }

    /**
     * Called from MainMessageHandler on message 1100; it does nothing if the layout has no pager.
     */
    final void setupPager() {
        if (pager != null) {
            pager.setAdapter(pagerAdapter);
            // Opens on the home page, with the menu page to its left.
            pager.setCurrentItem(1);
            pager.setInterceptTouchEventListener(new PagerTouchInterceptor(this));
            pager.setOnPageChangeListener(new MainPageChangeListener(this));
        }
    }

    final AccountFragment getAccountFragment() {
        // Page 0 of the outer pager; null until the adapter has created it.
        return (AccountFragment) findFragment(MainPagerAdapter.makeFragmentName(R.id.nv_pager0, 0L));
    }

    @Override
    protected void onResume() {
       super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels pooled work and clears the shared counters and sale status cache when the
        // activity goes away.
        PoolManager.getInstance().cancelAll();
        SequenceCounter.getInstance().resetCounters();
        SaleStatusCache.getInstance().reset();
        created = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // While the splash is visible every key is swallowed: result stays true and nothing else
        // runs.
        if (splashLogo.getVisibility() != View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isHomeSelected()) {
                    HomeFragment homeFragment = getHomeFragment();
                    // On the home page, back goes to HomeFragment first, and the double-press exit
                    // runs only when it reports the press unhandled; on the menu page, back
                    // returns home.
                    if (homeFragment == null || !homeFragment.handleBackPress()) {
                        handleBackPress();
                    }
                } else {
                    showHomePage(true);
                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // The menu key toggles: from home it opens the menu, and from the menu it returns
                // home.
                if (isHomeSelected()) {
                    showMenuPage(true);
                } else {
                    showHomePage(true);
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    private void handleBackPress() {
        // Two presses within 2000 ms exit. For example, presses at 10000 and 11500 ms exit; with
        // presses at 10000 and 12500 ms, the second only shows the tip again and starts a new
        // window.
        if (System.currentTimeMillis() - lastBackPressTime < 2 * 1000) {
            lastBackPressTime = 0;
            exitApp();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toaster.showResource(R.string.exit_tip);
        }
    }

    private void exitApp() {
        OperateConfig.setDisabled(false);
        ActivityStack.getInstance().clear();
        NdbManager.release();
        getSharedPreferences("APPINFO", 0).edit().putBoolean("hasOpened", false).commit();
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the saved state so the next onCreate takes the short path without the splash.
        if (outState != null) {
            outState.putBoolean("is_already_created", true);
        }
        super.onSaveInstanceState(outState);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Only ACTION_VIEW intents with a data URI are read; the id comes from the bookId
            // query parameter and is null if that parameter is absent.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    bookId = uri.getQueryParameter("bookId");
                    openBook(bookId);
                }
            }
        }
    }

    private void openBook(String bookId) {
        // If no HomeFragment exists yet, as on a fresh start before setupPager, nothing opens
        // here. The id is still kept in bookId and reaches the shelf through MainPagerAdapter and
        // HomePagerAdapter.
        showHomePage(true);
        HomeFragment homeFragment = getHomeFragment();
        if (homeFragment != null) {
            homeFragment.openBook(bookId);
        }
    }

    private void openOfflineBook() {
        // Runs only while the hasOfflineBook flag is set, which defaults to true, and needs both
        // the book and chapter ids from SysInfo; any exception while building the read action is
        // printed and ignored.
        if (hasOfflineBook()) {
            try {
                String bookId = SysInfo.getMetaPart3(this);
                String chapterId = SysInfo.getMetaPart2(this);
                if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId)) {
                    String innerUrl = NetParameters.getBookInnerUrl(chapterId, bookId);
                    String action = "ndaction:readonline(" +
                            innerUrl + ")";
                    NdActionData2 actionData =
                            NdActionData2.parse(action);
                    OfflineBookPacker.packBookAsync(false, bookId,
                            chapterId, 5, actionData.toString(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasOfflineBook() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("APPINFO", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("hasOfflineBook", true);
    }

    /**
     * Sends 1105 after 200 ms to schedule the logo hide and reloads download tasks. A launch
     * intent with push_type 1 is forwarded with all its extras to PushDispatchActivity; any other
     * type, or none (-1), starts nothing.
     */
    public void handlePushIntent() {
        messageHandler.sendEmptyMessageDelayed(1105, 200);
        DownloadNotifier.getInstance().loadTasks();
        Intent intent = this.getIntent();
        if (intent != null) {
            int type = intent.getIntExtra("push_type", -1);
            if (type == 1) {
                Intent intent_push = new Intent(this, PushDispatchActivity.class);
                intent_push.putExtras(intent);
                startActivity(intent_push);
            }
        }
    }

    @Override
    public void onBlockChanged(boolean isBlock) {
        // Nothing happens before the adapter has created the current page's fragment.
        BaseFragment fragment = getCurrentPageFragment();
        if (fragment != null) {
            fragment.setTouchEnabled(isBlock);
        }
    }

    @Override
    public void showMenuPage(boolean animated) {
        pager.setCurrentItem(0, animated);
    }

    public void handleScreenState(boolean isScreenOn) {
        HomeFragment homeFragment = getHomeFragment();
        if (homeFragment != null) {
            homeFragment.showBookCityTab(true);
        }
    }

    public boolean isHomeSelected() {
        // Position 1 is the home page in MainPagerAdapter.
        return pager != null && pager.getCurrentItem() == 1;
    }

    /**
     * True while the menu page, position 0, is current; PagerTouchInterceptor relies on this.
     */
    public boolean setupWindow() {
        return pager != null && pager.getCurrentItem() == 0;
    }

    public void showHomePage(boolean animated) {
        if (pager != null) {
            pager.setCurrentItem(1, animated);
        }
    }

    private HomeFragment getHomeFragment() {
        return (HomeFragment) findFragment(MainPagerAdapter.makeFragmentName(R.id.nv_pager0, 1L));
    }
    
    private Fragment findFragment(String fragmentName) {
        // Finds fragments by the tag FragmentPagerAdapter gave them in the support fragment
        // manager.
        return getSupportFragmentManager().findFragmentByTag(fragmentName);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The current page fragment sees each touch first; if it consumes the touch, normal view
        // dispatch is skipped.
        BaseFragment fragment = getCurrentPageFragment();
        if (fragment != null && fragment.handleTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private BaseFragment getCurrentPageFragment() {
        // Needs pager to be non-null; before the adapter is attached no fragment matches and null
        // is returned.
        return (BaseFragment) findFragment(
                MainPagerAdapter.makeFragmentName(R.id.nv_pager0, pager.getCurrentItem()));
    }
}
