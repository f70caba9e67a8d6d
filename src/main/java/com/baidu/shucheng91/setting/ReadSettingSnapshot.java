/*
 * Holds a copy of the reader's display settings and moves them between the ReadSettings singleton
 * and callers. capture() fills a new snapshot from the matching ReadSettings getters and stores
 * either the background image path or the background color, depending on the background type.
 * apply() and applyAll() write back only the theme name, the background type with its matching
 * image or color, the text color, the points and the margins. Font size, style, spacing and the
 * font, wallpaper and typeface paths are held but not restored by them. Name, summary and
 * timestamp are set only by callers.
 */
package com.baidu.shucheng91.setting;

import android.graphics.PointF;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.color.ColorSetting;

public class ReadSettingSnapshot {
    private long timestamp;
    /**
     * 1 is an image background and 2 a color background, the values kindImage() and kindColor()
     * return; a new snapshot starts as 1.
     */
    private int kind = 1;
    private String imagePath;
    private int textColor;
    private int backgroundColor;
    private int fontSize;
    private int textStyle;
    private int lineSpacing;
    private int letterSpacing;
    private String name;
    private String summary;
    private String fontPath;
    private String wallpaperPath;
    private String typefacePath;
    /**
     * Read from a string resource at construction, so ApplicationInit.appContext must be set
     * before any snapshot is created, including the one capture() makes.
     */
    private String styleName = ApplicationInit.appContext.getString(R.string.string_defaule);
    private float[] margins = new float[]{0.0f, 0.0f};
    /**
     * Both points start at (-99999, -99999) and stay there unless setPoints gets a non-null array.
     */
    private PointF[] points = new PointF[]{new PointF(-99999.0f, -99999.0f), new PointF(-99999.0f, -99999.0f)};

    public static ReadSettingSnapshot capture() {
        ReadSettings settings = ReadSettings.getInstance();
        ReadSettingSnapshot snapshot = new ReadSettingSnapshot();
        // Any background type other than 1 is stored as kind 2, so a captured snapshot only ever
        // has kind 1 or 2, and only the field for that kind is filled.
        if (settings.getBackgroundType() == 1) {
            snapshot.setKind(1);
            snapshot.setImagePath(settings.getBackgroundImage());
        } else {
            snapshot.setKind(2);
            snapshot.setBackgroundColor(settings.getBackgroundColor());
        }
        snapshot.setTextColor(settings.getTextColor());
        snapshot.setFontSize(settings.getTextSize());
        snapshot.setTextStyle(settings.getTextStyle());
        snapshot.setStyleName(settings.getStyleName());
        snapshot.setLetterSpacing(settings.getLetterSpacing());
        snapshot.setLineSpacing(settings.getLineSpacing());
        snapshot.setFontPath(settings.getFontPath());
        snapshot.setWallpaperPath(settings.getWallpaperPath());
        snapshot.setTypefacePath(settings.getTypefacePath());
        snapshot.setMargins(settings.getMargins());
        snapshot.setPoints(settings.getPoints());
        return snapshot;
    }

    public String getName() {
        // A null name comes back as an empty string, so apply() never hands null to setThemeName.
        return this.name == null ? "" : this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int v) {
        this.kind = v;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    public int getTextStyle() {
        return this.textStyle;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setStyleName(String name) {
        this.styleName = name;
    }

    public int getLetterSpacing() {
        return this.letterSpacing;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public void setLineSpacing(int spacing) {
        this.lineSpacing = spacing;
    }

    /**
     * The scheme file keeps the character spacing as its "hSpacing" line.
     */
    public int getPaddingTop() {
        return this.letterSpacing;
    }

    /**
     * Writes the same field as setLetterSpacing, so whichever of the two is called last wins.
     */
    public void setPaddingTop(int spacing) {
        this.letterSpacing = spacing;
    }

    /**
     * The scheme file keeps the line spacing as its "vSpacing" line.
     */
    public int getPaddingBottom() {
        return this.lineSpacing;
    }

    public void setPaddingBottom(int spacing) {
        this.lineSpacing = spacing;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getWallpaperPath() {
        return this.wallpaperPath;
    }

    public void setWallpaperPath(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
    }

    public String getTypefacePath() {
        return this.typefacePath;
    }

    public void setTypefacePath(String typefacePath) {
        this.typefacePath = typefacePath;
    }

    public static int kindImage() {
        return 1;
    }

    public static int kindColor() {
        return 2;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public float[] getMargins() {
        // Hands out a copy of the array, so a caller changing the result does not change the
        // snapshot.
        return (float[]) this.margins.clone();
    }

    public void setMargins(float[] margins) {
        // A null argument is ignored and the current array is kept; a non-null array is stored as
        // given, not copied.
        if (margins != null) {
            this.margins = margins;
        }
    }

    public PointF[] getPoints() {
        // Array clone is shallow: the returned array is new, but the PointF objects in it are the
        // ones held here, so mutating them changes the snapshot.
        return (PointF[]) this.points.clone();
    }

    public void setPoints(PointF[] points) {
        if (points != null) {
            this.points = points;
        }
    }

    public static void apply(ReadSettingSnapshot snapshot) {
        if (snapshot != null) {
            // A null snapshot is a no-op; otherwise points and margins are passed as the array
            // copies the getters return.
            applyAll(snapshot.getName(), snapshot.getTextColor(), snapshot.getKind(), snapshot.getImagePath(), snapshot.getBackgroundColor(), snapshot.getPoints(), snapshot.getMargins());
        }
    }

    public static void applyAll(String name, int textColor, int kind, String image, int backgroundColor, PointF[] points, float[] margins) {
        ReadSettings settings = ReadSettings.getInstance();
        settings.setThemeName(name);
        settings.setBackgroundType(kind);
        // Only the value for the chosen kind is written; the other background value in
        // ReadSettings keeps whatever it held.
        if (kind == kindImage()) {
            settings.setBackgroundImage(image);
        } else {
            settings.setBackgroundColor(backgroundColor);
        }
        // The color's index is looked up with ColorSetting.indexOfColor and stored together with
        // the color itself.
        settings.setTextColor(textColor, ColorSetting.indexOfColor(textColor));
        settings.setPoints(points);
        settings.setMargins(margins);
    }
}
