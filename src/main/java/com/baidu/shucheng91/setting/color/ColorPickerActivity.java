/*
 * Lets the user pick a text color and a page background color on a ColorPickerView while a
 * TextDemoPanel previews them, then writes any change to ReadSettings when the screen pauses.
 * onCreate loads the starting colors, picker positions and values from the current named scheme,
 * or from the day or night defaults, and hands them to the picker. setColorAt stores a new color
 * in the shared colors array, updates the preview and raises a change flag. onPause persists only
 * when a flag is raised, and finish reports through the result code whether the background
 * changed.
 */
package com.baidu.shucheng91.setting.color;

import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.textpanel.TextDemoPanel;
import com.baidu.shucheng91.common.view.ColorPickerView;
import com.baidu.shucheng91.common.view.OnPointerMoveListener;
import com.baidu.shucheng91.setting.PageColorScheme;
import com.baidu.shucheng91.setting.ReadSettingSnapshot;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;

public class ColorPickerActivity extends BaseActivity {
    private ColorPickerView colorPicker;
    /**
     * Index 0 holds the text color and index 1 the page background, as setColorAt and onPause use
     * them.
     */
    private int[] colors = {0, 0};
    // -99999 marks a picker position that has not been set yet
    PointF[] positions = {new PointF(-99999.0F, -99999.0F), new PointF(-99999.0F, -99999.0F)};
    /**
     * Two picker values passed to the picker with the colors, and saved with setColorValues in
     * onPause.
     */
    float[] values = {0.0F, 0.0F};
    /**
     * Receives pointer moves from the picker. It is attached in setupViews.
     */
    private OnPointerMoveListener colorChangedListener = new ColorPickerListener(this);
    private View.OnClickListener clickListener = new ColorPickerBackListener(this);
    /**
     * Both flags are cleared in loadSettings and decide which colors onPause writes back.
     */
    private boolean groundColorChanged;
    private boolean textColorChanged;
    /**
     * Read from the "mode_setting" extra, default 0. Mode 1 picks the color-picker title and makes
     * onPause switch the scheme mode.
     */
    private int mode;
    private TextDemoPanel textDemoPanel;
    private ReadSettingSnapshot settingEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_color_picker);
        this.initFragmentManager();
        // loadSettings must run before setupViews, because setupViews hands the loaded arrays to
        // the picker.
        this.loadSettings();
        this.setupViews();
    }

    private void initFragmentManager() {
        View mainView = this.findViewById(R.id.main);
        // Paints the root view with the reader's current background color.
        mainView.setBackgroundColor(ReadStyleHelper.getCurrentBackgroundColor());
        mainView.requestLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through finish, so the result code is set even on a back press.
            this.finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.textColorChanged || this.groundColorChanged) {
            String settingId = null;
            ReadSettings setting = ReadSettings.getInstance();
            // Positions and values are saved together whenever either color changed, not only for
            // the side that changed.
            setting.setColorPositions(this.positions);
            setting.setColorValues(this.values);
            if (this.groundColorChanged) {
                setting.setPageBackgroundColor(this.colors[1]);
            }

            if (this.textColorChanged) {
                // Passes -1 where ColorSetting passes a preset color index, since a picked color
                // has no preset slot.
                setting.setFontColor(this.colors[0], -1);
            }

            // Without a loaded scheme there is no name, so the scheme file is not written.
            if (this.settingEntry != null) {
                settingId = this.settingEntry.getName();
                // Only in mode 1 is the scheme mode set to 2 and the scheme reapplied by name.
                if (this.mode == 1) {
                    setting.setSchemeMode(2);
                    ReadStyleHelper.setColorScheme(settingId);
                }

                try {
                    FileUtils.writeCurrentScheme(settingId);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }

            ReadStyleHelper.setSettingChanged(true);
            ReadStyleHelper.setRefreshMode(2);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Result 1 means the background changed. A text-only change still returns 0.
        this.setResult(this.groundColorChanged ? 1 : 0);
        super.finish();
    }

    private void loadSettings() {
        this.textColorChanged = false;
        this.groundColorChanged = false;
        this.mode = this.getIntent().getIntExtra("mode_setting", 0);
        String defaultSettingId = ReadSettings.getInstance().getColorSchemeId();
        // An empty stored scheme id falls back to the label from AppUtils.
        if (TextUtils.isEmpty(defaultSettingId)) {
            defaultSettingId = AppUtils.getCurrentColorLabel();
        }

        this.settingEntry = PageColorScheme.loadSchemeByName(defaultSettingId);
        // A found scheme fills the colors array in place. Otherwise the arrays are replaced with
        // the day or night defaults, chosen by the current night mode.
        if (this.settingEntry != null) {
            this.colors[0] = this.settingEntry.getTextColor();
            this.colors[1] = this.settingEntry.getBackgroundColor();
            this.positions = this.settingEntry.getPoints();
            this.values = this.settingEntry.getMargins();
        } else if (!ReadSettings.getInstance().isNightMode()) {
            this.colors = ReadSettings.getDayColors();
            this.positions = ReadSettings.getDayColorPositions();
            this.values = ReadSettings.getDayColorValues();
        } else {
            this.colors = ReadSettings.getNightColors();
            this.positions = ReadSettings.getNightColorPositions();
            this.values = ReadSettings.getNightColorValues();
        }

    }

    private void setupViews() {
        this.textDemoPanel = (TextDemoPanel) this.findViewById(R.id.text_draw);
        this.textDemoPanel.applySettings();
        this.textDemoPanel.setDrawMode(1);
        this.textDemoPanel.setParagraphData(this.getResources().getString(R.string.demo_paragraph_1), this.getResources().getString(R.string.demo_paragraph_2));
        this.textDemoPanel.setOnClickListener(this.clickListener);
        this.colorPicker = (ColorPickerView) this.findViewById(R.id.color_picker);
        this.colorPicker.setMode(this.mode);
        this.colorPicker.setTitle(this.mode == 1 ? R.string.title_color_picker : R.string.title_text_color_picker);
        // The first bitmap set belongs to the text picker and the second, below, to the background
        // picker.
        this.colorPicker.setColorPickerBitmapResource(R.drawable.text_color_picker, R.drawable.text_color_selected, R.drawable.text_color_rector);
        this.colorPicker.setSecendColorPickerBitmapResource(R.drawable.ground_color_picker, R.drawable.ground_color_selected, R.drawable.ground_color_rector);
        this.colorPicker.setColor(this.colors, this.values, this.positions);
        this.colorPicker.setOnColorChangedListener(this.colorChangedListener);
    }

    /**
     * Index 1 is treated as the background and any other index as the text color. The color is
     * stored even before the preview panel exists, but the change flags, and so saving in onPause,
     * are set only once the panel is there.
     */
    void setColorAt(int index, int color) {
        this.colors[index] = color;
        if (this.textDemoPanel != null) {
            if (index == 1) {
                this.groundColorChanged = true;
                // The old background is released before the new color is set, so the panel does
                // not keep both.
                this.textDemoPanel.recycleBackground();
                this.textDemoPanel.setBackgroundColor(color);
            } else {
                this.textColorChanged = true;
                this.textDemoPanel.setColor(color);
            }

            this.textDemoPanel.invalidate();
        }

    }
}
