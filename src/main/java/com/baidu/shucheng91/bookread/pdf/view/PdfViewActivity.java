/*
 * Shows a PDF file page by page in a full-screen activity, with a top menu and a bottom jump panel
 * that appear and hide together. onCreate reads the file path and start page from the intent or
 * saved state, builds a PdfParser, and either asks for a password or counts pages and builds the
 * views around a ReaderView backed by a PageAdapter. Page indices are zero-based inside the
 * activity but one-based in intent extras, saved state and reading records; toZeroBased and
 * toOneBased convert at each boundary. The static OutlineData holder and the reading-record
 * database are shared with other screens, and the static open helpers check the PDF plugin before
 * launching this activity.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.PlugInBean;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.SuperViewerActivity;
import com.baidu.shucheng91.bookread.pdf.OutlineData;
import com.baidu.shucheng91.bookread.pdf.OutlineItem;
import com.baidu.shucheng91.bookread.pdf.PdfParser;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.JumpTopController;
import com.baidu.shucheng91.common.ViewVisibilityListener;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadDialogActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.plugin.PlugInUtils;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.DeviceConfig;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Locale;

public class PdfViewActivity extends SuperViewerActivity {

    /**
     * SharedPreferences key read by setupWindow and written by setSectionRestored; when true, the
     * next launch starts from the stored reading record instead of the intent's page.
     */
    public static String saveInstanceStateKey = "is_save_instance_state";

    public static String pageLayoutKey = "pl_orientation";
    private final int defaultMode = 3;
    LoadOptions loadOptions = LoadOptions.DEFAULT;
    /**
     * Back/forward page history; updateNavButtons reads canGoBack and canGoForward from it to
     * enable the two history buttons.
     */
    PageHistory pageState = new PageHistory();
    ReaderView readerView;
    PdfParser parser;
    EditText passwordInput;

    /**
     * Set only at the end of setupViews, so it stays false while a locked file waits for its
     * password.
     */
    private boolean viewReady;
    private int pageCount;
    private String bookName;

    String filePath;
    /**
     * Installed on the ReaderView in setupReader to receive reader events.
     */
    private ChapterFlagUtil readerListener = new ReaderEventListener(this);

    /**
     * Attached to the jump dialog's number field when dialog 2100 is first created.
     */
    private TextWatcher jumpTextWatcher = new ChapterUiHandler(this);

    /** 进度条的拖拉。*/
    private SeekBar.OnSeekBarChangeListener seekListener = new PageSeekListener(this);

    /**
     * Shared by the bookmark layout, the jump panel and the menu buttons; showControls attaches it
     * to the menu buttons and hideControls detaches it.
     */
    private View.OnClickListener clickListener = new PdfViewButtonListener(this);

    /**
     * Loaded in initFromIntent with a 200 ms duration and played when the jump panel is shown or
     * hidden.
     */
    private Animation hideAnimation, showAnimation;

    /**
     * Given to pluginManager as its listener in onCreate.
     */
    private ViewVisibilityListener pluginCallback = new PdfViewTouchCallback(this);

    JumpTopController pluginManager;
    private boolean receiverRegistered;

    Handler uiHandler = new PdfViewMessageHandler(this);

    private TextView percentLabel;

    SeekBar seekBar;

    /**
     * Zero-based page index to open at; filled from the intent, saved state, the stored record or
     * an activity result, then passed to setDisplayedViewIndex.
     */
    int sectionOffset;

    /**
     * Declared volatile so a write from one thread is seen by reads on other threads.
     */
    volatile int pendingPage;

    /**
     * True while the menus are shown; onKeyDown and onResume branch on it.
     */
    boolean controlsVisible;

    EditText jumpEdit;

    private Button backButton, forwardButton;

    private FrameLayout contentLayout;

    private DialogBuilder dialogBuilder;

    /**
     * Registered for ACTION_SCREEN_OFF in registerScreenReceiver2 and unregistered in onDestroy.
     */
    private BroadcastReceiver screenOffReceiver = new PdfViewReceiver(this);

    View bookmarkLayout;
    private View jumpPanel;
    private TextView jumpCountLabel;

    public PdfViewActivity() {
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.pdf_viewer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and before any content view is
        // set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setBehindViewEnabled(false);
        setSlidingEnabled(false);
        setAnimateEnabled(true);
        super.onCreate(savedInstanceState);

        dialogBuilder = new DialogBuilder(this);

        enabledFlag = false;
        // Must run before the parser check below, because it is the step that creates the parser
        // from the file path.
        initFromIntent(savedInstanceState);

        DeviceConfig.getInstance().update();

        // The parser stays null when PdfParser.createPdfParser throws, so a file that cannot be
        // opened ends the activity here.
        if (parser == null) {
            Toaster.showLongFormatted(R.string.file_parser_fail);
            finish();
            return;
        }

        // A locked file gets no views until the password dialog is confirmed; an unlocked one is
        // laid out at once.
        if (parser.needsPassword()) {
            showPasswordDialog(savedInstanceState);
        } else {
            loadDocument(savedInstanceState);
        }
        // Plugin setup is wrapped so that any Throwable is only logged; pluginManager then stays
        // null, and later uses check for that.
        try {
            pluginManager = JumpTopController.create(this);
            pluginManager.setListener(pluginCallback);
            pluginManager.setViews(new View[]{bookmarkLayout});
        } catch (Throwable t) {
            Logger.error(t);
        }

        // Records the current orientation so onResume can tell whether the setting changed while
        // the activity was paused.
        orientation = ReadSettings.getInstance().getOrientation();
        setOrientation(orientation);

        // Guarded by receiverRegistered, so a second call does not register the receiver again.
        registerScreenReceiver2();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When returning with the menus open, message 3123 is posted to uiHandler after 100 ms.
        if (controlsVisible) {
            uiHandler.sendEmptyMessageDelayed(3123, 100L);
        }

        // Brings FLAG_FULLSCREEN in line with the setting; the window attributes are written back
        // only when the flag actually has to change.
        if (ReadSettings.getInstance().isFullScreen()) {
            WindowManager.LayoutParams params1 = this.getWindow().getAttributes();
            boolean isFullscreen = (params1.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (!isFullscreen) {
                params1.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(params1);
            }
        } else {
            WindowManager.LayoutParams params1 = this.getWindow().getAttributes();
            boolean isFullscreen = (params1.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (isFullscreen) {
                params1.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(params1);
            }
            // When not full screen, FLAG_LAYOUT_NO_LIMITS is also cleared so the layout stays
            // inside the system bars.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Re-applies the orientation if the setting changed while another screen was on top.
        if (orientation != settings.getOrientation()) {
            setOrientation(settings.getOrientation());
        }
    }

    /**
     * Builds a masked password field and a dialog; confirm passes the field and saved state to
     * PasswordDialogListener, and cancel goes to FinishActivityListener.
     */
    public void showPasswordDialog(Bundle savedInstanceState) {
        passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        CommonDialog d = dialogBuilder.build();
        d.setTitle(R.string.session_label_enterPassword);
        d.setCustomView(passwordInput);
        d.addButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_btn_confirm),
                new PasswordDialogListener(this, savedInstanceState));
        d.addButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new FinishActivityListener(this));
        d.show();
    }


    /**
     * Counts the pages of the opened (or unlocked) document and builds the screen.
     */
    void loadDocument(Bundle savedInstanceState) {
        // countPages runs only after the parser is open, or after it has been unlocked in the
        // password path.
        pageCount = parser.countPages();
        if (pageCount < 0) {
            Toaster.showFormatted(R.string.file_parser_fail, this.bookName);
            finish();
        }

        setupViews(savedInstanceState);
    }

    /**
     * On a fresh launch the path and one-based "sectOffset" come from the intent, with a default
     * of 1 that gives index 0; after recreation they come from the bundle written by
     * onSaveInstanceState.
     */
    private void initFromIntent(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            this.filePath = getIntent().getStringExtra("absolutePath");
            this.sectionOffset = toZeroBased(getIntent().getIntExtra("sectOffset", 1));
            // If the preference flag is set, the page stored in the reading record replaces the
            // intent page, and the flag is written back as false so this happens only on one
            // launch. getBookmarkPage returns 0 when there is no record, which becomes index -1
            // here.
            if (setupWindow()) {
                int bookmarkPage = getBookmarkPage(this.filePath);
                this.sectionOffset = toZeroBased(bookmarkPage);
                this.setSectionRestored(false);
            }
        } else {
            this.filePath = savedInstanceState.getString("absolutePath");
            this.sectionOffset = toZeroBased(savedInstanceState.getInt("sectOffset", 1));
        }
        bookName = deriveBookName();
        // Clears the shared outline so ensureOutline reloads it from this file instead of reusing
        // a previous book's outline.
        OutlineData.clear();

        try {
            this.parser = PdfParser.createPdfParser(filePath);
        } catch (Exception e) {
            Logger.warn(e);
        }

        this.hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
        this.showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        this.hideAnimation.setDuration(200);
        this.showAnimation.setDuration(200);
    }

    /**
     * Example: page 5 in an extra or record becomes index 4.
     */
    private int toZeroBased(int oneBasedIndex) {
        return oneBasedIndex - 1;
    }

    private int toOneBased(int zeroBasedIndex) {
        return zeroBasedIndex + 1;
    }

    /**
     * Builds the layout in order: a black FrameLayout root, the top menu pinned to the top, the
     * jump layout pinned to the bottom, then the reader view added into the root. Both menus use
     * WRAP_CONTENT height so they overlay the reader.
     */
    private void setupViews(Bundle savedInstanceState) {
        this.contentLayout = new FrameLayout(this);
        this.contentLayout.setBackgroundColor(Color.BLACK);
        setContentView(this.contentLayout);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        addContentView(View.inflate(this, R.layout.menu_top, null), params);
        // The bookmark button starts invisible. Set here, with the top menu, as a locked file has
        // no views until its password is given.
        findViewById(R.id.txt_bookmark).setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.BOTTOM;
        addContentView(View.inflate(this, R.layout.jump_layout, null), params2);

        ((TextView)findViewById(R.id.name_label)).setText(this.bookName);

        setupReader();

        // The bookmark layout and jump panel start GONE; showControls makes the jump panel
        // visible.
        bookmarkLayout = findViewById(R.id.bookmark_ayout);
        bookmarkLayout.setOnClickListener(this.clickListener);
        bookmarkLayout.setVisibility(View.GONE);

        jumpPanel = findViewById(R.id.jump_panel);
        jumpPanel.setOnClickListener(this.clickListener);
        jumpPanel.setVisibility(View.GONE);

        backButton = (Button) findViewById(R.id.button_backwark);
        forwardButton = (Button) findViewById(R.id.button_forware);
        seekBar = (SeekBar) findViewById(R.id.seek);
        percentLabel = (TextView) findViewById(R.id.tv_percent);

        seekBar.setOnSeekBarChangeListener(this.seekListener);
        ViewUtils.attachSeekBarTouch(seekBar, this.seekListener);
        // Max and progress start at 0; showControls sets the real range once a page count is
        // available.
        seekBar.setMax(0);
        seekBar.setProgress(0);

        this.viewReady = true;
    }

    private void setupReader() {
        this.readerView = createReaderView();
        this.contentLayout.addView(this.readerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.readerView.setBackgroundColor(Color.BLACK);
        // The adapter reads pages from the same parser this activity closes in onDestroy.
        this.readerView.setAdapter(new PageAdapter(this, parser));
        // Opens at the zero-based sectionOffset worked out in initFromIntent.
        this.readerView.setDisplayedViewIndex(this.sectionOffset);
        this.readerView.setOnReaderListener(this.readerListener);
    }

    private ReaderView createReaderView() {
        return new InsetsHolder(this, this);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5300 returns a "sectOffset" extra that is used as a zero-based index
        // without conversion; when the extra is missing it falls back to the current page.
        if (requestCode == 5300 && resultCode == Activity.RESULT_OK && data != null){
            this.sectionOffset = data.getIntExtra("sectOffset", getCurrentPage());
            this.readerView.setDisplayedViewIndex(this.sectionOffset);
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back closes the open menus instead of leaving; the menu key toggles them and is always
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controlsVisible) {
                hideControls();
                handled = false;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Dialog 2100 is the page-jump dialog. The number field and count label are kept in
            // fields so onPrepareDialog can refill them each time the dialog is shown.
            case 2100:
                View jumpView = View.inflate(this, R.layout.panel_pdf_jump, null);
                jumpEdit = (EditText)jumpView.findViewById(R.id.jump_edit);
                jumpEdit.addTextChangedListener(this.jumpTextWatcher);
                jumpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                jumpCountLabel = (TextView) jumpView.findViewById(R.id.jump_count);

                SkinColorFilter.getInstance().applyToView(jumpEdit, false);
                SkinColorFilter.getInstance().applyToView(jumpCountLabel, false);

                DialogBuilder jumpBuilder = new DialogBuilder(this);
                jumpBuilder.title(R.string.jump);
                jumpBuilder.contentView(jumpView);
                jumpBuilder.positive(R.string.common_btn_confirm, new ChapterLoadHandler(this));
                jumpBuilder.negative(R.string.cancel, new JumpCancelListener(this));

                CommonDialog jumpDialog = jumpBuilder.build();
                // Dismiss and cancel each get their own listener, separate from the button
                // listeners above.
                jumpDialog.setOnDismissListener(new ChapterTimeoutTask(this));
                jumpDialog.setOnCancelListener(new ChapterListFetcher(this));
                return jumpDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Refills the jump dialog on every show. Example: at index 4 of a 20-page file, the field
        // reads "5" with the cursor after it, and the label reads "/20".
        if (id == 2100) {
            if (jumpEdit != null) {
                jumpEdit.setText(Integer.toString(getCurrentPage() + 1));
                if (jumpEdit.getText() instanceof Spannable) {
                    Selection.setSelection(jumpEdit.getText(), jumpEdit.getText().toString().length());
                }
            }
            if (jumpCountLabel != null){
                jumpCountLabel.setText(String.format("/%1$d", getPageCount()));
            }

            // Hides the soft keyboard after 100 ms.
            AppUtils.hideSoftInputDelayed(jumpEdit, 100L);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putString("absolutePath", this.filePath);
        // Stored one-based, matching the intent extra, so initFromIntent can run the same
        // toZeroBased conversion on restore.
        outState.putInt("sectOffset", toOneBased(getCurrentPage()));
        super.onSaveInstanceState(outState);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.readerView != null) {
            // The reader view is reset so it lays out again for the new configuration.
            this.readerView.reset();
        }
    }

    @Override public void finish() {
        super.finish();
        // The render executor is shut down right after the activity is asked to finish.
        RenderExecutor.shutdownExecutor();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (pluginManager != null) {
            // Hides the plugin views and writes the reading record every time the activity goes to
            // the background.
            pluginManager.hideViews(true, settings.isFullScreen());
        }

        saveBookmark();
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // The flag is cleared before unregistering, and any failure is only logged, so teardown
        // continues either way.
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (Throwable t) {
                Logger.warn(t);
            }
        }
        // Clears the shared outline and closes the parser. Setting the parser to null makes
        // updatePageLabel, getProgressRatio and getBookmarkTitle take their no-parser paths
        // afterwards.
        OutlineData.clear();
        if (parser != null) {
            parser.onDestroy();
            this.parser = null;
        }

        if (this.readerView != null) {
            this.readerView.reset();
        }
    }

    /**
     * Shows the jump panel with its animation only if it is not already visible, then attaches
     * click listeners. The menu buttons therefore respond only while the menus are shown.
     */
    final void showControls() {
        this.controlsVisible = true;
        if (jumpPanel != null && jumpPanel.getVisibility() != View.VISIBLE) {
            jumpPanel.setVisibility(View.VISIBLE);
            jumpPanel.startAnimation(showAnimation);
        }

        findViewById(R.id.txt_bookmark).setOnClickListener(clickListener);
        findViewById(R.id.txt_content).setOnClickListener(clickListener);
        findViewById(R.id.top_back).setOnClickListener(clickListener);
        if (percentLabel != null){
            percentLabel.setOnClickListener(clickListener);
        }
        if (forwardButton != null ) {
            forwardButton.setOnClickListener(clickListener);
        }
        if (backButton != null ) {
            backButton.setOnClickListener(clickListener);
        }

        // Refreshes the label, bookmark icon and history buttons. For 20 pages the seek bar runs
        // from 0 to 19 with progress at the current index.
        int currentPage = getCurrentPage();
        refreshPage(currentPage);

        if (seekBar != null) {
            seekBar.setMax(getPageCount() - 1);
            seekBar.setProgress(currentPage);
            seekBar.requestFocus();
        }

        if (pluginManager != null) {
            pluginManager.showViews(settings.isFullScreen());
        }

        if (jumpPanel != null) {
            jumpPanel.requestFocus();
        }
    }

    /**
     * Mirror of showControls: hides the panel with its animation and removes the click listeners,
     * so taps on the hidden menus do nothing.
     */
    final void hideControls() {
        this.controlsVisible = false;
        if (jumpPanel != null && jumpPanel.getVisibility() == View.VISIBLE) {
            jumpPanel.setVisibility(View.GONE);
            jumpPanel.startAnimation(hideAnimation);
        }
        findViewById(R.id.txt_bookmark).setOnClickListener(null);
        findViewById(R.id.txt_content).setOnClickListener(null);
        findViewById(R.id.top_back).setOnClickListener(null);
        if (percentLabel != null){
            percentLabel.setOnClickListener(null);
        }
        if (forwardButton != null ) {
            forwardButton.setOnClickListener(null);
        }
        if (backButton != null ) {
            backButton.setOnClickListener(null);
        }

        if (pluginManager != null) {
            pluginManager.hideViews(true, settings.isFullScreen());
        }
    }

    /**
     * Each button is enabled when its history direction is available; its selected state is set to
     * the opposite, which drives its drawable.
     */
    final void updateNavButtons() {
        if (pageState != null && forwardButton != null && backButton != null) {
            boolean canGoForward = pageState.canGoForward();
            forwardButton.setEnabled(canGoForward);
            forwardButton.setSelected(!canGoForward);
            boolean canGoBackward = pageState.canGoBack();
            backButton.setEnabled(canGoBackward);
            backButton.setSelected(!canGoBackward);
        }
    }

    /**
     * Recomputes all per-page menu state for the given zero-based index; called from showControls
     * and from other parts of the activity when the page changes.
     */
    void refreshPage(int page) {
        updatePageLabel(page);

        if (isBookmarked()) {
            setBookmarkSelected();
        } else {
            setBookmarkUnselected();
        }

        updateNavButtons();
    }

    void updatePageLabel(int currentPageIndex) {
        if (parser != null) {
            // Shows a one-based position. Example: index 4 of 20 reads "5/20".
            percentLabel.setText(String.format("%1$d/%2$d", currentPageIndex + 1, getPageCount()));
        }
    }

    /**
     * Takes the text after the last '/' and drops the last four characters when ".pdf" occurs in
     * the path. Example: "/sdcard/a.pdf" (length 13) is cut to "/sdcard/a", then to "a" after the
     * slash at 7. Without a slash the whole path is kept, minus the extension.
     */
    private String deriveBookName() {
        String bookName = this.filePath;
        int startIndex = bookName.lastIndexOf('/');
        int endIndex = bookName.lastIndexOf(".pdf") == -1 ? -1 : bookName.length() - 4;
        if (endIndex == -1) {
            endIndex = bookName.length();
        }
        bookName = bookName.substring(0, endIndex);
        if (startIndex != -1) {
            bookName = bookName.substring(startIndex + 1);
        }
        return bookName;
    }

    /**
     * Loads the outline from the parser only when the shared holder has none yet, then trims it.
     * The position is updated to the current page on every call, whether or not the outline was
     * loaded.
     */
    final void ensureOutline() {
        if (OutlineData.get().items == null && parser != null) {
            OutlineItem[] outlines = parser.getOutline();
            if (outlines != null) {
                OutlineData.get().items = outlines;
                OutlineData.toTrim();
            }
        }
        OutlineData.get().position = getCurrentPage();
    }

    private void setBookmarkSelected() {
        ((ImageButton) findViewById(R.id.txt_bookmark)).
                setImageResource(R.drawable.btn_txt_bookmark_select);
        SkinColorFilter.getInstance().applyToImageView(findViewById(R.id.txt_bookmark), false);
    }

    private void setBookmarkUnselected() {
        ((ImageButton) findViewById(R.id.txt_bookmark)).
                setImageResource(R.drawable.dn_day_menu_top_bookmark_selector);
        SkinColorFilter.getInstance().applyToImageView(findViewById(R.id.txt_bookmark), false);
    }

    /**
     * Replaces the file's reading record: the old one is deleted, then a new entry is written with
     * the one-based page. Example: page 5 of 20 gives a count of 25. The database is closed in
     * finally, even if a step throws.
     */
    private void saveBookmark() {
        ReadingRecordDb db = null;
        try {
            int page = toOneBased(getCurrentPage());
            db = new ReadingRecordDb();
            db.initDatabase();
            db.deleteHistory(this.filePath);

            HistoryEntry entry = new HistoryEntry();
            entry.setName(this.filePath);
            entry.setLastReadTime(0L);
            entry.setDescription(getBookmarkTitle());
            entry.setCount((int) (page * 100.0F / getPageCount()));
            entry.setCreateTime(System.currentTimeMillis());
            entry.setPages(page);
            entry.setSectionOffset(page);
            db.saveBookmark(entry);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (db != null) {
                db.closeDatabase();
            }
        }
    }

    /**
     * Returns true only when the current page is bookmarked and canRemoveBookmark succeeds; only
     * then is a toast shown and the icon reset.
     */
    protected boolean removeBookmark() {
        boolean success = false;
        if (isBookmarked()) {
            if (canRemoveBookmark()) {
                Toaster.showResourceWithGravity(R.string.textBrowser_label_deleteSuccess, Gravity.CENTER, 0);
                setBookmarkUnselected();
                success = true;
            }
        }
        return success;
    }

    /**
     * The result of deleteBookmark, called with the path, 0 and the one-based page, decides which
     * bookmark icon refreshPage shows.
     */
    private boolean isBookmarked() {
        int page = toOneBased(getCurrentPage());
        return deleteBookmark(this.filePath, 0, page);
    }

    /**
     * addBookmark returning 1 selects the icon, and -1 only logs a trace. The page is passed both
     * as the page and as the offset.
     */
    final void toggleBookmark() {
        int page = toOneBased(getCurrentPage());
        int result = addBookmark(
                this.filePath, getBookmarkTitle(), 0, getProgressRatio(), page, page);
        if (result == 1) {
            setBookmarkSelected();
        } else if (result == -1) {
            Logger.trace();
        }
    }

    private boolean canRemoveBookmark() {
        int pageNum = toOneBased(getCurrentPage());
        return saveFavoriteRecord(this.filePath, pageNum, getBookmarkTitle(), 0, pageNum, 0);
    }

    /**
     * Prefers the outline title for the current page. Without one, it falls back to
     * "name[page/count]" (for example "a[5/20]"), or to the bare name when the parser or reader
     * view is gone.
     */
    private String getBookmarkTitle() {
        String bookmarkTitle = this.bookName;
        ensureOutline();
        bookmarkTitle = OutlineData.getOutlineTitle(getCurrentPage());

        if (TextUtils.isEmpty(bookmarkTitle)) {
            if (this.parser == null || this.readerView == null) {
                bookmarkTitle = this.bookName;
            } else {
                bookmarkTitle = String.format(Locale.getDefault(),
                        "%1$s[%2$d/%3$d]", this.bookName, toOneBased(getCurrentPage()), this.pageCount);
            }
        }

        return bookmarkTitle;
    }

    final int getPageCount() {
        return this.pageCount;
    }

    final int getCurrentPage() {
        // Returns 0 before the reader view exists, for example while the password dialog is open.
        return readerView == null ? 0 : readerView.getDisplayedViewIndex();
    }

    private float getProgressRatio() {
        // Fraction of the book reached, counting the current page as read. Example: index 4 of 20
        // gives 0.25.
        return parser == null ? 0.0f : (getCurrentPage() + 1.0f) / this.pageCount;
    }

    /**
     * Reads the stored one-based page for the path, returning 0 when there is no entry or the
     * lookup throws. The database is always closed in finally.
     */
    public int getBookmarkPage(String bookmarkPath) {
        int page = 0;

        ReadingRecordDb db = null;
        try {
            db = new ReadingRecordDb();
            db.initDatabase();
            HistoryEntry bookmarkEntry = db.getBookmarkByFile(bookmarkPath);
            if (bookmarkEntry != null) {
                page = bookmarkEntry.getSectionOffset();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (db != null) {
                db.closeDatabase();
            }
        }
        return page;
    }

    public boolean setupWindow() {
        return getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE).getBoolean(
                PdfViewActivity.saveInstanceStateKey, false);
    }

    public void setSectionRestored(boolean restored) {
        SharedPreferences.Editor editor = getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE).edit();
        editor.putBoolean(PdfViewActivity.saveInstanceStateKey, restored);
        // commit writes synchronously, so the flag is on disk before the launch continues.
        editor.commit();
    }

    public void setupStatusBarView() {
        ViewUtils.setUserSeekable(seekBar, false);
    }

    public void enableSeekBar() {
        ViewUtils.setUserSeekable(seekBar, true);
    }

    /**
     * The flag is set before registering, so a failed registration still counts as registered and
     * onDestroy will try to unregister.
     */
    private void registerScreenReceiver2() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);

                this.registerReceiver(this.screenOffReceiver, filter);
            } catch (Throwable t) {
                Logger.warn(t);
            }
        }
    }

    /**
     * Does nothing for a null context or an empty path. The start page is passed as given and
     * treated as one-based by initFromIntent. After launching, the bookshelf state for the path is
     * cleared.
     */
    public static void open(Context context, String filePath, int sectionOffset) {
        if ((context != null) && !TextUtils.isEmpty(filePath)) {
            Intent intent = new Intent(context, PdfViewActivity.class);
            intent.putExtra("from", "filebrowser");
            intent.putExtra("absolutePath", filePath);
            intent.putExtra("sectOffset", sectionOffset);

            context.startActivity(intent);

            BookshelfManager.clearPathState(filePath);
        }
    }

    public static void openWithPlugin(Context context, String filePath, int sectionOffset) {
        boolean isFileBrowserContext = isFileBrowserContext(context);
        // Only status 2 opens the file directly. Statuses 0 and 1 show a dialog in a file-browser
        // context, or a toast otherwise. Any other value is only logged.
        int lib = PlugInUtils.checkInstalled(1, "pdfparser");
        if (lib == 2) {
            open(context, filePath, sectionOffset);
        } else if (lib == 0) {
            if (isFileBrowserContext) {
                Dialog dialog = createPluginDialog(context, filePath, sectionOffset);
                if (dialog != null) {
                    dialog.show();
                    // When a dialog was shown from an OpenFileActivity, that activity is kept open
                    // for the dialog. In every other case it is finished below.
                    if (context != null && context instanceof OpenFileActivity) {
                        return;
                    }
                }
            } else {
                Toaster.showFormatted(R.string.hint_pdf_plugin, "3.14M");
            }
        } else if (lib == 1) {
            if (isFileBrowserContext) {
                Dialog dialog = createInstallDialog(context, filePath, sectionOffset);
                if (dialog != null) {
                    dialog.show();
                    if (context != null && context instanceof OpenFileActivity) {
                        return;
                    }
                }
            } else {
                Toaster.showFormatted(R.string.hint_pdf_plugin_none);
            }
        } else {
            Logger.error("** E.R.R.O.R **");
        }
        if (context != null && context instanceof OpenFileActivity) {
            ((OpenFileActivity) context).finish();
        }
    }

    /**
     * Any non-null context except DownloadDialogActivity counts as a file-browser context.
     */
    public static boolean isFileBrowserContext(Context context) {
        return context != null && !(context instanceof DownloadDialogActivity);
    }

    /**
     * Returns null unless the context is an Activity. The size shown comes from the first entry of
     * the plugin data when that data exists, otherwise from the built-in default.
     */
    public static Dialog createPluginDialog(final Context context, final String filePath, final int sectionOffset) {
        CommonDialog dialog = null;
        if (context != null && (context instanceof Activity)) {
            String message;
            if (NdDataHelper.hasSingleData(1)) {
                PlugInBean bean = NdDataHelper.getPlugInDataOnly(1);
                String size = "3.14M";
                if (bean != null) {
                    size = bean.getDataList().get(0).getSize();
                }
                message = context.getString(R.string.hint_pdf_plugin, size);
            } else {
                message = context.getString(R.string.hint_pdf_plugin, "3.14M");
            }

            DialogBuilder builder = new DialogBuilder(context);
            dialog = builder.title(R.string.hite_humoral)
                    .message(message)
                    .positive(R.string.common_btn_confirm, new OpenPlugInDetailListener(context, filePath, sectionOffset))
                    .negative(R.string.cancel, new CancelFinishListener(context))
                    .build();
        }
        return dialog;
    }

    public static Dialog createInstallDialog(final Context context, final String filePathToOpen,
                                             final int sectionOffset) {
        // The file path and page travel inside the click listener, so the file can be opened after
        // installation.
        return buildInstallDialog(context, new PluginInstallClickListener(context, filePathToOpen, sectionOffset));
    }

    /**
     * Wraps the caller's listener in ChainedClickListener for the yes button. Returns null for a
     * null or non-Activity context, which openWithPlugin checks before showing.
     */
    public static Dialog buildInstallDialog(final Context context,
                                            final DialogInterface.OnClickListener onClickListener) {
        CommonDialog commonDialog = null;
        if (context != null && (context instanceof Activity)) {
            DialogBuilder builder = new DialogBuilder(context);
            commonDialog = builder.title(R.string.hite_humoral)
                    .message(R.string.hint_install_pdf)
                    .positive(R.string.label_yes, new ChainedClickListener(onClickListener, context))
                    .negative(R.string.label_no, new CancelAndFinishListener(context))
                    .build();
        }
        return commonDialog;
    }
}
