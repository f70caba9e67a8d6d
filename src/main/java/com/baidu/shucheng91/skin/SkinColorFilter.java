/*
 * Recolors views and drawables for the current skin with a 4x5 color matrix taken from that skin's
 * theme. loadColorMatrix reads the matrix through ThemeManager and builds a matching
 * ColorMatrixColorFilter. The apply methods either set that filter on drawables and text paints,
 * or, for colored text spans, compute a new color int with applyColorMatrix and write it into the
 * span by reflection. loadColorMatrix, applyToView and applyToDrawable do nothing while enabled is
 * false, but the other public apply methods act regardless. A resetFilter of true clears the
 * filter instead of setting it, except in applyToColorFilterView and span recoloring.
 */
package com.baidu.shucheng91.skin;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.setting.theme.ThemeItem;
import com.baidu.shucheng91.setting.theme.ThemeManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.Field;

public class SkinColorFilter {
    /**
     * Starts false; checked only by loadColorMatrix, applyToView and applyToDrawable.
     */
    private boolean enabled = false;
    /**
     * Base color for span recoloring, read once from resources; getTextColor passes it through the
     * matrix each time.
     */
    private int textColor;

    /**
     * Set together with colorMatrix in loadColorMatrix; when null, setColorFilter calls below
     * remove any filter rather than apply one.
     */
    private ColorMatrixColorFilter colorFilter;
    private float[] colorMatrix;

    /**
     * Created lazily by getInstance with no locking.
     */
    private static SkinColorFilter instance;

    private SkinColorFilter() {
        // Needs ApplicationInit.appContext to be set before the first getInstance call.
        this.textColor = ApplicationInit.appContext.getResources().getColor(R.color.red1);
    }

    public static SkinColorFilter getInstance() {
        if (instance == null) {
            instance = new SkinColorFilter();
        }
        return instance;
    }

    /**
     * True when newSkin differs from the current skin name; a null newSkin counts as different.
     */
    public static boolean isDifferentSkin(String newSkin) {
        String skin = SkinManager.getCurrentSkin();
        return !skin.equals(newSkin);
    }

    /**
     * Treats the matrix as four rows of five, one row per output channel in the order red, green,
     * blue, alpha. Each row gives r*m0 + g*m1 + b*m2 + a*m3 + m4. For example, a red row of [0.5,
     * 0, 0, 0, 20] turns red 200 into 120.
     */
    public int applyColorMatrix(int color) {
        float[] m = colorMatrix;
        // Without a loaded 20-element matrix, the color is returned unchanged.
        if (m == null || m.length != 20) {
            return color;
        }

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // toHexString drops leading zeros, so a color with a zero alpha byte and red of at least
        // 0x10 prints six digits and is treated as opaque. For example, 0x00FF0000 gives "ff0000"
        // and alpha 255; every other color keeps its own alpha.
        int a = Integer.toHexString(color).length() == 6 ? 255 : Color.alpha(color);
        int[] rgb = new int[4];
        // i takes 0, 5, 10 and 15, so i / 5 picks rgb[0] to rgb[3]; negative sums are clamped to
        // 0.
        for (int i = 0; i < m.length; i += 5) {
            int max = i / 5;
            rgb[max] = (int) (r * m[i + 0] + g * m[i + 1] + b * m[i + 2] + a * m[i + 3] + m[i + 4]);
            if (rgb[max] < 0) {
                rgb[max] = 0;
            }
        }

        // Color.argb takes alpha first, which is why rgb[3] leads.
        return Color.argb(rgb[3], rgb[0], rgb[1], rgb[2]);
    }

    public int getTextColor() {
        return applyColorMatrix(textColor);
    }

    /**
     * Only a theme whose matrix is null clears the matrix and filter. A missing theme or a matrix
     * of another length keeps the previous values.
     */
    public void loadColorMatrix() {
        if (!enabled) {
            return;
        }

        String skin = SkinManager.getCurrentSkin();
        ThemeItem item = ThemeManager.getInstance().getTheme(skin);
        if (item != null) {
            float[] m = item.getMatrixValues();
            if (m == null) {
                colorMatrix = null;
                colorFilter = null;
            } else if (m.length == 20) {
                colorMatrix = m;
                colorFilter = new ColorMatrixColorFilter(m);
            }
        }

    }

    /**
     * Only TextViews are handled. If the text carries spans, only the spans are recolored and the
     * paint filter is left as it was; otherwise the whole paint gets the filter.
     */
    public void applyToView(View v, boolean resetFilter) {
        if (!enabled || v == null) {
            return;
        }

        if (v instanceof TextView) {
            if (!applyToTextSpans(v)) {
                applyToPaint((TextView) v, resetFilter);
            }
            ViewUtils.markDrawn(v);
        }
    }

    public void applyToDrawable(Drawable d, boolean resetFilter) {
        if (!enabled) {
            return;
        }

        applyColorFilter(d, resetFilter);
    }

    /**
     * 处理TextView使用如ForegroundColorSpan和BackgroundColorSpan等时的修饰颜色过滤
     *
     * @param v TextView对象
     * @return 如果v中含有可处理的span属性，则返回true，否则返回false
     */
    private boolean applyToTextSpans(View v) {
        // Returns true for any Spannable text, even one applySpans then skips, so applyToView does
        // not touch the paint in that case.
        if (v == null) {
            return false;
        }
        if (v instanceof TextView) {
            CharSequence cs = ((TextView) v).getText();
            if (cs != null) {
                if (cs instanceof CharacterStyle) {
                    applyToCharacterStyle((CharacterStyle) cs);
                    return true;
                } else if (cs instanceof Spannable) {
                    applySpans((Spannable) cs);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles only SpannableString; other Spannable types such as builders are left unchanged.
     * Foreground and background spans both receive the same getTextColor value, and resetFilter
     * plays no part.
     */
    private void applySpans(Spannable spannable) {
        if (spannable == null || !(spannable instanceof SpannableString)) {
            return;
        }

        SpannableString ss = (SpannableString) spannable;
        int start = 0;
        int end = spannable.length();
        ForegroundColorSpan[] spans = ss.getSpans(start, end, ForegroundColorSpan.class);
        if (spans != null && spans.length > 0) {
            for (ForegroundColorSpan span : spans) {
                applyToCharacterStyle(span);
            }
        }

        BackgroundColorSpan[] bgspans = ss.getSpans(start, end, BackgroundColorSpan.class);
        if (bgspans != null && bgspans.length > 0) {
            for (BackgroundColorSpan bgspan : bgspans) {
                applyToCharacterStyle(bgspan);
            }
        }
    }

    /**
     * Overwrites the span's private mColor field with the recolored text color. getDeclaredField
     * looks only at the runtime class itself, so a span subclass that does not declare mColor
     * throws. The exception is logged and the span keeps its color.
     */
    public void applyToCharacterStyle(CharacterStyle cs) {
        if (cs == null) {
            return;
        }
        try {
            Class<?> cls = cs.getClass();
            Field field = cls.getDeclaredField("mColor");
            if (field != null) {
                field.setAccessible(true);
                field.setInt(cs, getTextColor());
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * No enabled check here; a null background is skipped inside applyColorFilter, but the view is
     * still marked as drawn.
     */
    public void applyToBackground(View v, boolean resetFilter) {
        if (v == null) {
            return;
        }

        applyColorFilter(v.getBackground(), resetFilter);
        ViewUtils.markDrawn(v);
    }

    public void applyToImageView(View v, boolean resetFilter) {
        if (v == null) {
            return;
        }

        if (v instanceof ImageView) {
            applyColorFilter(((ImageView) v).getDrawable(), resetFilter);
        }
        ViewUtils.markDrawn(v);
    }

    /**
     * getCompoundDrawables returns four slots (left, top, right, bottom), and empty slots are
     * null, which applyColorFilter skips.
     */
    public void applyToCompoundDrawables(View v, boolean resetFilter) {
        if (v == null) {
            return;
        }

        if (v instanceof TextView) {
            Drawable[] ds = ((TextView) v).getCompoundDrawables();
            if (ds != null) {
                for (Drawable d : ds) {
                    applyColorFilter(d, resetFilter);
                }
            }
            ViewUtils.markDrawn(v);
        }
    }

    /**
     * resetFilter is not consulted: the target always receives the current colorFilter, which is
     * null until a matrix is loaded.
     */
    public void applyToColorFilterView(View v, boolean resetFilter) {
        if (v == null) {
            return;
        }

        if (v instanceof ColorFilterTarget) {
            ((ColorFilterTarget) v).setColorFilter(colorFilter);
            ViewUtils.markDrawn(v);
        }
    }

    /**
     * Unlike the other view methods, this one does not call ViewUtils.markDrawn.
     */
    public void applyToListSelector(View v, boolean resetFilter) {
        if (v == null) {
            return;
        }

        if (v instanceof AbsListView) {
            Drawable d = ((AbsListView) v).getSelector();
            applyColorFilter(d, resetFilter);
        }
    }

    /**
     * The progress drawable goes through applyToDrawable, so it follows the enabled flag. The view
     * is marked as drawn whatever its type.
     */
    public void applyToProgressAndSeekBar(View v, boolean resetFilter) {
        if (v == null) {
            return;
        }

        if (v instanceof ProgressBar) {
            Drawable progress = ((ProgressBar) v).getProgressDrawable();
            applyToDrawable(progress, resetFilter);
        }

        if (v instanceof SeekBar) {
            try {
                Class<?> cls = AbsSeekBar.class;
                // The thumb drawable is read from AbsSeekBar's private mThumb field; if the field
                // is absent, the error is logged and only the progress drawable is filtered.
                Field mThumbField = cls.getDeclaredField("mThumb");
                if (mThumbField != null) {
                    mThumbField.setAccessible(true);
                    Drawable d = (Drawable) mThumbField.get(v);
                    applyToDrawable(d, resetFilter);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        ViewUtils.markDrawn(v);
    }

    /**
     * A resetFilter of true passes null, which removes the filter.
     */
    private void applyColorFilter(Drawable d, boolean resetFilter) {
        if (d == null) {
            return;
        }

        ColorMatrixColorFilter f = null;
        if (!resetFilter) {
            f = colorFilter;
        }

        d.setColorFilter(f);
        // A DrawableContainer, such as a state list, shows one child at a time. Filtering every
        // child in its constant state keeps the color in place when the state changes.
        if (d instanceof DrawableContainer) {
            DrawableContainer drawableContainer = (DrawableContainer) d;
            DrawableContainer.DrawableContainerState state =
                    (DrawableContainer.DrawableContainerState) drawableContainer.getConstantState();
            Drawable[] children = state.getChildren();
            if (children != null) {
                for (Drawable child : children) {
                    if (child != null) {
                        child.setColorFilter(f);
                    }
                }
            }
        }
    }

    /**
     * The filter on the text paint recolors the drawn glyphs.
     */
    private void applyToPaint(TextView v, boolean resetFilter) {
        if (v == null) {
            return;
        }

        ColorMatrixColorFilter f = null;
        if (!resetFilter) {
            f = colorFilter;
        }
        Paint mPaint = v.getPaint();
        mPaint.setColorFilter(f);
        // For EditText, TextView's private mHighlightPaint is filtered too, so the selection
        // highlight matches. Any reflection failure, including a null paint, is caught and logged.
        if (v instanceof EditText) {
            try {
                Class<?> cls = TextView.class;
                Field highlightPaint = cls.getDeclaredField("mHighlightPaint");
                if (highlightPaint != null) {
                    highlightPaint.setAccessible(true);
                    Paint mHighlightPaint = (Paint) highlightPaint.get(v);
                    mHighlightPaint.setColorFilter(f);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }
}
