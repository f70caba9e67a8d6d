/*
 * Controller for the reading colour-scheme screen, built on the main thread from an activity and a
 * demo text panel. It reads scheme folders from storage into dayItems. It splits them at
 * nightSchemeIndex into day and night lists with matching cover drawables, and SchemeAdapter shows
 * them in a grid. Label clicks lead through chooseTheme or the handler to applyTheme, which slides
 * the grid layout in; the back key or back button slides it out. refresh(), onResume(),
 * handleBackKey() and release() are the public entry points that resync or free this state.
 */
package com.baidu.shucheng91.setting;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.textpanel.TextDemoPanel;
import com.baidu.shucheng91.tip.Tip;
import com.baidu.shucheng91.tip.TipBuilder;
import com.baidu.shucheng91.tip.TipType;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.d.b.StorageResult;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SchemeSettings {
    /**
     * Sorting in SCHEME_NAMES order makes list positions line up with nightSchemeIndex.
     */
    private static final Comparator<File> SCHEME_FILE_COMPARATOR = new SchemeFileComparator();

    final static List<String> SCHEME_NAMES = ReadSettings.SCHEME_NAMES;
    /**
     * This is the position of the night-mode scheme name in SCHEME_NAMES, or -1 if absent.
     * refreshSchemes treats entries before it as day schemes and entries from it on as night
     * schemes, and isAddButton uses it to find the add slot.
     */
    static int nightSchemeIndex = SCHEME_NAMES.indexOf(ApplicationInit.appContext.getString(R.string.scheme_nightmode));

    Activity activity;
    private TextDemoPanel demoPanel;
    /**
     * refresh() reloads this from ReadSettings and applyTheme sets it. It picks which list,
     * drawables and text settings are shown.
     */
    boolean isDayMode = true;
    TextView dayValueView;
    TextView nightValueView;
    /**
     * Every scheme read from disk, in SCHEME_NAMES order. Null means not yet loaded, and
     * refreshSchemes then reloads it.
     */
    ReadSettingSnapshot[] dayItems = null;
    private ReadSettingSnapshot[] defaultSchemes = null;
    private Button backButton = null;
    /**
     * True from the moment the grid starts sliding in until it slides out or onResume resets it;
     * handleBackKey relies on it.
     */
    private boolean inTransition = false;
    boolean themeChangePending = false;
    /**
     * Set by refresh() when stored schemes are missing, stale or touched by the colour picker.
     * ApplyThemeTask clears it after rewriting them.
     */
    boolean schemeDirty = false;
    private View.OnClickListener labelClickListener = new LabelClickListener(this);

    GridView gridView = null;
    /**
     * Number of loaded schemes, set by refreshSchemes; isAddButton uses it to place the add slot.
     */
    int schemeCount = 0;

    private File[] schemeFiles = null;
    private ReadSettingSnapshot[] allItems = null;
    /**
     * The per-mode lists are built by refreshSchemes, and applyScheme indexes the one for the
     * current mode.
     */
    ReadSettingSnapshot[] dayItemList = null;
    ReadSettingSnapshot[] nightItemList = null;

    /**
     * Cover images for all schemes, filled only for kind-1 schemes. release() and refresh()
     * recycle them, and the tail and night arrays point at the same objects.
     */
    private Drawable[] dayDrawables = null;

    Drawable[] dayDrawablesTail = null;
    Drawable[] nightDrawables = null;
    SchemeAdapter schemeAdapter = null;
    Handler handler = new MessageHandler2(this);
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    View.OnClickListener itemClickForwarder = new ItemClickForwarder(this);

    View.OnLongClickListener itemLongClickForwarder = new ItemLongClickForwarder(this);

    public SchemeSettings(Activity activity, TextDemoPanel demoPanel) {
        // The handler field binds to the calling thread's looper, so construction has to happen on
        // the main thread.
        if (!AppUtils.isMainThread()) {
            throw new RuntimeException("it's not running in main thread!");
        }

        if (activity == null || demoPanel == null) {
            throw new NullPointerException("activity or textDemoPanel is null!");
        }

        this.activity = activity;
        this.demoPanel = demoPanel;
        initViews();
    }

    /**
     * The back button is optional, but bindThemeLabels calls the two label views without a null
     * check, so the layout must contain them.
     */
    protected void initViews() {
        gridView = (GridView) activity.findViewById(R.id.scheme);
        backButton = (Button) activity.findViewById(R.id.daynight_button_back);

        if (backButton != null) {
            backButton.setOnClickListener(new BackClickListener(this));
        }

        bindThemeLabels();
    }

    /**
     * Writes the built-in asset schemes back to storage, loading them from assets only once and
     * caching them. On success it marks the schemes as initialised, so refresh() stops clearing
     * old folders; errors are only logged.
     */
    final void resetSchemes() {
        if (defaultSchemes == null) {
            defaultSchemes = PageColorScheme.loadAssetSchemes();
        }

        try {
            FileUtils.saveSchemes(defaultSchemes);
            ReadSettings.getInstance().setSchemeInitialized(true);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Resyncs the screen with ReadSettings: mode, labels and previews first, then whether stored
     * schemes need rebuilding or cached ones need dropping.
     */
    public void refresh() {
        isDayMode = ReadSettings.getInstance().isDayModeSelected();

        if (dayValueView != null) {
            dayValueView.setText(AppUtils.normalizeColorLabel(ReadSettings.getInstance().getDaySchemeName()));
        }

        if (nightValueView != null) {
            nightValueView.setText(AppUtils.normalizeColorLabel(ReadSettings.getInstance().getNightSchemeName()));
        }

        updateDemoPanel();
        updateFontColorPreview();

        // On first run, in the SettingScheme folders under both app dirs, it deletes each entry
        // whose name has no underscore, or the whole path if it is a file. Then it flags a
        // rebuild.
        if (!ReadSettings.getInstance().isSchemeInitialized()) {

            String[] dirs = new String[] { StoragePaths.getExternalAppDir() + "/", StoragePaths.getDataAppDir() + "/" };  // 清除旧配色信息
            for (int n = 0; n < dirs.length; n++) {
                File file = new File(dirs[n] + "SettingScheme/");
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        for (File f : files) {
                            if (!f.getName().contains("_")) {
                                FileUtils.deleteRecursively(f);
                            }
                        }
                    } else {
                        FileUtils.deleteRecursively(file);
                    }
                }
            }
            schemeDirty = true;
        }

        // A missing scheme folder also forces a rebuild on the next label click.
        if (!new File(StoragePaths.resolvePath("SettingScheme/")).exists()) {
            schemeDirty = true;
        }

        // After the colour picker, the mode is reset and a rebuild is forced. Otherwise, after a
        // background import, cached items and drawables are dropped so refreshSchemes reloads them
        // from disk.
        if (ReadSettings.getInstance().getColorPickerMode() != 0) {
            ReadSettings.getInstance().setColorPickerMode(0);
            schemeDirty = true;
        } else if (ReadSettings.getInstance().isSchemeImported() && ReadSettings.getInstance().getColorPickerMode() == 0) {
            gridView.setAdapter(null);
            dayItems = null;
            allItems = null;
            recycleDrawables(dayDrawables);
            dayDrawables = null;
            nightDrawables = null;
            dayDrawablesTail = null;
            ReadSettings.getInstance().setSchemeImported(false);
        }
    }

    /**
     * Shows the current text colour as a solid swatch, if that view exists in the layout.
     */
    final void updateFontColorPreview() {
        ImageView fontColor = (ImageView) activity.findViewById(R.id.font_color_value);
        if (fontColor != null) {
            fontColor.setImageDrawable(new ColorDrawable(ReadSettings.getInstance().getCurrentTextColor()));
        }
    }

    /**
     * Copies the selected mode's text style onto the demo panel. A negative text size is clamped
     * to 0 before adding the base of 12, so a stored 5 shows at 17 and -3 at 12. A spacing of -1
     * means unset and falls back to 4 for lines and 0 for characters.
     */
    final void updateDemoPanel() {
        if (demoPanel != null) {
            demoPanel.setColor(isDayMode ? ReadSettings.getInstance().getDayTextColor() : ReadSettings.getInstance().getNightTextColor());

            int textsize = isDayMode ? ReadSettings.getInstance().getDayTextSize() : ReadSettings.getInstance().getNightTextSize();
            textsize = textsize < 0 ? 0 : textsize;
            demoPanel.setTextsize(12 + textsize);

            int v_spacing = isDayMode ? ReadSettings.getInstance().getDayLineSpacing() : ReadSettings.getInstance().getNightLineSpacing();
            if (v_spacing != -1) {
                demoPanel.setV_spacing(v_spacing);
            } else {
                demoPanel.setV_spacing(4);
            }

            int h_spacing = isDayMode ? ReadSettings.getInstance().getDayCharSpacing() : ReadSettings.getInstance().getNightCharSpacing();
            if (h_spacing != -1) {
                demoPanel.setH_spacing(h_spacing);
            } else {
                demoPanel.setH_spacing(0);
            }

            // Each preview flag follows whether an optional setting is present: a background image
            // turns on fake bold, a typeface turns on underline, a texture turns on italic.
            if (isDayMode ? ReadSettings.getInstance().getDayBackgroundImage() != null : ReadSettings.getInstance().getNightBackgroundImage() != null) {
                demoPanel.setFakeBold(true);
            } else {
                demoPanel.setFakeBold(false);
            }

            if (isDayMode ? ReadSettings.getInstance().getDayTypeface() != null : ReadSettings.getInstance().getNightTypeface() != null) {
                demoPanel.setShowUnderline(true);
            } else {
                demoPanel.setShowUnderline(false);
            }

            if (isDayMode ? ReadSettings.getInstance().getDayTexture() != null : ReadSettings.getInstance().getNightTexture() != null) {
                demoPanel.setItalic(true);
            } else {
                demoPanel.setItalic(false);
            }
            // requestLayout covers the size and spacing changes; invalidate covers colour and
            // style.
            demoPanel.requestLayout();
            demoPanel.invalidate();
        }
    }

    private void bindThemeLabels() {
        dayValueView = (TextView) activity.findViewById(R.id.theme_daymode_value);
        nightValueView = (TextView) activity.findViewById(R.id.theme_nightmode_value);

        activity.findViewById(R.id.label_theme_daymode).setOnClickListener(labelClickListener);
        activity.findViewById(R.id.label_theme_nightmode).setOnClickListener(labelClickListener);
    }

    /**
     * position is a label view id. If the POWER tip reports itself remembered, the theme is
     * applied only after confirmation through PowerCheckCallback; otherwise it is applied at once.
     */
    void chooseTheme(int position) {
        TipBuilder builder = new TipBuilder(activity);
        builder.setType(TipType.POWER);
        Tip tip = builder.build();
        if (tip.isRemembered()) {
            tip.show(new PowerCheckCallback(this, position));
        } else {
            applyTheme(position);
        }
    }

    /**
     * This switches on label view ids, not grid positions, and any other id is ignored. Both cases
     * store the mode, flag the theme as changed and slide the grid in.
     */
    void applyTheme(int position) {
        switch (position) {
            case R.id.label_theme_daymode:
                isDayMode = true;
                ReadSettings.getInstance().setDayModeSelected(true);
                ReadSettings.getInstance().setThemeChanged(true);
                try {
                    animateLayout(true);
                } catch (Throwable ex) {
                    Logger.e(ex);
                }
                break;
            case R.id.label_theme_nightmode:
                isDayMode = false;
                ReadSettings.getInstance().setDayModeSelected(false);
                ReadSettings.getInstance().setThemeChanged(true);
                try {
                    animateLayout(true);
                } catch (Throwable ex) {
                    Logger.e(ex);
                }
                break;
        }
    }

    /**
     * When forward is true, it rebuilds the grid before sliding it in from the right. When false,
     * it shows the original layout first so it sits visible beneath the grid as that slides out.
     * Both directions start the animation on the same layout.
     */
    void animateLayout(boolean forward) {
        if (activity != null) {
            if (forward) {
                inTransition = true;
                refreshGrid();
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_right);
                animation.setAnimationListener(new EnterAnimationListener(this));
                activity.findViewById(R.id.theme_setting_new_layout).startAnimation(animation);
            } else {
                inTransition = false;
                activity.findViewById(R.id.theme_setting_origin_layout).setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_right);
                animation.setAnimationListener(new ExitAnimationListener(this));
                activity.findViewById(R.id.theme_setting_new_layout).startAnimation(animation);
            }
        }
    }

    /**
     * Only the day label and back button are toggled; the night label keeps its own clickable
     * state.
     */
    void setLabelsClickable(boolean clickable) {
        if (activity != null) {
            activity.findViewById(R.id.label_theme_daymode).setClickable(clickable);
        }

        if (backButton != null) {
            backButton.setClickable(clickable);
        }
    }

    /**
     * Reads scheme folders from the primary path when it has space, otherwise from the data path,
     * and parses each in comparator order. It returns null when no path resolves, and an empty
     * array when the folder cannot be listed.
     */
    final ReadSettingSnapshot[] loadSchemes() {
        String settingsPathPrefix = null;

        StorageResult result = StoragePaths.resolveStorageFile("/SettingScheme/", 0L);
        if (result.isSufficientSpace()) {
            settingsPathPrefix = result.getPrimaryPath();
        } else {
            settingsPathPrefix = result.getDataPath();
        }

        int length = 0;
        if (settingsPathPrefix == null) {
            return null;
        } else {
            schemeFiles = new File(settingsPathPrefix).listFiles(new SchemeFileFilter(this));
            if (schemeFiles != null) {
                Arrays.sort(schemeFiles, SCHEME_FILE_COMPARATOR);
            }

            length = schemeFiles == null ? 0 : schemeFiles.length;

            ReadSettingSnapshot[] preferences = new ReadSettingSnapshot[length];

            for (int i = 0; i < length; ++i) {
                preferences[i] = PageColorScheme.loadSchemeFromDir(schemeFiles[i]);
            }

            return preferences;
        }
    }

    /**
     * Loads schemes if needed, writing the defaults and reloading when none are found. It fills
     * the drawables once, copies dayItems into allItems and builds a fresh adapter, then splits
     * allItems at nightSchemeIndex.
     */
    final void refreshSchemes() {
        int dupIdx = 0;

        if (dayItems == null) {
            dayItems = loadSchemes();
        }

        schemeCount = 0;
        if (dayItems != null) {
            schemeCount += dayItems.length;
        }

        if (schemeCount == 0) {
            resetSchemes();
            dayItems = loadSchemes();
            if (dayItems != null) {
                schemeCount += dayItems.length;
            }
        }

        // Arrays are allocated and covers loaded only while dayDrawables is null, so later calls
        // reuse the covers until refresh() or release() clears them.
        boolean isLoaded = (dayDrawables != null) ? true : false;
        if (!isLoaded) {
            if (schemeCount > 0) {
                dayDrawables = new Drawable[schemeCount];
                dayDrawablesTail = new Drawable[schemeCount - 1];
                nightDrawables = new Drawable[schemeCount - 1];
            }
        }

        if (dayItems != null) {
            for (int i = 0; i < schemeCount; ++i) {
                // Only kind-1 schemes get a cover image; other slots stay null.
                if (!isLoaded && dayItems[i].getKind() == 1) {
                    dayDrawables[i] = loadDrawable(i);
                }
            }
        }

        allItems = null;
        allItems = new ReadSettingSnapshot[schemeCount];
        if (dayItems != null) {
            for (int i = 0; i < schemeCount; ++i) {
                allItems[i] = dayItems[i];
            }
        }

        schemeAdapter = null;
        schemeAdapter = new SchemeAdapter(this);

        // When the day and night names differ, the list is split. Example: 6 schemes with
        // nightSchemeIndex 4 give dayItemList items 0 to 3 and nightItemList items 4 and 5, each
        // array sized 5 with trailing slots left null.
        if (!ReadSettings.getInstance().getDaySchemeName().equals(ReadSettings.getInstance().getNightSchemeName())) {
            assert schemeCount > 1;

            dayItemList = null;
            dayDrawablesTail = null;
            dayItemList = new ReadSettingSnapshot[schemeCount - 1];
            dayDrawablesTail = new Drawable[schemeCount - 1];

            AppUtils.isCustomColorLabel(ReadSettings.getInstance().getNightSchemeName());
            int limit = schemeCount - 1;

            // Schemes before the night scheme belong to the day list
            for (int i = 0, j = 0; j < nightSchemeIndex && i < limit; ++i, ++j) {
                dayItemList[i] = allItems[j];
                dayDrawablesTail[i] = dayDrawables[j];
            }

            nightItemList = null;
            nightDrawables = null;
            nightItemList = new ReadSettingSnapshot[schemeCount - 1];
            nightDrawables = new Drawable[schemeCount - 1];

            AppUtils.isCustomColorLabel(ReadSettings.getInstance().getDaySchemeName());
            limit = schemeCount - 1;

            for (int i = 0; i < (schemeCount - nightSchemeIndex) && dupIdx < limit; ++dupIdx, ++i) {
                nightItemList[dupIdx] = allItems[nightSchemeIndex + i];
                nightDrawables[dupIdx] = dayDrawables[nightSchemeIndex + i];
            }
        } else {
            assert schemeCount == 0 || schemeCount == 1;

            // With exactly one scheme, both lists hold it at index 0 plus a spare slot, matching
            // isAddButton's add slot at position 1.
            if (schemeCount == 1) {
                dayItemList = new ReadSettingSnapshot[schemeCount + 1];
                dayItemList[0] = allItems[0];

                nightItemList = new ReadSettingSnapshot[schemeCount + 1];
                nightItemList[0] = allItems[0];
            }
        }
    }

    private Drawable loadDrawable(int i) {
        return BitmapUtils.loadAssetCover(dayItems[i].getImagePath());
    }

    /**
     * Sets the mode title and rebinds schemeAdapter, so refreshSchemes must have built the adapter
     * first. When the current scheme name is a custom label, the grid jumps to its last cell.
     */
    final void refreshGrid() {
        if (activity != null) {
            ((TextView) activity.findViewById(R.id.daynight_title_textview)).setText(isDayMode ? activity.getString(R.string.day_mode)
                                                                                              : activity.getString(R.string.night_mode));
            gridView.setAdapter(schemeAdapter);
            schemeAdapter.notifyDataSetChanged();
            if (AppUtils.isCustomColorLabel(ReadSettings.getInstance().getCurrentSchemeName())) {
                gridView.setSelection(schemeAdapter.getCount() - 1);
            }
        }
    }

    /**
     * Nothing waits for this thread. Its result is seen only through the imported flag read in
     * refresh().
     */
    void importSchemeAsync(final String label) {
        new Thread(new SchemeImportTask(this, label)).start();
    }

    /**
     * The add slot follows the last scheme of the current list. It is position 1 when only one
     * scheme exists; otherwise it is nightSchemeIndex in day mode or schemeCount -
     * nightSchemeIndex in night mode (4 and 2 for 6 schemes at index 4). With zero schemes there
     * is no add slot.
     */
    final boolean isAddButton(int position) {
        return ((schemeCount == 1 && position == schemeCount)
                || (schemeCount > 1 && (isDayMode ? position == nightSchemeIndex : position == (schemeCount - nightSchemeIndex))));
    }

    /**
     * A null list or a position outside its bounds does nothing.
     */
    final void applyScheme(int position) {
        ReadSettingSnapshot[] items = isDayMode ? dayItemList : nightItemList;

        if (items != null && items.length > 0 && position < items.length && position >= 0) {
            ReadSettingSnapshot.apply(items[position]);
        }
    }

    /**
     * Recycles each drawable and clears its slot even when recycling throws, then requests a
     * garbage collection.
     */
    private void recycleDrawables(Drawable[] drawables) {
        if (drawables != null) {
            for (int i = 0; i < drawables.length; ++i) {
                try {
                    BitmapUtils.recycleDrawable(drawables[i]);
                    drawables[i] = null;
                } catch (Exception ex) {
                    drawables[i] = null;
                }
            }
            
            System.gc();
        }
    }

    /**
     * The adapter is unbound before the covers are recycled. Only dayDrawables is recycled, since
     * the tail and night arrays point at the same drawables.
     */
    public void release() {
        gridView.setAdapter(null);
        recycleDrawables(dayDrawables);
        dayDrawables = null;
        nightDrawables = null;
        dayDrawablesTail = null;
    }

    /**
     * Consumes the back key only while the grid is shown, by sliding it out. Otherwise it returns
     * false and leaves the key to the caller.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inTransition) {
                try {
                    animateLayout(false);
                } catch (Throwable ex) {
                    Logger.e(ex);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * If the grid was left showing and picker mode is 0, it resets straight to the original layout
     * without animation and rebuilds the lists.
     */
    public void onResume() {
        if (themeChangePending) {
            themeChangePending = false;
        }

        if (inTransition && ReadSettings.getInstance().getColorPickerMode() == 0) {
            inTransition = false;
            setLabelsClickable(true);
            if (activity != null) {
                activity.findViewById(R.id.theme_setting_origin_layout).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.theme_setting_new_layout).setVisibility(View.INVISIBLE);
            }

            refreshSchemes();
        }
    }
}
