/*
 * Reading-settings screen that shows font size, typeface, font color, character spacing and line
 * spacing beside a TextDemoPanel preview. The value labels route clicks to
 * SettingItemClickListener. Dialogs 1, 3 and 4 offer single-choice lists, while onActivityResult
 * applies a preset color returned under request 1 or refreshes the typeface label after request
 * 4001. A ThemeSettingFragment page is added hidden into the container and follows the activity
 * through onEnter, onExit and onStop. Each onResume rereads ReadSettings into both the preview and
 * the labels.
 */
package com.baidu.shucheng91.setting.color;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.textpanel.TextDemoPanel;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.page.BasePage;
import com.baidu.shucheng91.page.PageFactory;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.setting.SchemeSettings;
import com.baidu.shucheng91.setting.theme.ThemeSettingFragment;
import com.nd.android.pandareaderlib.util.Logger;

public class ColorSetting extends BaseActivity {
    TextDemoPanel demoPanel;
    TextView fontSizeValue;
    TextView fontSpacingValue;
    TextView lineSpacingValue;
    private TextView fontStyleValue;
    private ImageView fontColorValue;
    /**
     * Wraps the demo panel. It stays null if construction throws, so every use checks for null
     * first.
     */
    private SchemeSettings previewController;
    private FrameLayout container;
    private BasePage contentFragment;
    /**
     * Twelve preset colors. A returned result code 0 to 11 indexes this table, the same index is
     * stored with setFontColor, and indexOfColor maps a color back to it.
     */
    private static final int[] presetColors = new int[]{Color.rgb(0, 0, 0), Color.rgb(17, 37, 186), Color.rgb(20, 71, 100), Color.rgb(22, 143, 219), Color.rgb(51, 0, 0), Color.rgb(82, 116, 32), Color.rgb(112, 186, 6), Color.rgb(127, 26, 242), Color.rgb(153, 153, 153), Color.rgb(205, 1, 1), Color.rgb(209, 26, 203), Color.rgb(255, 255, 255)};
    private View.OnClickListener clickListener = new SettingItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.color_layout);
        // The order matters: views are looked up first, and the demo panel must exist before the
        // preview controller, which receives it.
        this.initFragmentManager();
        this.initDemoPanel();
        this.initPreviewController();
        this.setupWindow();
    }

    /**
     * Attaches the shared click listener to the five setting labels and caches the value views and
     * the page container.
     */
    private void initFragmentManager() {
        this.findViewById(R.id.label_font_size).setOnClickListener(this.clickListener);
        this.findViewById(R.id.label_font_style).setOnClickListener(this.clickListener);
        this.findViewById(R.id.label_font_color).setOnClickListener(this.clickListener);
        this.findViewById(R.id.label_font_spacing).setOnClickListener(this.clickListener);
        this.findViewById(R.id.label_line_spacing).setOnClickListener(this.clickListener);
        this.fontSizeValue = (TextView) this.findViewById(R.id.font_size_value);
        this.fontStyleValue = (TextView) this.findViewById(R.id.font_style_value);
        this.fontSpacingValue = (TextView) this.findViewById(R.id.font_spacing_value);
        this.lineSpacingValue = (TextView) this.findViewById(R.id.line_spacing_value);
        this.fontColorValue = (ImageView) this.findViewById(R.id.font_color_value);
        this.container = (FrameLayout) this.findViewById(R.id.container);
    }

    private void initPreviewController() {
        try {
            this.previewController = new SchemeSettings(this, this.demoPanel);
        } catch (Exception e) {
            // A failure is only logged, which leaves previewController null.
            Logger.e(e);
        }

    }

    private void initDemoPanel() {
        this.demoPanel = (TextDemoPanel) this.findViewById(R.id.textDemoPanel);
        this.demoPanel.setPadding(5, 20, 5, 0);
        this.demoPanel.applySettings();
        this.demoPanel.invalidate();
    }

    private void setupWindow() {
        // The theme page is created once, even if this is called again.
        if (this.contentFragment == null) {
            this.contentFragment = PageFactory.create(ThemeSettingFragment.class, this, this.getIntent().getExtras());
            // The page is added only when the page, its view and the container all exist. It fills
            // the container (-1 is MATCH_PARENT) and is hidden straight away.
            if (this.contentFragment != null && this.contentFragment.getContentView() != null && this.container != null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
                this.container.addView(this.contentFragment.getContentView(), lp);
                this.contentFragment.hide();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is offered first to the preview controller and then to the theme page. If
            // neither consumes it, the key is left unhandled.
            if ((this.previewController == null || !this.previewController.handleBackKey(keyCode, event)) && (this.contentFragment == null || !this.contentFragment.onKey(keyCode, event))) {
                // A night-mode switch made while previewing is reverted to the saved value when
                // the screen is left.
                if (ReadSettings.getInstance().isNightMode() != ReadSettings.getInstance().isSavedNightMode()) {
                    ReadSettings.getInstance().setNightMode(ReadSettings.getInstance().isSavedNightMode());
                }

                ret = false;
            } else {
                ret = true;
            }
        } else {
            // Other keys also return false, without going to the superclass.
            ret = false;
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with a result inside the table applies that preset. For example, result 3 sets
        // presetColors[3] on the preview and stores it with index 3. Every index but 4 also clears
        // the default-color flag, while index 4 leaves it as it was.
        if (requestCode == 1 && resultCode >= 0 && resultCode < presetColors.length) {
            this.demoPanel.setColor(presetColors[resultCode]);
            ReadSettings.getInstance().setFontColor(presetColors[resultCode], resultCode);
            if (resultCode != 4) {
                ReadSettings.getInstance().setDefaultColor(false);
            }
        } else if (requestCode == 4001 && resultCode == Activity.RESULT_OK) {
            this.fontStyleValue.setText(ReadSettings.getInstance().getTypefaceName());
        }

        // The preview is redrawn for every result, including ones not handled above.
        this.demoPanel.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The typeface is validated before settings are read into the preview.
        FontFolder.ensureValidTypeface();
        this.setupStatusBarView();
        if (this.previewController != null) {
            this.previewController.refresh();
        }

        if (this.contentFragment != null) {
            this.contentFragment.onEnter();
        }

    }

    private void setupStatusBarView() {
        this.demoPanel.setColor(ReadStyleHelper.getCurrentTextColor());
        int textSize = ReadSettings.getInstance().getFontSizeIndex();
        // A negative size index is clamped to 0, and the preview size is index plus 12. For
        // example, index 4 gives 16 and index -2 gives 12.
        if (textSize < 0) {
            textSize = 0;
        }

        this.demoPanel.setTextsize(textSize + 12);
        // The same local is reused for line spacing and then character spacing. A stored -1 falls
        // back to 4 for lines and 0 for characters.
        textSize = ReadSettings.getInstance().getLineSpacing();
        if (textSize != -1) {
            this.demoPanel.setV_spacing(textSize);
        } else {
            this.demoPanel.setV_spacing(4);
        }

        textSize = ReadSettings.getInstance().getCharSpacing();
        if (textSize != -1) {
            this.demoPanel.setH_spacing(textSize);
        } else {
            this.demoPanel.setH_spacing(0);
        }

        this.demoPanel.applySettings();
        this.demoPanel.invalidate();
        this.fontColorValue.setImageDrawable(new ColorDrawable(ReadSettings.getInstance().getFontColor()));
        // The labels are built straight from the stored values, without the clamping and -1
        // defaults applied to the preview above.
        this.fontSizeValue.setText("" + (ReadSettings.getInstance().getFontSizeIndex() + 12));
        this.fontStyleValue.setText(ReadSettings.getInstance().getTypefaceName());
        this.fontSpacingValue.setText("" + ReadSettings.getInstance().getCharSpacing());
        this.lineSpacingValue.setText("" + ReadSettings.getInstance().getLineSpacing());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.previewController != null) {
            this.previewController.onResume();
        }

        if (this.contentFragment != null) {
            // Pairs with onEnter in onResume.
            this.contentFragment.onExit();
        }

    }

    @Override
    public void onDestroy() {
        // The preview's background is released and its reference dropped before the controller is
        // released and a collection is requested.
        this.demoPanel.recycleBackground();
        this.demoPanel = null;
        System.gc();
        if (this.previewController != null) {
            this.previewController.release();
        }

        super.onDestroy();
        if (this.contentFragment != null) {
            this.contentFragment.onStop();
        }

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialogs 1, 3 and 4 get fresh dismiss and cancel listeners, tagged with their id, each
        // time they are shown. Other ids take the default preparation.
        switch (id) {
            case 1:
            case 3:
            case 4:
                dialog.setOnDismissListener(new DialogDismissListener(this, id));
                dialog.setOnCancelListener(new DialogCancelListener(this, id));
                break;
            default:
                super.onPrepareDialog(id, dialog);
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        CommonDialog dialog;
        switch (id) {
            case 1:
                // The stored font size index marks the checked item.
                dialog = (new DialogBuilder(this)).setTitle(R.string.font_size).setSingleChoiceItems(R.array.font_size, ReadSettings.getInstance().getFontSizeIndex(), new FontSizeClickListener(this)).setNegativeButton(R.string.cancel, new DialogCloseListener(this)).create();
                break;
            case 3:
                dialog = (new DialogBuilder(this)).setTitle(R.string.font_spacing).setSingleChoiceItems(R.array.h_spacing, ReadSettings.getInstance().getCharSpacing(), new FontSpacingClickListener(this)).setNegativeButton(R.string.cancel, new ChoiceCloseListener(this)).create();
                break;
            case 4:
                // The list is offset by one from the stored line spacing. For example, a stored 3
                // checks item 2.
                dialog = (new DialogBuilder(this)).setTitle(R.string.line_spacing).setSingleChoiceItems(R.array.v_spacing, ReadSettings.getInstance().getLineSpacing() - 1, new LineSpacingClickListener(this)).setNegativeButton(R.string.cancel, new PresetCloseListener(this)).create();
                break;
            default:
                // Unknown ids produce no dialog.
                dialog = null;
                break;
        }

        return dialog;
    }

    /**
     * Linear search that returns the first matching index. A color outside the table returns 0,
     * which cannot be told apart from a match on presetColors[0]. For example, Color.rgb(22, 143,
     * 219) gives 3.
     */
    public static int indexOfColor(int color) {
        int index = 0;

        for (int i = 0; i < presetColors.length; ++i) {
            if (color == presetColors[i]) {
                index = i;
                break;
            }
        }

        return index;
    }
}
