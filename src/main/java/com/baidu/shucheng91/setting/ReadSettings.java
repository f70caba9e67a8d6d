package com.baidu.shucheng91.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.common.guide.GuideState;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 阅读设置。每一项设置保存在 SharedPreferences "read_settings" 的一个键下；同一设置的多个名字
 * 读写同一个键。配色相关的设置（文字颜色、背景、配色方案名、取色点）按日间/夜间分别保存，
 * 键名加 "day_" 或 "night_" 前缀，随当前模式切换。
 */
public class ReadSettings {
    private static final String PREFS_NAME = "read_settings";

    /** Text styles kept as bits of one value. */
    private static final int STYLE_BOLD = 1;
    private static final int STYLE_ITALIC = 2;
    private static final int STYLE_UNDERLINE = 4;

    /** Default colours of the two modes: text, then background. */
    private static final int[] DAY_COLORS = {0xFF2B2B2B, 0xFFF2EBD9};
    private static final int[] NIGHT_COLORS = {0xFF6B6B6B, 0xFF121212};

    /** Names of the bundled colour schemes, in the order of their asset folders 1 to 11. */
    public static final List<String> SCHEME_NAMES = loadSchemeNames();

    private static ReadSettings instance;

    private SharedPreferences prefs;
    /** Current mode; the colour settings screen may switch it for a preview without saving. */
    private boolean nightMode;
    /**
     * Starts true so that the first layout measures the text. resetDefaults sets it again.
     */
    private boolean metricsChanged = true;
    /**
     * -1 means no speed is held in memory; getRollingSpeed then reads the stored one.
     */
    private int rollingSpeed = -1;
    private Drawable backgroundDrawable;
    private String backgroundDrawableKey;

    /** Mirrors the indent setting for the page builder's hot path. */
    public boolean indentFirstLine;
    /** Scrolling moves in small steps instead of one jump. */
    public boolean smoothScroll = true;

    private ReadSettings() {
        // The saved mode is the starting point. Previews change only the field, never this key.
        nightMode = getPrefs().getBoolean("night_mode", false);
        indentFirstLine = getIndent() != 0;
        smoothScroll = getPrefs().getBoolean("smooth_scroll", true);
    }

    /**
     * This is a lazy singleton. The constructor reads preferences, so the application context must
     * exist before the first call.
     */
    public static synchronized ReadSettings getInstance() {
        if (instance == null) {
            instance = new ReadSettings();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            // Opened on first use. Every read and write in this class goes through this one file.
            prefs = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    private void putInt(String key, int value) {
        // apply updates the in-memory copy at once, so the next getInt sees the value; the disk
        // write happens later.
        getPrefs().edit().putInt(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    private String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    private void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    private static String modePrefix(boolean night) {
        return night ? "night_" : "day_";
    }

    private String modeKey(String key) {
        // For example, "text_color" becomes "day_text_color" in day mode and "night_text_color" at
        // night.
        return modePrefix(nightMode) + key;
    }

    // ---------------------------------------------------------------- day and night mode

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isDayMode() {
        return !nightMode;
    }

    /** Switches the mode and saves it. */
    public void setNightMode(boolean night) {
        nightMode = night;
        // The field and the stored key change together here, unlike setDayModeSelected.
        putBoolean("night_mode", night);
    }

    /** The mode as last saved, whatever a preview switched to. */
    public boolean isSavedNightMode() {
        return getBoolean("night_mode", false);
    }

    public boolean isDayModeSelected() {
        return !nightMode;
    }

    /** Switches the current mode for the scheme screen's preview, without saving it. */
    public void setDayModeSelected(boolean day) {
        // Only the field changes. Every modeKey read and write now goes to the previewed mode's
        // keys, while isSavedNightMode still reports the stored one.
        nightMode = !day;
    }

    /** {@link SavePower#MODE_DAY} or {@link SavePower#MODE_NIGHT}. */
    public int getState() {
        return nightMode ? SavePower.MODE_NIGHT : SavePower.MODE_DAY;
    }

    public void applyState(int state) {
        setNightMode(state == SavePower.MODE_NIGHT);
    }

    public int getPowerMode() {
        return getState();
    }

    public int getSavePowerMode() {
        return getState();
    }

    public int getThemeMode() {
        return getState();
    }

    /** 0 in day mode, 1 at night. */
    public int getColorModeIndex() {
        return nightMode ? 1 : 0;
    }

    // ---------------------------------------------------------------- colour schemes

    public String getDaySchemeName() {
        return getString("day_scheme_name", defaultSchemeName(false));
    }

    public String getNightSchemeName() {
        return getString("night_scheme_name", defaultSchemeName(true));
    }

    private static String defaultSchemeName(boolean night) {
        if (night) {
            return ApplicationInit.appContext.getString(R.string.scheme_nightmode);
        }
        // Empty when no scheme name could be read from the assets.
        return SCHEME_NAMES.isEmpty() ? "" : SCHEME_NAMES.get(0);
    }

    public String getCurrentSchemeName() {
        return nightMode ? getNightSchemeName() : getDaySchemeName();
    }

    public String getSchemeName() {
        return getCurrentSchemeName();
    }

    /** Name of the typeface kept with a colour scheme. */
    public String getStyleName() {
        return getTypefaceName();
    }

    public String getColorSchemeId() {
        return getCurrentSchemeName();
    }

    /** Names the scheme now applied in the current mode. */
    public void setThemeName(String name) {
        // Writes "day_scheme_name" or "night_scheme_name", the same keys getDaySchemeName and
        // getNightSchemeName read.
        putString(modeKey("scheme_name"), name);
    }

    public boolean usePrimaryScheme() {
        return !nightMode;
    }

    public String getPrimaryScheme() {
        return getDaySchemeName();
    }

    public String getSecondaryScheme() {
        return getNightSchemeName();
    }

    public boolean isSchemeInitialized() {
        return getBoolean("scheme_initialized", false);
    }

    public void setSchemeInitialized(boolean initialized) {
        putBoolean("scheme_initialized", initialized);
    }

    public boolean isSchemeImported() {
        return getBoolean("scheme_imported", false);
    }

    public void setSchemeImported(boolean imported) {
        putBoolean("scheme_imported", imported);
    }

    public void setSchemesSaved(boolean saved) {
        putBoolean("schemes_saved", saved);
    }

    /** Set when a settings screen changed how the text looks, till the reader lays it out again. */
    public boolean isSettingsChanged() {
        return getBoolean("settings_changed", false);
    }

    public void setSettingsChanged(boolean changed) {
        putBoolean("settings_changed", changed);
    }

    public void setThemeChanged(boolean changed) {
        setSettingsChanged(changed);
    }

    public int getColorPickerMode() {
        return getInt("color_picker_mode", 0);
    }

    public void setColorPickerMode(int mode) {
        putInt("color_picker_mode", mode);
    }

    public void setDefaultColor(boolean useDefault) {
        putBoolean("default_color", useDefault);
    }

    // ---------------------------------------------------------------- colours and background

    public int getTextColor() {
        // At night this reads "night_text_color", the same key getNightTextColor reads.
        return getInt(modeKey("text_color"), defaultColors(nightMode)[0]);
    }

    public int getFontColor() {
        return getTextColor();
    }

    public int getCurrentTextColor() {
        return getTextColor();
    }

    public int getDayTextColor() {
        return getInt("day_text_color", DAY_COLORS[0]);
    }

    public int getNightTextColor() {
        return getInt("night_text_color", NIGHT_COLORS[0]);
    }

    /** Stores the text colour of the current mode with its index among the preset colours. */
    public void setTextColor(int color, int index) {
        // One editor, so the colour and its index are stored together.
        getPrefs().edit().putInt(modeKey("text_color"), color).putInt(modeKey("text_color_index"), index).apply();
    }

    public void setFontColor(int color, int index) {
        setTextColor(color, index);
    }

    public int getBackgroundColor() {
        return getInt(modeKey("background_color"), defaultColors(nightMode)[1]);
    }

    public int getSchemeColor() {
        return getBackgroundColor();
    }

    public void setBackgroundColor(int color) {
        putInt(modeKey("background_color"), color);
    }

    public void setPageBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** 1: an image background, 2: a plain colour. */
    public int getBackgroundType() {
        return getInt(modeKey("background_type"), 2);
    }

    public int getBackgroundMode() {
        return getBackgroundType();
    }

    public void setBackgroundType(int type) {
        putInt(modeKey("background_type"), type);
    }

    public void setSchemeMode(int type) {
        setBackgroundType(type);
    }

    public String getBackgroundImage() {
        return getString(modeKey("background_image"), null);
    }


    public void setBackgroundImage(String path) {
        putString(modeKey("background_image"), path);
    }


    /**
     * The page background: the image (from a file or the assets) for an image background, else
     * the colour. The drawable is kept until the background changes.
     */
    public synchronized Drawable getBackgroundDrawable(Context context) {
        // A type other than 1, or type 1 with no stored image, uses the colour.
        String image = getBackgroundType() == 1 ? getBackgroundImage() : null;
        // The cache key is the image path, or the colour as a decimal string.
        String key = image != null ? image : String.valueOf(getBackgroundColor());
        // Returns the cached drawable only while the key is unchanged.
        if (backgroundDrawable != null && key.equals(backgroundDrawableKey)) {
            return backgroundDrawable;
        }
        Drawable drawable = null;
        if (image != null) {
            Bitmap bitmap = loadImage(context, image);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        // An image that fails to load falls back to the colour. That fallback is still cached
        // under the image path, so the load is not retried until the key changes.
        if (drawable == null) {
            drawable = new ColorDrawable(getBackgroundColor());
        }
        backgroundDrawable = drawable;
        backgroundDrawableKey = key;
        return drawable;
    }

    private static Bitmap loadImage(Context context, String path) {
        try {
            File file = new File(path);
            // A path naming an existing file is decoded from disk. Any other path is opened as an
            // asset path.
            if (file.isFile()) {
                return BitmapFactory.decodeFile(path);
            }
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing asset or an I/O failure gives null, and the caller then draws the colour.
            return null;
        }
    }

    /** Positions of the two colour picker points (text, background) of the current mode. */
    public PointF[] getPoints() {
        return parsePoints(getString(modeKey("color_points"), null));
    }

    public void setPoints(PointF[] points) {
        if (points != null) {
            putString(modeKey("color_points"), formatPoints(points));
        }
    }

    public void setColorPositions(PointF[] points) {
        setPoints(points);
    }

    /** The two colour picker values (text, background) of the current mode. */
    public float[] getMargins() {
        return parseFloats(getString(modeKey("color_values"), null));
    }

    public void setMargins(float[] values) {
        if (values != null) {
            putString(modeKey("color_values"), formatFloats(values));
        }
    }

    public void setColorValues(float[] values) {
        setMargins(values);
    }

    private static int[] defaultColors(boolean night) {
        // A copy, so callers cannot change the shared default arrays.
        return (night ? NIGHT_COLORS : DAY_COLORS).clone();
    }

    public static int[] getDayColors() {
        return defaultColors(false);
    }

    public static int[] getNightColors() {
        return defaultColors(true);
    }

    public static int[] getDayFontSizes() {
        return getDayColors();
    }

    public static int[] getNightFontSizes() {
        return getNightColors();
    }

    public static PointF[] getDayColorPositions() {
        return parsePoints(null);
    }

    public static PointF[] getNightColorPositions() {
        return parsePoints(null);
    }

    public static PointF[] getDaySpaceSizes() {
        return getDayColorPositions();
    }

    public static PointF[] getNightSpaceSizes() {
        return getNightColorPositions();
    }

    public static float[] getDayColorValues() {
        return parseFloats(null);
    }

    public static float[] getNightColorValues() {
        return parseFloats(null);
    }

    public static float[] getDayTextSizes() {
        return getDayColorValues();
    }

    public static float[] getNightTextSizes() {
        return getNightColorValues();
    }

    /** Two points; -99999 marks a point that was never picked. */
    private static PointF[] parsePoints(String s) {
        // New points on every call. Both stay at -99999 unless the stored string holds exactly
        // four numbers.
        PointF[] points = {new PointF(-99999.0f, -99999.0f), new PointF(-99999.0f, -99999.0f)};
        float[] v = parseFloatList(s, 4);
        if (v != null) {
            points[0].set(v[0], v[1]);
            points[1].set(v[2], v[3]);
        }
        return points;
    }

    private static String formatPoints(PointF[] points) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            // A missing or null entry is written as -99999. The string therefore always has four
            // numbers and parses back.
            PointF p = i < points.length && points[i] != null ? points[i] : new PointF(-99999.0f, -99999.0f);
            if (i > 0) {
                sb.append(',');
            }
            // For example, points (10, 20) and (30, 40) are stored as "10.0,20.0,30.0,40.0".
            sb.append(p.x).append(',').append(p.y);
        }
        return sb.toString();
    }

    private static float[] parseFloats(String s) {
        float[] v = parseFloatList(s, 2);
        // Anything that does not parse as exactly two numbers gives 0 and 0.
        return v != null ? v : new float[]{0.0f, 0.0f};
    }

    private static String formatFloats(float[] values) {
        // Values past the second are dropped and missing ones written as 0. For example, {0.5} is
        // stored as "0.5,0.0".
        return (values.length > 0 ? values[0] : 0.0f) + "," + (values.length > 1 ? values[1] : 0.0f);
    }

    private static float[] parseFloatList(String s, int count) {
        // Null, empty, a wrong number of parts or an unparsable part all give null, and each
        // caller then substitutes its default.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // String.split drops trailing empty parts, so "1.0,2.0," counts as two parts.
        String[] parts = s.split(",");
        if (parts.length != count) {
            return null;
        }
        float[] v = new float[count];
        try {
            for (int i = 0; i < count; i++) {
                v[i] = Float.parseFloat(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return v;
    }

    private static List<String> loadSchemeNames() {
        List<String> names = new ArrayList<String>();
        try {
            // Reads folders 1 to 11 in order. The first one that fails to open ends the loop, so
            // later folders are not read.
            for (int i = 1; i <= 11; i++) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        ApplicationInit.appContext.getAssets().open("TextBackImage/" + i + "/cfg.ini")));
                try {
                    // The first line is skipped; the name comes from the second line.
                    reader.readLine();
                    String line = reader.readLine();
                    if (line != null) {
                        // Takes the text after the first '='. A line without '=' is kept whole,
                        // since indexOf gives -1.
                        names.add(line.substring(line.indexOf('=') + 1).trim());
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (Exception e) {
            // Without bundled schemes the list keeps what was read.
        }
        // Unmodifiable because this static list is shared by every caller.
        return Collections.unmodifiableList(names);
    }

    // ---------------------------------------------------------------- text

    /** Text size as an offset from 12 sp, the index into the font size list. */
    public int getTextSize() {
        return getInt("text_size", 6);
    }

    public int getFontSize() {
        return getTextSize();
    }

    public int getFontSizeIndex() {
        return getTextSize();
    }

    public int getFontSizeLevel() {
        return getTextSize();
    }

    public int getFontSizeOffset() {
        return getTextSize();
    }

    public int getTextSizeLevel() {
        return getTextSize();
    }

    public int getDayTextSize() {
        return getTextSize();
    }

    public int getNightTextSize() {
        return getTextSize();
    }

    /** @param changed whether the reader must lay the text out again (measured widths are dropped) */
    public void setFontSize(int size, boolean changed) {
        putInt("text_size", size);
        // With changed false the size is stored, but neither the metrics flag nor the settings
        // flag is set.
        if (changed) {
            metricsChanged = true;
            setSettingsChanged(true);
        }
    }

    /** Space between lines in pixels, 1 to 10. */
    public int getLineSpacing() {
        return getInt("line_spacing", 4);
    }

    public int getDayLineSpacing() {
        return getLineSpacing();
    }

    public int getNightLineSpacing() {
        return getLineSpacing();
    }

    public void setLineSpacing(int spacing) {
        putInt("line_spacing", spacing);
        // Unlike a change of character spacing, this does not drop measured widths.
        setSettingsChanged(true);
    }

    /** Space between characters, 0 to 10. */
    public int getCharSpacing() {
        return getInt("char_spacing", 0);
    }

    public int getFontSpacing() {
        return getCharSpacing();
    }

    public int getLetterSpacing() {
        return getCharSpacing();
    }

    public int getDayCharSpacing() {
        return getCharSpacing();
    }

    public int getNightCharSpacing() {
        return getCharSpacing();
    }

    public void setFontSpacing(int spacing) {
        putInt("char_spacing", spacing);
        // Character spacing changes text widths, so the measured widths are dropped.
        metricsChanged = true;
        setSettingsChanged(true);
    }

    /** Paragraph distance as a multiple of the line spacing: 1.0 to 3.0 in steps of 0.5. */
    public float getParagraphDistance() {
        return getPrefs().getFloat("paragraph_distance", 1.0f);
    }

    public void setParagraphSpacing(float distance) {
        // Stored as a float, unlike the other spacing settings.
        getPrefs().edit().putFloat("paragraph_distance", distance).apply();
        setSettingsChanged(true);
    }

    /** Pixels added below a paragraph. */
    public float getParagraphSpacing() {
        // For example, the defaults give 1.0 × 4 = 4 px, and 2.5 with a line spacing of 6 gives 15
        // px.
        return getParagraphDistance() * getLineSpacing();
    }

    public float getExtraParagraphSpacing() {
        return getParagraphSpacing();
    }

    public float getLineAdjust() {
        return getParagraphSpacing();
    }

    /** Pixels taken back below a chapter title. */
    public int getTitleSpacing() {
        return getInt("title_spacing", 0);
    }

    /** Indent of a paragraph's first line in characters: 0, 1 or 2. */
    public int getIndent() {
        return getInt("indent", 2);
    }

    public boolean isIndentEnabled() {
        return getIndent() != 0;
    }

    public void setIndent(int indent) {
        putInt("indent", indent);
        // Keeps the public mirror in step with the stored value.
        indentFirstLine = indent != 0;
        setSettingsChanged(true);
    }

    /** Blank lines between paragraphs: 0 kept as they are, 1 made one line, 2 removed. */
    public int getEmptyLineMode() {
        return getInt("empty_line_mode", 0);
    }

    public int getParagraphSpacingMode() {
        return getEmptyLineMode();
    }

    public int getTypesetMode() {
        return getEmptyLineMode();
    }

    public void setEmptySpacing(int mode) {
        putInt("empty_line_mode", mode);
        setSettingsChanged(true);
    }

    /** Bold, italic and underline as bits 1, 2 and 4. */
    public int getTextStyle() {
        return getInt("text_style", 0);
    }

    private String styleFlag(int bit) {
        // A set bit gives the string "true" and a clear bit null, never "false". For example,
        // style 5 makes getBold and getUnderline "true" and getItalic null.
        return (getTextStyle() & bit) != 0 ? "true" : null;
    }

    public String getBold() {
        return styleFlag(STYLE_BOLD);
    }

    public String getBoldFont() {
        return getBold();
    }

    public String getBoldSetting() {
        return getBold();
    }

    public String getFontPath() {
        return getBold();
    }

    /** Bold in the day and night previews of the scheme screen. */
    public String getDayBackgroundImage() {
        return getBold();
    }

    public String getNightBackgroundImage() {
        return getBold();
    }

    public String getItalic() {
        return styleFlag(STYLE_ITALIC);
    }

    public String getDayTexture() {
        return getItalic();
    }

    public String getNightTexture() {
        return getItalic();
    }

    public String getItalicFont() {
        return getItalic();
    }

    public String getItalicSetting() {
        return getItalic();
    }

    public String getSkewFont() {
        return getItalic();
    }

    public String getTypefacePath() {
        return getItalic();
    }

    public String getUnderline() {
        return styleFlag(STYLE_UNDERLINE);
    }

    public String getTypeface() {
        return getUnderline();
    }

    public String getDayTypeface() {
        return getUnderline();
    }

    public String getNightTypeface() {
        return getUnderline();
    }

    public String getWallpaperPath() {
        return getUnderline();
    }

    /** Name of the chosen typeface, or null for the default one. */
    public String getTypefaceName() {
        return getString("typeface_name", null);
    }

    public String getFontName() {
        return getTypefaceName();
    }


    public void setTypefaceName(String name, int id) {
        // One editor, so the typeface name and id are stored together.
        getPrefs().edit().putString("typeface_name", name).putInt("typeface_id", id).apply();
        metricsChanged = true;
        setSettingsChanged(true);
    }

    public void setTypeface(String name, int id) {
        setTypefaceName(name, id);
    }

    /** True once after the text size, spacing or typeface changed. */
    public boolean needResetCharMetrics() {
        // Read and clear. The first caller after a change gets true, and later callers get false
        // until the next change.
        boolean changed = metricsChanged;
        metricsChanged = false;
        return changed;
    }

    public void setUseDefaultLayout(boolean useDefault) {
        putBoolean("use_default_layout", useDefault);
    }

    // ---------------------------------------------------------------- margins

    /** Top margin of the page in dp. */
    public int getPaddingTop() {
        return getInt("padding_top", 10);
    }

    public int getTopMargin() {
        return getPaddingTop();
    }

    public void setPaddingTop(int dp) {
        // Only the stored dp is kept here; the drawing side reads the pixel copy in TextDraw.
        putInt("padding_top", dp);
        // Unlike the left and right margins, this does not drop measured widths.
        TextDraw.paddingTopPx = AppUtils.dipToPx((float) dp);
        setSettingsChanged(true);
    }

    public int getPaddingBottom() {
        return getInt("padding_bottom", 10);
    }

    public int getMarginBottom() {
        return getPaddingBottom();
    }

    public void setPaddingBottom(int dp) {
        putInt("padding_bottom", dp);
        TextDraw.paddingBottomPx = AppUtils.dipToPx((float) dp);
        setSettingsChanged(true);
    }

    public int getPaddingLeft() {
        return getInt("padding_left", 15);
    }

    public int getMarginLeft() {
        return getPaddingLeft();
    }

    public void setPaddingLeft(int dp) {
        putInt("padding_left", dp);
        // Left and right margins change the line width, and this setter also drops measured
        // widths.
        TextDraw.paddingLeftPx = AppUtils.dipToPx((float) dp);
        metricsChanged = true;
        setSettingsChanged(true);
    }

    public int getPaddingRight() {
        return getInt("padding_right", 15);
    }

    public int getMarginRight() {
        return getPaddingRight();
    }

    public void setPaddingRight(int dp) {
        putInt("padding_right", dp);
        TextDraw.paddingRightPx = AppUtils.dipToPx((float) dp);
        metricsChanged = true;
        setSettingsChanged(true);
    }

    // ---------------------------------------------------------------- page turning

    /** 0: the text scrolls up and down; 1: pages turn left and right. */
    public int getTurnPageMode() {
        return getInt("turn_page_mode", 1);
    }

    public void setTurnPageMode(int mode) {
        putInt("turn_page_mode", mode);
    }

    public int getPageMode() {
        return getTurnPageMode();
    }

    public int getPageTurnMode() {
        return getTurnPageMode();
    }

    public int getLayoutMode() {
        return getTurnPageMode();
    }

    public int getPageLayoutMode() {
        return getTurnPageMode();
    }

    public int getBorderMode() {
        return getTurnPageMode();
    }

    public int getScreenMode() {
        return getTurnPageMode();
    }

    public int getDisplayMode() {
        return getTurnPageMode();
    }

    public boolean hasPageMargin() {
        // Only page mode 1 has page margins.
        return getTurnPageMode() == 1;
    }

    /** Turning pages shows the page curl. */
    public boolean isTurnPageEffectEnabled() {
        return getBoolean("turn_page_effect", true);
    }

    public void setTurnPageEffect(boolean enabled) {
        putBoolean("turn_page_effect", enabled);
    }

    public boolean isCurlEnabled() {
        return isTurnPageEffectEnabled();
    }

    public boolean isAnimationDisabled() {
        return getBoolean("animation_disabled", false);
    }

    /** A tap on either side turns to the next page. */
    public boolean isAlwaysTurnNextEnabled() {
        return getBoolean("always_turn_next", false);
    }

    public void setAlwaysTurnNext(boolean enabled) {
        putBoolean("always_turn_next", enabled);
    }

    public boolean isLeftTapNextPage() {
        return isAlwaysTurnNextEnabled();
    }

    /** The last line of a page is shown again at the top of the next one. */
    public boolean isSaveOneLineEnabled() {
        return getBoolean("save_one_line", false);
    }

    public void setSaveOneLine(boolean enabled) {
        putBoolean("save_one_line", enabled);
    }

    public boolean isKeepLastChar() {
        return isSaveOneLineEnabled();
    }

    public void setTurnSettingsChanged(boolean changed) {
        setSettingsChanged(changed);
    }

    public int getTapFlipMode() {
        return getInt("tap_flip_mode", 0);
    }

    public boolean isSwipeEdgeMode() {
        return getBoolean("swipe_edge_mode", false);
    }

    public boolean isBottomCornerLocked() {
        return getBoolean("bottom_corner_locked", false);
    }

    /** Plain text books are split into chapters automatically when they are opened. */
    public boolean isSmartSplitEnabled() {
        return getBoolean("smart_split", true);
    }

    public boolean isBitmapMode() {
        return getBoolean("bitmap_mode", false);
    }

    public void setSelectMode(boolean select) {
        putBoolean("select_mode", select);
    }

    /** Automatic reading: how it moves (0 by pixels, 1 by lines, 2 by pages, 3 turning pages). */
    public int getRollingMode() {
        return getInt("rolling_mode", 0);
    }

    public int getRollingType() {
        return getRollingMode();
    }

    public int getFlipMode() {
        return getRollingMode();
    }

    public void setFlipMode(int mode) {
        setRollingMode(mode);
    }

    public void setRollingMode(int mode) {
        putInt("rolling_mode", mode);
    }

    public int getRollingSpeed() {
        // A speed held by setRolling, even an unsaved one, wins over the stored value.
        return rollingSpeed >= 0 ? rollingSpeed : getInt("rolling_speed", 50);
    }

    /** Milliseconds between two steps of automatic reading: 1.3 s at the top speed, 31 s at 0. */
    public int getAutoPageInterval() {
        // For example, the default speed of 50 gives 50 × 300 + 1000 = 16000 ms, and speed 100
        // gives 1000 ms. Nothing here limits the speed, and above 103 the result is negative.
        return (100 - getRollingSpeed()) * 300 + 1000;
    }

    public boolean isAutoScroll() {
        return getBoolean("auto_scroll", false);
    }

    /** @param save false while the speed is still being dragged; true stores it */
    public void setRolling(int mode, int speed, boolean save) {
        // The speed is always held in memory. The mode passed is kept only when save is true.
        rollingSpeed = speed;
        if (save) {
            // Mode and speed are written in one editor.
            getPrefs().edit().putInt("rolling_mode", mode).putInt("rolling_speed", speed).apply();
        }
    }

    // ---------------------------------------------------------------- screen

    public boolean isFullScreen() {
        return getBoolean("full_screen", true);
    }

    public void setFullScreen(boolean fullScreen) {
        putBoolean("full_screen", fullScreen);
    }

    public boolean isStateBarHidden() {
        return isFullScreen();
    }

    public boolean isChapterNameShown() {
        return getBoolean("show_chapter_name", true);
    }

    public boolean isShowChapterName() {
        return isChapterNameShown();
    }

    public boolean isHeaderVisible() {
        return isChapterNameShown();
    }

    public boolean isShowTopSpacing() {
        return isChapterNameShown();
    }

    public void setShowChapterName(boolean show) {
        putBoolean("show_chapter_name", show);
    }

    public boolean isReadDetailShown() {
        return getBoolean("show_read_detail", true);
    }

    public boolean isShowReadDetail() {
        return isReadDetailShown();
    }

    public boolean isStatusBarShown() {
        return isReadDetailShown();
    }

    public boolean isFooterVisible() {
        return isReadDetailShown();
    }

    public void setShowReadDetail(boolean show) {
        putBoolean("show_read_detail", show);
    }

    /** With the read detail bar hidden, 1 keeps a thin strip in its place. */
    public int getDetailBarStyle() {
        return getInt("detail_bar_style", 0);
    }

    /** 0: portrait, 1: landscape, 2: as the system turns. */
    public int getScreenOrientation() {
        return getInt("screen_orientation", 0);
    }

    public int getOrientation() {
        return getScreenOrientation();
    }

    public int getScreenDirection() {
        return getScreenOrientation();
    }

    public void setScreenOrientation(int orientation) {
        putInt("screen_orientation", orientation);
    }

    public void setCustomOrientation(boolean custom) {
        putBoolean("custom_orientation", custom);
    }

    /** Screen brightness chosen in the reader, 0 to 255. */
    public int getBrightness() {
        return getInt("brightness", 128);
    }

    public void setBrightness(int brightness) {
        putInt("brightness", brightness);
    }

    public void setUseSystemBrightness(boolean useSystem) {
        putBoolean("use_system_brightness", useSystem);
    }

    /** Index into the eye strain reminder intervals (none, 5, 15, 30, 45 or 60 minutes). */
    public int getEyeStrainRule() {
        return getInt("eye_strain_rule", 0);
    }

    public int getEyestrainIntervalIndex() {
        return getEyeStrainRule();
    }

    public void setCumulateTimeOption(int option) {
        // Writes the same key that getEyeStrainRule reads.
        putInt("eye_strain_rule", option);
    }

    public boolean isModeServiceOff() {
        return getBoolean("mode_service_off", false);
    }

    /** Index of the colour used to highlight selected text. */
    public int getHighlightColorIndex() {
        return getInt("highlight_color_index", 0);
    }

    public void setNoteColor(int index) {
        // Writes the same key that getHighlightColorIndex reads.
        putInt("highlight_color_index", index);
    }

    public int getColorIndex() {
        return getHighlightColorIndex();
    }

    public int getHighlightColor() {
        return ApplicationInit.getHighlightColors()[getHighlightColorIndex()];
    }

    // ---------------------------------------------------------------- skins and shelf

    /** Code of the skin (theme) in use. */
    public String getSkin() {
        return getString("theme_code", "default");
    }

    public String getCurrentTheme() {
        return getSkin();
    }

    public void setThemeCode(String code) {
        putString("theme_code", code);
    }

    /** 1: covers in a grid, 0: a list. */
    public int getShelfStyle() {
        return getInt("shelf_style", 1);
    }

    public int getBookshelfStyle() {
        return getShelfStyle();
    }

    public void setShelfStyle(int style) {
        putInt("shelf_style", style);
    }

    public int getSortMode() {
        return getSortType();
    }

    public void setSortMode(int mode) {
        // Writes the same "file_sort_type" key that getSortType reads.
        putInt("file_sort_type", mode);
    }

    public int getReadMode() {
        return getInt("read_mode", 0);
    }

    /** 书架和文件浏览的排序方式：0 按名称，1 按收藏时间，2 按阅读时间。 */
    public int getSortType() {
        return getInt("file_sort_type", 0);
    }

    /** 1 lists files before folders. */
    public int getFileListOrder() {
        return getInt("file_list_order", 0);
    }

    public void setFirstRun(boolean firstRun) {
        putBoolean("first_run", firstRun);
    }

    // ---------------------------------------------------------------- scheme thumbnails

    /** Smaller scheme thumbnails on a narrow screen. */
    public boolean useAlternateCoverSize() {
        // Screens narrower than 480 pixels use getAlternateCoverSize.
        return ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels < 480;
    }

    public static int[] getCoverSize() {
        // Width, then height, in pixels. For example, at density 2 this gives 120 × 160.
        return new int[]{AppUtils.dipToPx(60.0f), AppUtils.dipToPx(80.0f)};
    }

    public static int[] getAlternateCoverSize() {
        return new int[]{AppUtils.dipToPx(45.0f), AppUtils.dipToPx(60.0f)};
    }

    // ---------------------------------------------------------------- whole settings

    /** Drops every reading setting so the defaults apply again. */
    public void resetDefaults() {
        // Clear comes first, so the fields below are read back from the defaults. commit writes
        // the cleared file before returning.
        getPrefs().edit().clear().commit();
        // Matches the default of the cleared "night_mode" key, including after a preview.
        nightMode = false;
        indentFirstLine = getIndent() != 0;
        // Drops any speed held in memory but never saved.
        rollingSpeed = -1;
        // Forces the text to be measured again under the default settings.
        metricsChanged = true;
        // The cached drawable's key could still match a default colour, so it is dropped outright.
        releaseBackground();
        // The pixel copies in TextDraw would otherwise keep the old margins.
        TextDraw.paddingTopPx = AppUtils.dipToPx((float) getPaddingTop());
        TextDraw.paddingBottomPx = AppUtils.dipToPx((float) getPaddingBottom());
        TextDraw.paddingLeftPx = AppUtils.dipToPx((float) getPaddingLeft());
        TextDraw.paddingRightPx = AppUtils.dipToPx((float) getPaddingRight());
    }

    public void setRestoreFlag(boolean restored) {
        putBoolean("restore_flag", restored);
    }

    /** Writes out what is still pending, with the auto scroll speed. */
    public void save() {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Only a speed held from setRolling is pending. Other settings were already applied as
        // they were set.
        if (rollingSpeed >= 0) {
            editor.putInt("rolling_speed", rollingSpeed);
        }
        // commit writes before returning, unlike the apply calls elsewhere.
        editor.commit();
    }

    private synchronized void releaseBackground() {
        // The next getBackgroundDrawable call builds a new drawable, since the key no longer
        // matches.
        backgroundDrawable = null;
        backgroundDrawableKey = null;
    }

    /** Frees the cached page background before an image viewer needs the memory. */
    public static void prepareForImageViewer() {
        // Creates the instance if none exists yet.
        getInstance().releaseBackground();
    }

    public static void recordGuideShown() {
        GuideState.getInstance().markGuideShown();
    }
}
