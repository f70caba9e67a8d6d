/*
 * Builds reading-page color scheme snapshots from two sources: built-in asset configs under
 * TextBackImage/<n>/cfg.ini and user scheme folders holding scheme.ini. Each line is parsed by a
 * fixed prefix length or by the text after '='. Reading an asset config also saves that scheme's
 * back-page color in a private preferences file keyed by scheme name. initDefaultColors fills the
 * same entries for all eleven assets in one batch and sets a flag so later runs skip it.
 * getBackPageColor combines the current reading settings with those stored colors. Parse failures
 * are logged or swallowed and leave partly filled snapshots rather than throwing.
 */
package com.baidu.shucheng91.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.view.ColorPickerView;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.NumberChecker;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class PageColorScheme {
    /**
     * Alpha byte 0xa0 that getBackPageColor applies to non-image schemes; its RGB bits are zero,
     * so OR-ing it keeps the scheme's color channels.
     */
    private static final int ALPHA_MASK = 0xa0000000;
    // 未配置背页颜色时使用的值，同时用作“未找到”的标记
    private static final int DEFAULT_COLOR = 0xa0fbfbe3;
    /**
     * Preferences file holding one int per scheme name (the back-page color) plus the
     * KEY_COLORS_INIT flag.
     */
    private static final String PREFS_NAME = "back_page_color";
    /**
     * Flag key set to 1 once all built-in back-page colors have been written; any other value,
     * including the DEFAULT_COLOR default read in initDefaultColors, means not yet done.
     */
    private static final String KEY_COLORS_INIT = "back_page_color_init";

    /**
     * 加载系统内置的配色方案配置
     *
     * @param kind 内置方案序号
     * @return 配色方案配置数据
     */
    public static ReadSettingSnapshot loadAssetScheme(int kind) {
        ReadSettingSnapshot scheme = new ReadSettingSnapshot();
        // needClose is false, so the reader comes back still open and positioned just past the
        // timestamp line, and the next read picks up the style name. If the config failed partway,
        // the reader is still returned and the line read here is whatever follows the point of
        // failure.
        BufferedReader bufferedReader = openAssetConfig(scheme, kind, false);
        if (bufferedReader != null) {
            try {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    //fontStyleName=...
                    scheme.setStyleName(readLine.substring("fontStyleName=".length()));
                }
            } catch (Exception e) {
                // 读取失败时仍返回已加载的配置
            } finally {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    Logger.warn(e);
                }
            }
        }
        return scheme;
    }

    /**
     * 加载系统内置的所有配色方案配置
     *
     * @return 配色方案配置数据集合
     */
    public static ReadSettingSnapshot[] loadAssetSchemes() {
        // Built-in schemes are numbered 1 to 11 in the asset folders; slot i-1 holds folder i.
        ReadSettingSnapshot[] schemes = new ReadSettingSnapshot[11];
        for (int i = 1; i < 12; i++) {
            schemes[i - 1] = loadAssetScheme(i);
        }
        // Each loadAssetScheme call has already saved its back-page color, so setting the flag
        // lets initDefaultColors skip the same work.
        markColorsInitialized();
        return schemes;
    }

    /**
     * 加载指定配色配置方案
     *
     * @param name 配色方案名称，即其所在文件夹名
     * @return 配色方案配置数据
     */
    public static ReadSettingSnapshot loadSchemeByName(String name) {
        return loadSchemeFromDir(new File(StoragePaths.resolvePath("/SettingScheme/" + name)));
    }

    /**
     * 加载指定目录下的配色配置方案
     *
     * @param dir 配色配置文件所在的目录
     * @return 配色方案配置数据
     */
    public static ReadSettingSnapshot loadSchemeFromDir(File dir) {
        // A missing folder yields null, which getBackPageColor handles the same way as a non-image
        // scheme.
        if (dir == null || !dir.exists()) {
            return null;
        }
        ReadSettingSnapshot scheme = null;

        String path = dir.getAbsolutePath();
        scheme = new ReadSettingSnapshot();
        // Summary gets the folder's absolute path before any parsing, so even a snapshot returned
        // after a parse error carries it.
        scheme.setSummary(path);
        String configName = path + "/scheme.ini";
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(new File(configName), "rw");
            // Each line is "key=value" with the value taken after a fixed character count, so line
            // order and key lengths must match these offsets exactly; here substring(15) drops a
            // 15-character prefix before the kind number.
            scheme.setKind(Integer.parseInt(randomAccessFile.readLine().substring(15)));
            // Kind 1 schemes store an image path on the second line; every other kind stores the
            // background color there.
            if (scheme.getKind() == 1) {
                scheme.setImagePath(randomAccessFile.readLine().substring(20));
            } else {
                scheme.setBackgroundColor(Integer.parseInt(randomAccessFile.readLine().substring(16)));
            }
            // The name comes from the folder name, not from the file contents.
            scheme.setName(dir.getName());
            scheme.setTextColor(Integer.parseInt(randomAccessFile.readLine().substring(10)));
            scheme.setFontSize(Integer.parseInt(randomAccessFile.readLine().substring(9)));
            scheme.setLineSpacing(Integer.parseInt(randomAccessFile.readLine().substring(11)));
            scheme.setPaddingTop(Integer.parseInt(randomAccessFile.readLine().substring(9)));
            scheme.setPaddingBottom(Integer.parseInt(randomAccessFile.readLine().substring(9)));
            String fontLine = randomAccessFile.readLine().substring(9);
            // The literal text "null" means no font path and is stored as a real null; wallpaper
            // and typeface below follow the same rule.
            if (!fontLine.equals("null")) {
                scheme.setFontPath(fontLine);
            } else {
                scheme.setFontPath(null);
            }
            String wallpaperLine = randomAccessFile.readLine().substring(14);
            if (!wallpaperLine.equals("null")) {
                scheme.setWallpaperPath(wallpaperLine);
            } else {
                scheme.setWallpaperPath(null);
            }
            String typeFaceLine = randomAccessFile.readLine().substring(11);
            if (!typeFaceLine.equals("null")) {
                scheme.setTypefacePath(typeFaceLine);
            } else {
                scheme.setTypefacePath(null);
            }
            // Timestamp is the last required line; any failure up to here jumps to the catch and
            // returns the snapshot with only the fields set so far.
            scheme.setTimestamp(Long.parseLong(randomAccessFile.readLine().substring(11)));

            // The style-name line is optional; when present it is consumed and the next line read,
            // so the point lines that follow are found either way.
            String line = randomAccessFile.readLine();
            if (!TextUtils.isEmpty(line) && line.contains("fontStyleName=")) {
                try {
                    scheme.setStyleName(line.substring("fontStyleName=".length()));
                } catch (Exception e0) {
                }
                line = randomAccessFile.readLine();
            }

            // A line that is missing at end of file (readLine returns null), empty or "null" falls
            // back to ColorPickerView.DEFAULT_VALUE, so files without these trailing lines still
            // load.
            String line1 = !TextUtils.isEmpty(line) && !"null".equalsIgnoreCase(line)
                    ? line.substring(7) : ColorPickerView.DEFAULT_VALUE;

            line = randomAccessFile.readLine();
            String line3 = !TextUtils.isEmpty(line) && !"null".equalsIgnoreCase(line)
                    ? line.substring(7) : ColorPickerView.DEFAULT_VALUE;

            line = randomAccessFile.readLine();
            String line5 = !TextUtils.isEmpty(line) && !"null".equalsIgnoreCase(line)
                    ? line.substring(13) : ColorPickerView.DEFAULT_VALUE;

            line = randomAccessFile.readLine();
            String line6 = !TextUtils.isEmpty(line) && !"null".equalsIgnoreCase(line)
                    ? line.substring(13) : ColorPickerView.DEFAULT_VALUE;

            //[ 得到的值分别为 : 第一个点的 x、y 坐标；第二个点的 x、y 坐标 ]
            scheme.setPoints(new PointF[]{
                    new PointF(Float.parseFloat(line1), Float.parseFloat(line3)),
                    new PointF(Float.parseFloat(line5), Float.parseFloat(line6))});

            String line10 = randomAccessFile.readLine();
            line10 = !TextUtils.isEmpty(line10) && !"null".equalsIgnoreCase(line10)
                    ? line10.substring(12) : ColorPickerView.DEFAULT_VALUE;
            String line11 = randomAccessFile.readLine();
            line11 = !TextUtils.isEmpty(line11) && !"null".equalsIgnoreCase(line11)
                    ? line11.substring(18) : ColorPickerView.DEFAULT_VALUE;

            // Two margin values, read after prefixes of 12 and 18 characters, with the same
            // fallback as the points.
            scheme.setMargins(new float[]{Float.parseFloat(line10), Float.parseFloat(line11)});

            return scheme;
        } catch (Exception e7) {
            // Parse errors, including a failed number parse, are swallowed and the partly filled
            // snapshot is returned instead of null.
            return scheme;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                    Logger.debug(e);
                }
            }
        }
    }

    /**
     * Fills scheme from TextBackImage/<kind>/cfg.ini and returns the reader, closing it only when
     * needClose is true; callers passing false must close it. Returns null when scheme is null or
     * the asset cannot be opened.
     */
    private static BufferedReader openAssetConfig(ReadSettingSnapshot scheme, int kind,
                                                  boolean needClose) {
        if (scheme == null) {
            return null;
        }
        BufferedReader configReader = null;
        try {
            String fileName = "TextBackImage/" + kind + "/" + "cfg.ini";
            String imagePath = "TextBackImage/" + kind + "/" + "image.jpg";
            configReader = new BufferedReader(new InputStreamReader(
                    ApplicationInit.appContext.getAssets().open(fileName)));
            // The first line is skipped; the second holds the scheme name after '='.
            configReader.readLine();
            //标注主题名称
            String line = configReader.readLine();
            String str = line.substring(line.indexOf("=") + 1);
            scheme.setName(str);
            String backItem = configReader.readLine().substring(6);
            // A back item of "null" means a plain color background (kind 2); anything else selects
            // the bundled image.jpg in the same folder (kind 1).
            if ("null".equals(backItem)) {
                scheme.setKind(2);
            } else {
                scheme.setKind(1);
                scheme.setImagePath(imagePath);
            }
            line = configReader.readLine();
            String str0 = line.substring(line.indexOf("=") + 1);
            // As a side effect, the fourth line's back-page color is saved under the scheme name,
            // parsed as an integer by parseColor; "null" stores DEFAULT_COLOR.
            saveBackPageColor(str, TextUtils.equals("null", str0)
                    ? PageColorScheme.DEFAULT_COLOR : parseColor(str0));
            line = configReader.readLine();
            String str1 = line.substring(line.indexOf("=") + 1);
            // Background and text colors go through Color.parseColor, which accepts strings such
            // as "#RRGGBB" and throws on others, unlike the integer parse used for the back-page
            // color.
            scheme.setBackgroundColor(Color.parseColor(str1));
            line = configReader.readLine();
            String str2 = line.substring(line.indexOf("=") + 1);
            scheme.setTextColor(Color.parseColor(str2));
            line = configReader.readLine();
            String str3 = line.substring(line.indexOf("=") + 1);
            scheme.setFontSize(Integer.parseInt(str3));
            line = configReader.readLine();
            String str4 = line.substring(line.indexOf("=") + 1);
            scheme.setLineSpacing(Integer.parseInt(str4));
            line = configReader.readLine();
            String str5 = line.substring(line.indexOf("=") + 1);
            scheme.setPaddingTop(Integer.parseInt(str5));
            line = configReader.readLine();
            String str6 = line.substring(line.indexOf("=") + 1);
            scheme.setPaddingBottom(Integer.parseInt(str6));
            // From here values use fixed prefix lengths, as in scheme.ini, rather than the text
            // after '='.
            String fontLine = configReader.readLine().substring(9);
            if (!fontLine.equals("null")) {
                scheme.setFontPath(fontLine);
            } else {
                scheme.setFontPath(null);
            }
            String wallpaperLine = configReader.readLine().substring(14);
            if (!wallpaperLine.equals("null")) {
                scheme.setWallpaperPath(wallpaperLine);
            } else {
                scheme.setWallpaperPath(null);
            }
            String typeFaceLine = configReader.readLine().substring(11);
            if (!typeFaceLine.equals("null")) {
                scheme.setTypefacePath(typeFaceLine);
            } else {
                scheme.setTypefacePath(null);
            }
            scheme.setTimestamp(Long.parseLong(configReader.readLine().substring(11)));
        } catch (Exception e4) {
            // Errors are logged, and the reader is still returned, positioned wherever reading
            // stopped.
            Logger.e(e4);
        } finally {
            if (configReader != null && needClose) {
                try {
                    configReader.close();
                } catch (Exception e3) {
                    Logger.warn(e3);
                }
            }
        }
        return configReader;
    }

    /**
     * commit writes synchronously; the color is keyed by the raw scheme name, the same key
     * getBackPageColor reads.
     */
    public static void saveBackPageColor(String topicName, int color) {
        Logger.debug("%%  >>> schemeName: " + topicName + ", color: " + color);
        ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(topicName, color).commit();
    }

    public static void markColorsInitialized() {
        ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_COLORS_INIT, 1).commit();
    }

    /**
     * Runs initDefaultColors off the calling thread; nothing here waits for it to finish.
     */
    public static void startColorInit() {
        new Thread(new SchemeColorInitTask()).start();
    }

    public static void initDefaultColors() {

        SharedPreferences sp = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reading the flag with DEFAULT_COLOR as the default means an unset flag never equals 1.
        int xxx = sp.getInt(KEY_COLORS_INIT, DEFAULT_COLOR);
        if (xxx == 1) {
            return;
        }
        Editor editor = sp.edit();
        // Reads only the name and back-page color lines of each built-in config, skipping the back
        // item line between them; one bad file is logged and the loop moves on.
        for (int i = 1; i <= 11; i++) {
            BufferedReader bufferedReader = null;
            try {
                String fileName = "TextBackImage/" + i + "/" + "cfg.ini";
                bufferedReader = new BufferedReader(new InputStreamReader(
                        ApplicationInit.appContext.getAssets().open(fileName)));
                bufferedReader.readLine();
                //标注主题名称
                String line = bufferedReader.readLine();
                String str = line.substring(line.indexOf("=") + 1);

                bufferedReader.readLine();

                line = bufferedReader.readLine();
                String str0 = line.substring(line.indexOf("=") + 1);
                int color = TextUtils.equals("null", str0) ?
                        PageColorScheme.DEFAULT_COLOR : parseColor(str0);
                editor.putInt(str, color);

            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e23) {
                        Logger.warn(e23);
                    }
                }
            }
        }

        // The flag is set and everything committed in one write even if some assets failed, so
        // failed entries are not retried on later calls.
        editor.putInt(KEY_COLORS_INIT, 1);
        editor.commit();
    }

    public static int parseColor(String color) {
        // DEFAULT_COLOR is the fallback handed to NumberChecker.parseInt; since getBackPageColor
        // treats that value as not found, a stored default and a missing entry look the same.
        return NumberChecker.parseInt(color, DEFAULT_COLOR);
    }

    public static int getBackPageColor() {
        // A custom color label name is swapped for the current color label only to locate the
        // scheme folder; the stored-color lookup below still uses the original topic.
        int colorInt  = ReadSettings.getInstance().getSchemeColor();
        String topic = ReadSettings.getInstance().getSchemeName();
        ReadSettingSnapshot snapshot = loadSchemeByName(
                AppUtils.isCustomColorLabel(topic) ? AppUtils.getCurrentColorLabel() : topic);
        // Image-backed schemes (kind 1) use the back-page color stored under the topic name;
        // DEFAULT_COLOR is logged as not found but still returned.
        if (snapshot != null && snapshot.getKind() == 1) {
            int color = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getInt(topic, DEFAULT_COLOR);
            if (color == DEFAULT_COLOR) {
                Logger.e("%%  *** topic: default back page color by '" + topic + "'!!! ***");
            }
            colorInt = color;
        } else {
            // Other schemes, and a missing folder (null snapshot), keep the scheme color's RGB
            // with alpha forced to 0xa0; for example, 0xff336699 becomes 0xa0336699.
            colorInt = ALPHA_MASK | (0x00ffffff & colorInt);
        }

        Logger.e("%%  *** schemeName: " + colorInt);

        return colorInt;
    }
}
