/*
 * An Android activity for browsing device storage: it lists a folder's books and subfolders, opens
 * files, and runs per-item operations (move into the writable storage folder, rename, new folder,
 * delete, details). The start folder comes from the intent's "Path" extra, else the saved last
 * path, else the writable storage folder, each trimmed by toRootPath. Navigation runs through
 * openFile, which either loads a directory through openDirectory or hands a file to
 * BookFileOpener; refreshFileList then rebuilds the adapter's items from a File array. The fields
 * currentDir, previousDir, wholeDiskSearch and searchCategoryIndex are shared by all of these, and
 * whole-disk search mode changes how back navigation, titles, headers and item menus behave. A
 * long press leads through showFileMenu and showOperationDialog to mapOperationIndex and
 * performFileOperation.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookshelf.BookShelfCoversDbHelper;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.baidu.shucheng91.browser.iconifiedText.FileListAdapter;
import com.baidu.shucheng91.common.CommonMenu;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.common.db.ChapterDb;
import com.baidu.shucheng91.common.log.DebugLog;
import com.baidu.shucheng91.common.view.WordLimitWatcher;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.baidu.shucheng91.download.DownloadServiceInterface;
import com.baidu.shucheng91.favorite.BookMarkIndex;
import com.baidu.shucheng91.favorite.ReadRecordDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileBrowser
        extends SlidingBackActivity {
    private final String lastAccessPathKey = "last_accessPath";
    /**
     * Items handed to the adapter; refreshFileList clears and refills this same list, and
     * onDestroy nulls it.
     */
    private ArrayList<FileItem> displayedItems = new ArrayList();
    BookFileOpener fileOpenHelper;
    private Animation hideAnimation;
    private ListView fileListView;
    /**
     * Four database helpers built in onCreate in a fixed order: covers, reading records, read
     * history, chapters.
     */
    List<Object> shelfPages;
    String searchKeyword;
    private FileListAdapter fileListAdapter;
    private View searchPanel;
    EditText searchEditText;
    private Button searchStartButton;
    private Animation showAnimation;
    /**
     * Folder being shown. It is never null after onCreate. In whole-disk search openFile leaves it
     * at the folder where the search began.
     */
    File currentDir;
    /**
     * Set by openFile to the folder or file just left or opened. Back navigation out of whole-disk
     * search reopens it, and it is passed to the item collectors when the list is rebuilt.
     */
    private File previousDir = null;
    boolean hasSelectedFiles = false;
    ReadingRecordDb favoriteManager = new ReadingRecordDb();
    private boolean downloadServiceBound;
    /**
     * Cleared on every list refresh and attached as "fileList" to viewer intents in
     * onActivityResult.
     */
    private ArrayList<String> selectedFilePaths = new ArrayList();
    private DownloadServiceConnection downloadServiceConnection;
    /**
     * True only while onKeyDown runs handleBackNavigation. openFile and hideSearchPanel also reset
     * it to false.
     */
    boolean backKeyHandled = false;
    boolean pendingRefresh;
    CommonDialog operationDialog = null;
    /**
     * Read from the "noBack" extra; when true, back closes the activity instead of walking up
     * folders.
     */
    private boolean noBack = false;
    public static final String pandaReaderDir = AppUtils.getStorageRoot() + "/PandaReader/";
    /**
     * -1 means no search category. Values above 0 select the label from list_whole_search shown in
     * the result header, while 0 gives an empty label.
     */
    int searchCategoryIndex = -1;
    DownloadServiceInterface downloadServiceHelper = null;
    Activity contextActivity = this;
    private CommonDialog progressDialog = null;
    private TextView leftTitleText = null;
    private TextView rightTitleText = null;
    public static final String defaultStorageDir = StoragePaths.getWritableDir();
    public static final String novelDownloadDir = AppUtils.getStorageRoot() + "/nd/pandareader/";
    private View.OnClickListener leftButtonListener = new BrowserClickListener(this);
    private View.OnClickListener wifiMenuListener = new CancelScanClickListener(this);
    private View.OnClickListener searchMenuListener = new ReloadClickListener(this);
    boolean wholeDiskSearch;
    private View.OnClickListener searchStartListener = new SearchClearClickListener(this);
    CommonMenu menuPopup = null;
    private View.OnClickListener rightButtonListener = new FileBrowserToggleClickListener(this);
    /**
     * Receives message 7050 once from onCreate and message 7030 from onResume outside whole-disk
     * search.
     */
    Handler messageHandler = new FileBrowserHandler(this);
    private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
    View.OnTouchListener listTouchListener = new SwipeToParentListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new FileItemLongClickListener(this);
    private DialogInterface.OnClickListener dialogCancelListener = new DismissClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ListScrollBar);
        setContentView(R.layout.layout_file_browser);
        // Capacity 4 matches the four helpers added below.
        this.shelfPages = new ArrayList(4);
        this.shelfPages.add(new BookShelfCoversDbHelper(ApplicationInit.appContext));
        this.shelfPages.add(this.favoriteManager);
        this.shelfPages.add(new ReadRecordDatabase());
        this.shelfPages.add(new ChapterDb());
        this.showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_jump_top_anim);
        this.hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_jump_top_anim);
        this.fileOpenHelper = BookFileOpener.create(this);

        if (getIntent().getExtras() != null) {
            this.noBack = getIntent().getExtras().getBoolean("noBack");
            String path = getIntent().getStringExtra("Path");
            if (!TextUtils.isEmpty(path)) {
                // The trimmed path is used only if it exists; otherwise currentDir stays null and
                // the fallback below picks the folder.
                File dir = new File(toRootPath(path));
                if (dir.exists()) {
                    this.currentDir = dir;
                }
            }
        }

        if (this.currentDir == null) {
            // Fallback start folder. The saved path is considered only when the writable folder is
            // the external app folder, which is the same condition under which saveLastAccessPath
            // writes it.
            String rootDir = StoragePaths.getWritableDir();
            String lastPath;
            // Restore the last visited folder only when it still exists.
            if ((rootDir.equals(StoragePaths.getExternalAppDir())) &&
                    ((lastPath = getSharedPreferences("setting", 0).getString("last_accessPath", null)) != null) && (new File(lastPath).exists())) {
                rootDir = lastPath;
            }
            this.currentDir = new File(toRootPath(rootDir));
        }


        TextView label = (TextView) findViewById(R.id.title);
        label.setText(R.string.localfile);

        ImageButton backButton = (ImageButton) findViewById(R.id.left_view);
        backButton.setOnClickListener(this.leftButtonListener);
        ImageButton searchButton = (ImageButton) findViewById(R.id.right_view);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this.rightButtonListener);
        this.leftTitleText = ((TextView) findViewById(R.id.left_text));
        this.rightTitleText = ((TextView) findViewById(R.id.right_text));
        // Must run after currentDir is set, because the title reads currentDir's absolute path.
        updateTitleBar();

        this.searchPanel = findViewById(R.id.panel_search);

        this.searchEditText = ((EditText) findViewById(R.id.keyword_text));
        TextWatcher watcher = null;
        // With input limiting on, the search field is capped at 255 characters by its watcher;
        // otherwise a plain search watcher is used.
        if (AccountManager.getInstance().isInputLimitEnabled()) {
            watcher = new FileBrowserTextWatcher(this, this.searchEditText, 255);
        } else {
            watcher = new SearchTextWatcher(this);
        }
        this.searchEditText.addTextChangedListener(watcher);
        this.searchStartButton = ((Button) findViewById(R.id.btn_search_start));
        // An empty keyword labels the button as cancel, and any text switches it to the start
        // label; setupWindow and clearSearchKeyword apply the same rule.
        boolean isEmpty = TextUtils.isEmpty(this.searchEditText.getText());
        this.searchStartButton.setText(isEmpty ? R.string.cancel : R.string.label_third_website_browser);
        this.searchStartButton.setOnClickListener(this.searchStartListener);

        this.fileListView = ((ListView) findViewById(R.id.list));
        this.fileListView.setOnTouchListener(this.listTouchListener);
        this.fileListView.setOnItemLongClickListener(this.itemLongClickListener);
        this.fileListView.setOnItemClickListener(this.itemClickListener);
        this.fileListAdapter = new FileListAdapter(this);
        this.fileListView.setAdapter(this.fileListAdapter);
        int wifiLabel = AccountManager.getInstance().useWlanLabel() ? R.string.menu_wlan : R.string.menu_wifi;
        // The three arrays are parallel: index 0 pairs the search label, search icon and
        // searchMenuListener, and index 1 pairs the wifi or WLAN label, wifi icon and
        // wifiMenuListener.
        this.menuPopup = new CommonMenu(this,
                new int[]{
                        R.string.menu_search,
                        wifiLabel},
                new int[]{
                        R.drawable.search_icon,
                        R.drawable.wifi_icon},
                new View.OnClickListener[]{
                        this.searchMenuListener,
                        this.wifiMenuListener});
        this.messageHandler.sendEmptyMessage(7050);

        // When started from the add-book flow, the whole-disk search chooser opens at once.
        if (getIntent().getBooleanExtra("FromAddBook", false)) {
            initFragmentManager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.wholeDiskSearch) {
            this.messageHandler.sendEmptyMessage(7030);
        }
        // A new connection is created on each resume. The bind result is kept so that onPause
        // unbinds only after a successful bind.
        this.downloadServiceConnection = new FileBrowserRefresher(this);
        this.downloadServiceBound = ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null, this.downloadServiceConnection, 1, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.downloadServiceBound) {
            // The last argument is true only when NdbProgressHelper reports no active work.
            ServiceHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, this.downloadServiceConnection, !NdbProgressHelper.isActive());
        }
    }

    @Override
    public void onDestroy() {
        // Clears and drops the displayed list, the opener and any chooser dialog before the
        // superclass tears down.
        if (this.displayedItems != null) {
            this.displayedItems.clear();
            this.displayedItems = null;
        }
        this.fileOpenHelper = null;
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every close path, including back navigation, resets the shared bookmark index before
        // finishing.
        BookMarkIndex.getInstance().reset();
        super.finish();
    }

    // Cuts the path at the app's own data folder, if it lies inside one.
    private String toRootPath(String path) {
        // Markers are tested in a fixed order and the first match wins. The path is cut at the
        // marker's first occurrence, dropping the marker and everything after it: /mnt/sdcard
        // followed by one marker and /books becomes /mnt/sdcard. The match is case-sensitive, and
        // a path with no marker comes back unchanged.
        if (path.contains("/baidushucheng")) {
            path = path.substring(0, path.indexOf("/baidushucheng"));
        } else if (path.contains("/91PandaReader")) {
            path = path.substring(0, path.indexOf("/91PandaReader"));
        } else if (path.contains("/BaiduSouShu")) {
            path = path.substring(0, path.indexOf("/BaiduSouShu"));
        }
        return path;
    }

    /**
     * Shows the whole-disk search chooser built from list_whole_search and keeps it in
     * progressDialog. While that dialog is showing, openDirectory loads listings inline instead of
     * through showWaitingTask.
     */
    final void initFragmentManager() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.menu_search_whole_disk);
        builder.setItems(R.array.list_whole_search, new FileBrowserDialogListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        this.progressDialog = builder.show();
    }

    final void setupWindow() {
        // The null checks let this run before onCreate has bound the views.
        if ((this.searchEditText != null) && (this.searchStartButton != null)) {
            boolean isEmpty = TextUtils.isEmpty(this.searchEditText.getText());
            this.searchStartButton.setText(isEmpty ? R.string.cancel : R.string.label_third_website_browser);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An open popup menu gets the first chance to consume the touch.
        if ((this.menuPopup != null) && (this.menuPopup.handleOutsideTouch(ev))) {
            return true;
        }
        // A qualifying touch while the search panel is visible leaves search mode completely
        // (flag, category, keyboard, keyword, panel) and consumes the event.
        if ((this.searchPanel != null) && (this.searchPanel.getVisibility() == 0) && (isTouchInSearchPanel(ev))) {
            this.wholeDiskSearch = false;
            this.searchCategoryIndex = -1;
            AppUtils.hideSoftInput(this);
            clearSearchKeyword();
            hideSearchPanel();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true for touches below the panel's band and above the visible frame's bottom. For
     * example, with frame top 50, panel height 100 and bottom 1200, y=120 gives false and y=300
     * gives true.
     */
    private boolean isTouchInSearchPanel(MotionEvent ev) {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        float y = ev.getY();
        if ((y > frame.top + this.searchPanel.getHeight()) && (y < frame.bottom)) {
            return true;
        }
        return false;
    }

    final void setupStatusBarView() {
        // Snapshots the edit field's current text into searchKeyword.
        this.searchKeyword = this.searchEditText.getText().toString();
    }

    final void clearSearchKeyword() {
        // Clearing the field also resets the start button to its cancel label.
        this.searchKeyword = "";
        this.searchEditText.setText("");
        boolean isEmpty = TextUtils.isEmpty(this.searchEditText.getText());
        this.searchStartButton.setText(isEmpty ? R.string.cancel : R.string.label_third_website_browser);
    }

    final void updateTitleBar() {
        // rightTitleText is bound together with leftTitleText in onCreate, so one null check
        // covers both.
        if (this.leftTitleText != null) {
            if (this.wholeDiskSearch) {
                this.leftTitleText.setText(R.string.menu_search_whole_disk);
                this.rightTitleText.setText("");
            } else {
                String label = getString(R.string.common_label_bookStore) + ": ";
                String currentPath = this.currentDir.getAbsolutePath();
                this.leftTitleText.setText(label);
                this.rightTitleText.setText(currentPath);
            }
        }
    }

    /**
     * Checks run in priority order: noBack closes at once, whole-disk search returns to
     * previousDir, otherwise the browser moves up one folder or closes at a root.
     */
    final void handleBackNavigation() {
        if (this.noBack) {
            finish();
        } else if (this.wholeDiskSearch) {
            this.wholeDiskSearch = false;
            this.searchCategoryIndex = -1;
            openFile(this.previousDir);
        } else {
            if (this.currentDir.getParent() != null) {
                // At a root folder known to BookFileOpener, the path is saved and the activity
                // closes instead of climbing higher.
                if (BookFileOpener.isRootDir(this.currentDir)) {
                    saveLastAccessPath(this.currentDir.getAbsolutePath());
                    finish();
                } else {
                    File parent = this.currentDir.getParentFile();
                    openFile(parent);
                }
            } else if (File.separator.equals(this.currentDir.getAbsolutePath())) {
                saveLastAccessPath(this.currentDir.getAbsolutePath());
                finish();
            }
        }
    }

    void openFile(File file) {
        // A null or missing target only shows the not-exist toast, and no state changes.
        if ((file != null) && (file.exists())) {
            String fileName = file.getName().toLowerCase(Locale.getDefault());
            // The lowercased name is also the value that the isArchive check below uses.
            if (fileName.startsWith("readme")) {
                DebugLog.logEvent(27, 0);
            }
            if (file.isDirectory()) {
                // The folder being left becomes previousDir. In whole-disk search currentDir is
                // not replaced, so the title and back navigation stay tied to the search origin.
                this.previousDir = this.currentDir;
                this.currentDir = (this.wholeDiskSearch ? this.currentDir : file);
                if ((fileName.equals(StoragePaths.getExternalAppDir().toLowerCase(Locale.getDefault()) + "/download")) ||
                        (fileName.equals(StoragePaths.getDataAppDir().toLowerCase(Locale.getDefault()) + "/download"))) {
                    DebugLog.logEvent(25, 0);
                } else if ((fileName.equals(StoragePaths.getExternalAppDir().toLowerCase(Locale.getDefault()) + "txt")) ||
                        (fileName.equals(StoragePaths.getDataAppDir().toLowerCase(Locale.getDefault()) + "txt"))) {
                    DebugLog.logEvent(26, 0);
                }
                // The listing is requested first, and then BookshelfManager clears the folder's
                // file state.
                openDirectory(file);
                BookshelfManager.clearFileState(file);
            } else {
                // After the opener runs, an archive always becomes previousDir. Other files become
                // previousDir only outside whole-disk search. The current folder, not the file, is
                // saved as the last path.
                this.fileOpenHelper.openFile(file);
                if (BookFileOpener.isArchive(fileName)) {
                    this.previousDir = file;
                } else {
                    this.previousDir = (this.wholeDiskSearch ? this.previousDir : file);
                }
                saveLastAccessPath(this.currentDir.getAbsolutePath());
            }
            this.backKeyHandled = false;
        } else {
            Toaster.showLongResource(R.string.file_not_exist);
        }
    }

    void openDirectory(File file) {
        // While the chooser dialog is showing, the loader runs directly on this thread; otherwise
        // it goes to showWaitingTask.
        FileListLoader listLoader = new FileListLoader(this, file);
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            listLoader.run();
        } else {
            showWaitingTask(listLoader);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    final void showSearchPanel() {
        // Acts only when the panel is hidden, so a second request neither clears typed text nor
        // replays the animation.
        if (this.searchPanel.getVisibility() != View.VISIBLE) {
            clearSearchKeyword();
            this.searchPanel.setVisibility(View.VISIBLE);
            this.searchPanel.startAnimation(this.showAnimation);
            this.searchEditText.requestFocus();
            AppUtils.hideSoftInputDelayed(this.searchEditText, 250L);
        }
    }

    final void hideSearchPanel() {
        if (this.searchPanel.getVisibility() == View.VISIBLE) {
            this.searchPanel.setVisibility(View.GONE);
            this.searchPanel.startAnimation(this.hideAnimation);
            this.searchEditText.clearFocus();
            this.backKeyHandled = false;
            AppUtils.hideSoftInputFromView(this.searchEditText);
        }
    }

    void refreshFileList(File[] files) {
        // Selection state is reset on every rebuild, so selections never carry over between
        // listings.
        this.selectedFilePaths.clear();
        this.hasSelectedFiles = false;
        this.displayedItems.clear();

        // In whole-disk search, files must be non-null because its length is read. For 12 results
        // with category 2, the header formats title_hint_result with 12 and the third
        // list_whole_search entry.
        if (this.wholeDiskSearch) {
            int count = files.length;
            String itemText = "";
            if (this.searchCategoryIndex > 0) {
                itemText = getResources().getStringArray(R.array.list_whole_search)[this.searchCategoryIndex];
            }
            String headerText = getString(R.string.title_hint_result, new Object[]{Integer.valueOf(count), itemText});
            this.fileListAdapter.showHeader(headerText);
        } else if ((this.currentDir.getParent() == null) || (BookFileOpener.isRootDir(this.currentDir))) {
            this.fileListAdapter.hideHeader();
        } else {
            this.fileListAdapter.showUpHeader();
        }
        ArrayList<File> regularFiles = new ArrayList();
        ArrayList<File> directories = new ArrayList();
        // Search results are partitioned relative to the writable storage folder, and folder
        // listings relative to the current folder.
        File referenceDir = this.wholeDiskSearch ? new File(StoragePaths.getWritableDir()) : this.currentDir;
        BookFileOpener.partitionAndSort(referenceDir, files, regularFiles, directories);

        ArrayList<FileItem> directoryItems = new ArrayList();
        ArrayList<FileItem> fileItems = new ArrayList();
        // Folders and files are collected into separate lists with previousDir, then merged into
        // displayedItems.
        BookFileOpener.collectFolders(directories, directoryItems, this.previousDir, true);
        BookFileOpener.collectFiles(regularFiles, fileItems, this.previousDir, true);
        BookFileOpener.mergeEntries(this.displayedItems, fileItems, directoryItems);
        this.fileListAdapter.setItems(this.displayedItems);
        // Setting the adapter again rebinds the list view to the refreshed items.
        this.fileListView.setAdapter(this.fileListAdapter);
    }

    void showFileMenu(FileItem fileItem) {
        String filePath = fileItem.getPath();
        File targetFile = new File(filePath);
        String fileName = targetFile.getName();
        int menuId;
        // Reserved names in the storage folder get the single-entry menu first, before any storage
        // or type checks.
        if (isSystemFolderName(fileName)) {
            menuId = R.array.fileoperations_2;
        } else {
            // Drops the first four characters of the writable folder, so /mnt/sdcard becomes
            // /sdcard and any path containing that text counts as inside it. The writable folder
            // path must be at least four characters long.
            boolean isInSdCard = filePath.contains(StoragePaths.getWritableDir().substring(4));
            if (isInSdCard) {
                if (targetFile.isDirectory()) {
                    menuId = R.array.fileoperations_3;
                } else if (isLocalBookItem(fileItem)) {
                    // Books inside storage get the full menu, or the search variant without the
                    // new-folder entry, and other files get the menu without rename.
                    menuId = this.wholeDiskSearch ? R.array.fileoperations_1_wholesearch : R.array.fileoperations_1;
                } else {
                    menuId = this.wholeDiskSearch ? R.array.fileoperations_4_wholesearch : R.array.fileoperations_4;
                }
            } else {
                if (targetFile.isDirectory()) {
                    // Items outside storage get menus that start with the move entry.
                    menuId = R.array.fileoperations_not_lib_folder;
                } else {
                    menuId = this.wholeDiskSearch ? R.array.fileoperations_not_lib_file_wholesearch : R.array.fileoperations_not_lib_file;
                }
            }
        }
        showOperationDialog(menuId, fileItem);
    }

    private boolean isSystemFolderName(String fileName) {
        boolean isSystemFolder = false;
        // Applies only while the current folder path ends with defaultStorageDir, which is fixed
        // when the class loads. Folder names must match exactly, while readme matches as a
        // case-insensitive prefix.
        if (this.currentDir.getAbsolutePath().endsWith(defaultStorageDir)) {
            if (fileName.equals("Images")) {
                isSystemFolder = true;
            } else if (fileName.equals("RSS")) {
                isSystemFolder = true;
            } else if (fileName.equals("TXT")) {
                isSystemFolder = true;
            } else if (fileName.equals("covers")) {
                isSystemFolder = true;
            } else if (fileName.equals("download")) {
                isSystemFolder = true;
            } else if (fileName.toLowerCase(Locale.getDefault()).startsWith("readme")) {
                isSystemFolder = true;
            }
        }
        return isSystemFolder;
    }

    private boolean isLocalBookItem(FileItem fileItem) {
        // An item counts as a local book unless its description text contains "ndl" or "ndb",
        // compared case-sensitively.
        String itemDescription = fileItem.getDescription(this);
        return (!itemDescription.contains("ndl")) && (!itemDescription.contains("ndb"));
    }

    private void showOperationDialog(int i, FileItem item) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.fileoperationtitle);
        // The listener receives the menu id so it can translate the tapped position for this menu.
        builder.setItems(i, new FileOperationClickListener(this, i, item));
        builder.setNegativeButton(R.string.cancel, this.dialogCancelListener);
        this.operationDialog = builder.create();
        // The dialog is kept in operationDialog, and a dismiss listener is attached before it is
        // shown.
        this.operationDialog.setOnDismissListener(new DialogDismissListener(this));
        this.operationDialog.show();
    }

    // Maps a position in the given menu array to the operation code used by performFileOperation.
    int mapOperationIndex(int itemId, int operation) {
        // Operation codes are 0 move, 1 rename, 2 new folder, 3 delete and 4 details. For example,
        // position 1 in fileoperations_4_wholesearch maps to 4. fileoperations_2 always yields 2.
        // An unknown id returns the position unchanged, and each array's length must match its
        // menu's item count or the lookup throws.
        switch (itemId) {
            case R.array.fileoperations_1:
                int[] ops1 = {1, 2, 3, 4};
                operation = ops1[operation];
                break;
            case R.array.fileoperations_1_wholesearch:
                int[] ops2 = {1, 3, 4};
                operation = ops2[operation];
                break;
            case R.array.fileoperations_2:
                operation = 2;
                break;
            case R.array.fileoperations_3:
                int[] ops3 = {1, 2, 3};
                operation = ops3[operation];
                break;
            case R.array.fileoperations_4:
                int[] ops4 = {2, 3, 4};
                operation = ops4[operation];
                break;
            case R.array.fileoperations_4_wholesearch:
                int[] ops5 = {3, 4};
                operation = ops5[operation];
                break;
            case R.array.fileoperations_not_lib_file:
                int[] ops6 = {0, 1, 2, 3, 4};
                operation = ops6[operation];
                break;
            case R.array.fileoperations_not_lib_file_wholesearch:
                int[] ops7 = {0, 1, 3, 4};
                operation = ops7[operation];
                break;
            case R.array.fileoperations_not_lib_folder:
                int[] ops8 = {0, 1, 2, 3};
                operation = ops8[operation];
                break;
            default:
                break;
        }
        return operation;
    }

    final void performFileOperation(int operation, FileItem fileItem) {
        File targetFile;
        // Moves the item into the writable storage folder under the same name. If a file already
        // exists there, the move waits for an overwrite confirmation.
        if (operation == 0) {
            String targetPath = fileItem.getPath();
            targetFile = new File(targetPath);
            String fileName = targetFile.getName();
            String destinationPath = StoragePaths.getWritableDir() + "/" + fileName;
            File destFile = new File(destinationPath);
            if (destFile.exists()) {
                DialogBuilder builder = new DialogBuilder(this.contextActivity);
                builder.setTitle(R.string.fileexit_isoverride);
                builder.setPositiveButton(R.string.common_btn_confirm, new FileMoveConfirmListener(this, targetFile, destFile));
                builder.setNegativeButton(R.string.cancel, new DialogDismissClickListener(this));
                builder.show();
            } else {
                moveFile(targetFile, destFile, true);
            }
        } else if (operation == 1) {
            // Rename is refused with a hint for items that isLocalBookItem rejects.
            if (!isLocalBookItem(fileItem)) {
                Toaster.showLongResource(R.string.hint_rename_bookonline);
            } else {
                Dialog renameDialog = createRenameDialog(fileItem);
                renameDialog.show();
            }
        } else if (operation == 2) {
            // New folder is refused during whole-disk search.
            if (this.wholeDiskSearch) {
                Toaster.showLongResource(R.string.operate_invalid);
            } else {
                Dialog folderDialog = createNewFolderDialog();
                folderDialog.show();
            }
        } else if (operation == 3) {
            Dialog deleteDialog = createDeleteDialog(fileItem);
            deleteDialog.show();
        } else if (operation == 4) {
            // Codes outside 0 to 4 fall through and do nothing.
            Md5Util.showFileDetails(this.contextActivity, new File(fileItem.getPath()));
        }
    }

    void moveFile(File sourceFile, File destFile, boolean overwrite) {
        // Null arguments are ignored. The copy is wrapped in ImportBookRunnable and run through
        // showWaitingTask.
        if ((sourceFile != null) && (destFile != null)) {
            ImportBookRunnable importRunnable = new ImportBookRunnable(this, sourceFile, destFile);
            showWaitingTask(importRunnable);
        }
    }

    private Dialog createRenameDialog(FileItem fileItem) {
        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.filerenameview, null);
        EditText renameEditText = (EditText) layout.findViewById(R.id.newfilename);
        String filePath = fileItem.getPath();
        File targetFile = new File(filePath);
        String fileName = targetFile.getName();
        // Files are prefilled without their last extension: "novel.part1.txt" gives "novel.part1",
        // a name with no dot is unchanged, and ".hidden" gives an empty field. Folders keep the
        // full name.
        if (!targetFile.isDirectory()) {
            int lastDot = fileName.lastIndexOf(".");
            if (lastDot >= 0) {
                fileName = fileName.substring(0, lastDot);
            }
        }
        renameEditText.setText(fileName);
        // The cursor is placed at the end of the prefilled name.
        renameEditText.setSelection(fileName.length());
        if (AccountManager.getInstance().isInputLimitEnabled()) {
            TextWatcher renameTextWatcher = new WordLimitWatcher(renameEditText, 255);
            renameEditText.addTextChangedListener(renameTextWatcher);
        }
        // Applies the skin color filter to the edit field.
        SkinColorFilter.getInstance().applyToView(renameEditText, false);
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.filerenamelabel);
        builder.setView(layout);
        builder.setPositiveButton(R.string.common_btn_confirm, new RenameClickListener(this, renameEditText, fileItem));
        builder.setNegativeButton(R.string.cancel, new CancelInputListener(this, renameEditText));
        return builder.create();
    }

    private Dialog createNewFolderDialog() {
        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.createfolderview, null);
        EditText folderNameEditText = (EditText) layout.findViewById(R.id.newfoldername);
        if (AccountManager.getInstance().isInputLimitEnabled()) {
            TextWatcher folderTextWatcher = new WordLimitWatcher(folderNameEditText, 255);
            folderNameEditText.addTextChangedListener(folderTextWatcher);
        }
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.createfolderlabel);
        builder.setView(layout);
        builder.setPositiveButton(R.string.common_btn_confirm, new CreateFolderClickListener(this, folderNameEditText));
        builder.setNegativeButton(R.string.cancel, new HideKeyboardClickListener(this, folderNameEditText));
        return builder.create();
    }

    private Dialog createDeleteDialog(FileItem fileItem) {
        String filePath;
        // Outside search mode the path is rebuilt from the current folder and the item name:
        // /sdcard/books with a.txt gives /sdcard/books/a.txt.
        if (this.wholeDiskSearch) {
            filePath = fileItem.getPath();
        } else {
            String sourceTitle = fileItem.getName();
            filePath = this.currentDir + "/" + sourceTitle;
        }
        File targetFile = new File(filePath);
        // The confirmation message comes from Md5Util for the target file.
        String deleteHint = Md5Util.getDeleteHint(targetFile, this);
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.delete_hint);
        builder.setMessage(deleteHint);
        builder.setPositiveButton(R.string.common_btn_confirm, new DeleteClickListener(this, targetFile, fileItem));
        builder.setNegativeButton(R.string.cancel, new NoOpClickListener(this));
        return builder.create();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackPressed = true;
        // While a back navigation is in progress, any key only resets the opener's cache and
        // returns true.
        if (this.backKeyHandled) {
            this.fileOpenHelper.resetCache();
        } else {
            // Key 82 (menu) toggles the popup. It opens only while the search panel is hidden, and
            // the key is consumed whenever a popup exists. Without a popup, the key falls through
            // to the superclass.
            if (keyCode == 82) {
                if (this.menuPopup != null) {
                    if (this.menuPopup.isShowing()) {
                        this.menuPopup.hide();
                    } else if ((this.searchPanel != null) && (this.searchPanel.getVisibility() != 0)) {
                        this.menuPopup.show(this);
                    }
                    return true;
                }
            } else if (keyCode == 4) {
                if ((this.menuPopup != null) && (this.menuPopup.isShowing())) {
                    this.menuPopup.hide();
                    return true;
                }
                if ((this.searchPanel != null) && (this.searchPanel.getVisibility() == 0)) {
                    this.wholeDiskSearch = false;
                    this.searchCategoryIndex = -1;
                    AppUtils.hideSoftInput(this);
                    clearSearchKeyword();
                    hideSearchPanel();
                    return true;
                }
                isBackPressed = true;
                // The flag is true only for the duration of handleBackNavigation and is reset
                // right after it.
                this.backKeyHandled = isBackPressed;
                handleBackNavigation();
                this.backKeyHandled = false;
                return true;
            }
            isBackPressed = super.onKeyDown(keyCode, event);
        }
        return isBackPressed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 989) {
            if (resultCode == 45) {
                // Request 989 expects an intent with extras. Both accepted result codes forward
                // them with selectedFilePaths to the text viewer, and result 82 adds source and
                // auto-split markers.
                Bundle bundle = intent.getExtras();
                bundle.putStringArrayList("fileList", this.selectedFilePaths);
                Intent viewerIntent = new Intent(this, TextViewerActivity.class);
                viewerIntent.putExtras(bundle);
                startActivity(viewerIntent);
            } else if (resultCode == 82) {
                Bundle bundle = intent.getExtras();
                bundle.putStringArrayList("fileList", this.selectedFilePaths);
                bundle.putString("from", "filebrowser");
                bundle.putString("autosplitstring", "autosplit");
                Intent viewerIntent = new Intent(this, TextViewerActivity.class);
                viewerIntent.putExtras(bundle);
                startActivity(viewerIntent);
            }
        } else if (requestCode == 10000) {
            // Requests 10000 and 10010 behave identically: on RESULT_OK the returned extras open
            // the viewer from offset 0.
            if (resultCode == RESULT_OK) {
                Intent viewerIntent = new Intent(this, TextViewerActivity.class);
                viewerIntent.putExtras(intent);
                viewerIntent.putExtra("from", "filebrowser");
                viewerIntent.putExtra("sectOffset", 0);
                startActivity(viewerIntent);
            }
        } else if (requestCode == 10010) {
            if (resultCode == RESULT_OK) {
                Intent viewerIntent = new Intent(this, TextViewerActivity.class);
                viewerIntent.putExtras(intent);
                viewerIntent.putExtra("from", "filebrowser");
                viewerIntent.putExtra("sectOffset", 0);
                startActivity(viewerIntent);
            }
        }
    }

    final void handleBackOrFinish() {
        // Like handleBackNavigation, but it ignores noBack and never walks up a folder: it either
        // leaves whole-disk search or saves the path and closes.
        if (this.wholeDiskSearch) {
            this.wholeDiskSearch = false;
            this.searchCategoryIndex = -1;
            openFile(this.previousDir);
        } else {
            saveLastAccessPath(this.currentDir.getAbsolutePath());
            finish();
        }
    }

    private void saveLastAccessPath(String path) {
        // Writes only when the writable folder is the external app folder, the same condition
        // onCreate reads under. Paths under the data app folder (case-insensitive prefix) are
        // never stored, and commit writes synchronously.
        if ((StoragePaths.getWritableDir().equals(StoragePaths.getExternalAppDir())) &&
                (!path.toLowerCase(Locale.getDefault()).startsWith(StoragePaths.getDataAppDir().toLowerCase(Locale.getDefault())))) {
            getSharedPreferences("setting", 0).edit().putString("last_accessPath", path).commit();
        }
    }
}
