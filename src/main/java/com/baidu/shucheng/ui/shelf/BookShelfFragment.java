/*
 * Hosts the bookshelf screen: a list whose header comes from the shelf manager, an adapter that is
 * either the cover grid or the plain list depending on the bookshelf style setting, and a floating
 * action menu. Startup runs as handler messages: onActivityCreated sends 0, which shows the start
 * page and queues 1; message 1 runs refreshShelfState on a ShelfRefreshThread, which then sends 2
 * to reload the shelf. Refresh broadcasts arrive through ShelfRefreshReceiver as a delayed message
 * 4, which posts a ShelfRefreshTask. Touches passed to handleTouchEvent slide the menu away during
 * vertical scrolls and bring it back when the finger lifts.
 */
package com.baidu.shucheng.ui.shelf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.device.SysInfo;

import com.baidu.floatingmenu.FloatingActionButton;
import com.baidu.floatingmenu.FloatingActionsMenu;
import com.baidu.miniserver.TransferLauncher;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.frame.BaseFragment;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng.ui.shelf.cover.BookShelfEditor;
import com.baidu.shucheng.ui.splash.OperateConfig;
import com.baidu.shucheng.ui.splash.OperateGuideActivity;
import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.browser.filebrowser.FileBrowser;
import com.baidu.shucheng91.common.guide.GuideState;
import com.baidu.shucheng91.favorite.BookMarkIndex;
import com.baidu.shucheng91.setting.ReadSettings;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.util.ReaderSetup;

import java.io.File;

public class BookShelfFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set on the first start of this app version; refreshShelfState reads it once and then clears
     * it.
     */
    private boolean needsImport = false;
    private boolean showGuide = false;

    private BookShelfEditor shelfManager = null;
    private LinearLayout headerView;
    /**
     * Package-visible so ShelfRefreshTask can check it before refreshing.
     */
    ListView listView;
    private BookListAdapter bookListAdapter;
    private BookCoverAdapter bookCoverAdapter;
    private ShelfAdapter currentAdapter;
    private CoverDirObserver shelfWatcher;

    private BroadcastReceiver refreshReceiver;
    /**
     * Shared with ShelfHandler, ShelfRefreshReceiver and ShelfRefreshThread through this field.
     */
    Handler handler = new ShelfHandler(this);
    private float touchDownY;
    private float touchDownX;

    private FloatingActionsMenu floatingMenu;
    /**
     * Tracks whether the menu sits at its normal position, so the slide animation is not restarted
     * on every move event.
     */
    private boolean menuShown = true;
    private final Interpolator overshoot = new OvershootInterpolator();
    /**
     * Holds the id of the book whose detail page opens after startup, taken from the arguments or
     * from the last openBookDetail call.
     */
    String bookId;

    /**
     * The argument need_show_guide becomes showGuide, which is passed to the shelf manager, and
     * h5_book_id becomes bookId.
     */
    public static BookShelfFragment newInstance(boolean isOperateGuide, String bookId) {
        BookShelfFragment fragment = new BookShelfFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_show_guide", isOperateGuide);
        bundle.putString("h5_book_id", bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            showGuide = getArguments().getBoolean("need_show_guide", false);
            bookId = getArguments().getString("h5_book_id");
        }
        // first start of this version: remember it and import books later
        if (!ReaderSetup.isVersionSaved(getString(R.string.version))) {
            ReadSettings.getInstance().setFirstRun(false);
            ReaderSetup.saveVersion(baseActivity, getString(R.string.version));
            needsImport = true;
        } else {
            // Later starts reload the bookshelf data instead of importing books.
            BookshelfManager.reloadAll();
        }
        refreshReceiver = new ShelfRefreshReceiver(this);
        // Registration here is undone in onDestroy(); both must stay paired or the receiver leaks.
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(refreshReceiver, new IntentFilter("com.baidu.shucheng.ACTION_REFRESH_BOOK_SHELF"));
        // The directory observer is created and started once per fragment instance and stopped in
        // onDestroy.
        if (shelfWatcher == null) {
            shelfWatcher = new CoverDirObserver();
            shelfWatcher.startWatching();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookshelf, container, false);
        listView = (ListView) view.findViewById(R.id.book_shelf_list);
        initHeaderView();
        floatingMenu = (FloatingActionsMenu) view.findViewById(R.id.btn_function);
        view.findViewById(R.id.free_special).setOnClickListener(this);
        view.findViewById(R.id.import_book).setOnClickListener(this);
        view.findViewById(R.id.manage_shelf).setOnClickListener(this);
        view.findViewById(R.id.wifi_transfer).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Message 0 starts the startup sequence that ShelfHandler carries out.
        handler.sendEmptyMessage(0);
    }

    /**
     * The header is added before the list gets an adapter, which older Android versions require.
     * The adapter is first set later, through setTouchEnabled from onResume or from message 2.
     */
    private void initHeaderView() {
        headerView = (LinearLayout) getShelfManager().createView(this);
        listView.addHeaderView(headerView);
    }

    /**
     * Posting to the list view defers the refresh to its UI-thread queue; nothing happens before
     * the view exists.
     */
    final void refreshList() {
        if (listView != null) {
            listView.post(new ShelfRefreshTask(this));
        }
    }

    /**
     * Opens OperateGuideActivity when a logged-in user still needs the guide, or when the operate
     * config is enabled and has schemes (&& binds tighter than ||). Otherwise the main activity
     * sets up its fragments. OperateConfig.setDisabled(true) runs after either branch.
     */
    final void showStartupPage() {
        if (AccountManager.getInstance().isLoggedIn()
                && GuideState.getInstance().isNeedGuide()
                || OperateConfig.isEnabled() && OperateConfig.hasSchemes()) {
            Intent intent = new Intent(baseActivity, OperateGuideActivity.class);
            baseActivity.startActivity(intent);
        } else {
            ((MainActivity) baseActivity).initFragmentManager();
        }
        OperateConfig.setDisabled(true);
    }

    /**
     * Runs on ShelfRefreshThread, off the handler's thread. An item-init state of 2 is turned into
     * 1 and no scan happens. Otherwise a first run or default item mode scans directories with the
     * saved default index, which is forced to 1 in default item mode, and an index of 0 means no
     * scan. needsImport is cleared on every path, so the import is tried once per instance.
     */
    final void refreshShelfState() {
        if (BookshelfManager.getItemInit() == 2) {
            BookshelfManager.setItemInit(1);
        } else if (needsImport || BookshelfManager.isDefaultItemMode()) {
            int index = ReaderSetup.getDefaultIndex();
            if (BookshelfManager.isDefaultItemMode()) {
                index = 1;
            }
            if (index != 0) {
                BookshelfManager.scanDirectories(index);
            }
        }
        needsImport = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment re-picks the adapter and reloads items with covers, the same
        // steps ShelfRefreshTask runs.
        setTouchEnabled(true);
        getShelfManager().onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        BookMarkIndex.getInstance().reset();
    }

    private void updateShelfAdapter() {
        // Style 1 selects the cover grid and every other value selects the list. Each adapter is
        // created once and kept, so switching back reuses it.
        if (ReadSettings.getInstance().getBookshelfStyle() == 1) {
            if (bookCoverAdapter == null) {
                bookCoverAdapter = new BookCoverAdapter(baseActivity, getShelfManager(), false);
            }
            if (currentAdapter != bookCoverAdapter) {
                currentAdapter = bookCoverAdapter;
            }
        } else {
            if (bookListAdapter == null) {
                bookListAdapter = new BookListAdapter(baseActivity, getShelfManager(), false);
            }
            if (currentAdapter != bookListAdapter) {
                currentAdapter = bookListAdapter;
            }
        }
        // The adapter is set again on every call, even when it did not change.
        if (listView != null) {
            listView.setAdapter(currentAdapter);
        }
    }

    /**
     * Created lazily, and created again if a call comes after onDestroy has cleared it.
     */
    final BookShelfEditor getShelfManager() {
        if (shelfManager == null) {
            shelfManager = new BookShelfEditor(baseActivity, showGuide);
        }
        return shelfManager;
    }

    /**
     * Called from onResume, from ShelfRefreshTask and from message 2 (with false); displayCover
     * goes straight to reloadItems.
     */
    @Override
    public void setTouchEnabled(boolean displayCover) {
        updateShelfAdapter();
        if (currentAdapter != null) {
            currentAdapter.reloadItems(displayCover);

            // the manage button is hidden (and kept in the menu's tag) while the shelf is empty
            if (shelfManager == null || shelfManager.getBookItems() == null || shelfManager.getBookItems().size() == 0) {
                // A missing manager or book list counts as an empty shelf. The button is looked up
                // in the activity and stored in the menu's tag only when it is found.
                FloatingActionButton fab = (FloatingActionButton) baseActivity.findViewById(R.id.manage_shelf);
                if (fab != null) {
                    floatingMenu.setTag(baseActivity.findViewById(R.id.manage_shelf));
                    floatingMenu.removeButton((FloatingActionButton) baseActivity.findViewById(R.id.manage_shelf));
                }
            } else if (floatingMenu.getTag() != null) {
                // Restores the saved button at index 1 of the menu and clears the tag, so the
                // button is added back only once.
                floatingMenu.addButton((FloatingActionButton) floatingMenu.getTag(), 1);
                floatingMenu.setTag(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: stop the watcher, drop the receiver, detach the adapter and
        // clear the manager's cache, all before super.onDestroy().
        if (shelfWatcher != null) {
            shelfWatcher.stopWatching();
        }
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(refreshReceiver);
        listView.setAdapter(null);
        headerView = null;
        currentAdapter = null;
        if (shelfManager != null) {
            shelfManager.clearCache();
            shelfManager = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        if (floatingMenu != null && !floatingMenu.isTouchInFloatingMenu(motionEvent)) {
            // While the menu is expanded, a touch elsewhere collapses it and records the point, so
            // a following move is measured from there.
            if (floatingMenu.isExpanded()) {
                floatingMenu.collapse();
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
            } else {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    // Lifting or cancelling the touch always brings the menu back.
                    case MotionEvent.ACTION_CANCEL: {
                        showFloatingMenu();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // hide the menu on a mainly vertical scroll
                        float dX = Math.abs(motionEvent.getX() - touchDownX);
                        float dY = Math.abs(motionEvent.getY() - touchDownY);
                        // Hides the menu only when the vertical movement exceeds both the
                        // horizontal movement and 20 pixels: 5 across and 30 down hides it, while
                        // 25 across and 22 down does not.
                        if (dY > dX && dY > 20) {
                            hideFloatingMenu();
                        }
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called from message 0 before the start page is shown; the host must be a MainActivity.
     */
    void refreshMainActivity() {
        MainActivity mainActivity = (MainActivity) baseActivity;
        mainActivity.handlePushIntent();
    }

    public boolean collapseFloatingMenu() {
        if (floatingMenu.isExpanded()) {
            floatingMenu.collapse();
            return true;
        } else {
            return false;
        }
    }

    /** 书架在文件夹中时回到书架根目录；已在根目录时返回 false */
    public boolean showRootFolder() {
        File root = new File(StoragePaths.getWritableDir());
        // A missing manager or a null current folder also returns false.
        if (shelfManager == null || shelfManager.getFolder() == null || root.equals(shelfManager.getFolder())) {
            return false;
        }
        shelfManager.loadFolder(root);
        return true;
    }

    /**
     * Null or empty ids are ignored. A valid id is stored even when there is no activity to open
     * the page.
     */
    public void openBookDetail(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            this.bookId = bookId;
            if (baseActivity != null) {
                CommWebViewActivity.openUrl(baseActivity, NetParameters.getBookDetailWebUrl(bookId));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each action collapses the menu before leaving it, and the manage screen is opened with
        // an empty book file.
        switch (view.getId()) {
            case R.id.wifi_transfer:
                floatingMenu.collapse();
                TransferLauncher.getInstance().launch(baseActivity, null, -1);
                break;
            case R.id.manage_shelf:
                floatingMenu.collapse();
                ShelfManagerActivity.startWithBookFile(baseActivity, "");
                break;
            case R.id.import_book:
                floatingMenu.collapse();
                startActivity(new Intent(baseActivity, FileBrowser.class));
                break;
            case R.id.free_special:
                floatingMenu.collapse();
                ((MainActivity) baseActivity).handleScreenState(true);
                break;
        }
    }

    private void hideFloatingMenu() {
        if (menuShown) {
            menuShown = false;
            // slide the menu down past the bottom edge of the screen
            int[] location = new int[2];
            floatingMenu.getLocationOnScreen(location);
            int top = location[1];
            int bottom = SysInfo.getScreenHeight(baseActivity);
            // Example: a menu top at 1600 on a 1920-pixel screen gives 320, which moves its top
            // edge to the screen bottom.
            int translationY = bottom - top;
            // animate() returns the view's single shared animator, so setListener(null) clears any
            // listener an earlier animation left on it.
            floatingMenu.animate()
                    .setInterpolator(overshoot)
                    .setDuration(300L)
                    .translationY((float) translationY)
                    .setListener(null);
        }
    }

    /**
     * Moves the menu back to its laid-out position with the same 300 ms overshoot animation, and
     * does nothing if it is already shown.
     */
    private void showFloatingMenu() {
        if (!menuShown) {
            menuShown = true;
            floatingMenu.animate()
                    .setInterpolator(overshoot)
                    .setDuration(300L)
                    .translationY(0.0F)
                    .setListener(null);
        }
    }

}
