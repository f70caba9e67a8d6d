/*
 * Shows the "other" reading options: screen orientation, eye strain reminder, keep screen on, page
 * turning, clear cache and reset to defaults. Each onResume rereads the summary texts from
 * ReadSettings and ScreenSettings. The option dialogs are managed by id: onCreateDialog builds
 * them and onPrepareDialog attaches dismiss and cancel listeners or binds the page-setting panel
 * each time one is shown. The page panel is inflated once in onCreate and reused as the custom
 * view of dialog 9. The back key passes through only on a double tap.
 */
package com.baidu.shucheng91.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.textpanel.TextDemoPanel;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.setting.power.ScreenSettings;
import com.baidu.shucheng91.skin.SkinColorFilter;

public class SettingOther extends BaseActivity {

    TextView orientationText;
    TextView eyeStrainText;
    TextView keepScreenOnText;
    boolean settingChanged;

    /**
     * Holds the ReadSettings singleton for the page-turn queries below.
     */
    ReadSettings settings3;
    /**
     * Built on first use in showResetDialog and reused afterwards.
     */
    private CommonDialog defaultSettingDialog = null;
    View settingsPanelView;
    private TextDemoPanel demoPanel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.other_layout);
        // Inflated with no parent, so it is attached to nothing until dialog 9 takes it as its
        // view.
        settingsPanelView = View.inflate(this,R.layout.layout_page_setting, null);
        // Static, so it is replaced on each onCreate; updateSummaryTexts indexes it by the stored
        // orientation.
        orientationOptions = getResources().getStringArray(R.array.orientation_option);
        settings3 = ReadSettings.getInstance();
        findViewById(R.id.back_default_setting).setOnClickListener(backClickListener);
        this.demoPanel = (TextDemoPanel) findViewById(R.id.textDemoPanel);
        if (this.demoPanel != null) {
            // Padding is left 5, top 20, right 5, bottom 0, in pixels.
            demoPanel.setPadding(5,  20, 5, 0);
        }
        // Must follow setContentView so the findViewById calls in setupWindow find the views.
        setupWindow();
    }

    private View.OnClickListener backClickListener = new OtherClickListener(this);

    final void showResetDialog() {
        if (defaultSettingDialog == null) {
            defaultSettingDialog = new DialogBuilder(this)
            .setTitle(getString(R.string.back_default_setting_label))
            .setPositiveButton(getString(R.string.common_btn_confirm),
                    new ShowDialogListener(this))
            .setNegativeButton(getString(R.string.cancel),
                    new EmptyDialogListener(this))
            .create();
        }
        // Shows the same dialog instance on every call.
        defaultSettingDialog.show();
    }

    private View.OnClickListener panelClickListener = new SettingOtherClickListener(this);

    static String[] orientationOptions;

    protected void onResume() {
        super.onResume();
        refreshSettingsViews();
    }

    /**
     * Also makes the clear-cache row clickable again each time the summaries refresh.
     */
    final void refreshSettingsViews() {
        updateSummaryTexts();
        View vClearCache = findViewById(R.id.layout_clear_cache);
        vClearCache.setClickable(true);
    }

    private void setupWindow() {
        this.orientationText = (TextView) findViewById(R.id.text_orientation);
        this.eyeStrainText = (TextView) findViewById(R.id.text_eye_strain);
        this.keepScreenOnText = (TextView) findViewById(R.id.text_keep_screen_on);

        // Every option row reports to one shared listener.
        findViewById(R.id.panel_screen_orientation).setOnClickListener(panelClickListener);
        findViewById(R.id.panel_eye_strain).setOnClickListener(panelClickListener);
        findViewById(R.id.panel_keep_screen_on).setOnClickListener(panelClickListener);

        findViewById(R.id.typeset_setting_layout).setOnClickListener(panelClickListener);
        findViewById(R.id.layout_clear_cache).setOnClickListener(panelClickListener);

        findViewById(R.id.panel_page_setting).setOnClickListener(panelClickListener);
        findViewById(R.id.read_setting_layout).setOnClickListener(panelClickListener);
    }

    private View.OnClickListener pageSettingClickListener = new TurnPageOptionClickListener(this);

    /**
     * Runs each time a managed dialog is shown, so the listeners are set again on every showing.
     * For id 9 the panel is bound again so its selection marks match the current settings.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 10:
                dialog.setOnDismissListener(new SettingDialogDismissListener(this, id));
                dialog.setOnCancelListener(new SettingDialogCancelListener(this, id));
                break;

            case 9:
                bindPageSettingPanel();
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * Runs once per id for a managed dialog, so the checked item starts from the setting at
     * creation time. Any id other than 5, 6, 9 and 10 returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 5:
                // Index of the current orientation within orientation_option, used as the checked
                // item.
                int nSel = ReadSettings.getInstance().getScreenOrientation();
                dialog = new DialogBuilder(this)
                    .setTitle(R.string.screen_orientation)
                    .setSingleChoiceItems(R.array.orientation_option, nSel, new SettingOtherChoiceListener(this))
                    .setNegativeButton(R.string.cancel, new SettingOtherNegativeListener(this))
                    .create();
                break;
            case 6:
                dialog = new DialogBuilder(this)
                        .setTitle(R.string.setting_eye_strain)
                        .setSingleChoiceItems(R.array.options_cumulate_time, ReadSettings.getInstance().getEyeStrainRule(), new CumulateTimeDialogListener(this))
                        .setNegativeButton(R.string.cancel, new SettingOtherCancelListener(this))
                        .create();
                break;
            case 9:
                dialog = setupStatusBarView();
                break;
            case 10:
            {
                DialogBuilder builder = new DialogBuilder(this);
                builder.setTitle(R.string.label_keep_screen_on);
                builder.setSingleChoiceItems(R.array.options_keep_screen_on, ScreenSettings.getKeepScreenOn(), new KeepScreenOnDialogListener(this));
                builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
                dialog = builder.create();
                break;
            }
        }

        return dialog;
    }

    /**
     * Builds the page-turning dialog around the shared panel view, with zero spacing around it and
     * its custom-view flag set.
     */
    private Dialog setupStatusBarView() {
        CommonDialog pageSetDialog = new DialogBuilder(this)
                .setTitle(R.string.page_setting)
                .setPositiveButton(R.string.common_btn_confirm, new TurnPageConfirmListener(this))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                .create();
        pageSetDialog.setView(settingsPanelView, 0, 0, 0, 0);	
        pageSetDialog.setUseCustomView(true);
        return pageSetDialog;
    }

    /**
     * Gives the same listener to both the panel rows and the controls inside them. It then sets
     * each control's selected state from settings3 and applies the skin color filter to each
     * control.
     */
    private void bindPageSettingPanel() {
        settingsPanelView.findViewById(R.id.panel_up_down).setOnClickListener(pageSettingClickListener);
        settingsPanelView.findViewById(R.id.panel_left_right).setOnClickListener(pageSettingClickListener);
        settingsPanelView.findViewById(R.id.panel_efect).setOnClickListener(pageSettingClickListener);
        settingsPanelView.findViewById(R.id.panel_always_turn_next).setOnClickListener(pageSettingClickListener);
        settingsPanelView.findViewById(R.id.panel_save_one_line).setOnClickListener(pageSettingClickListener);

        settingsPanelView.findViewById(R.id.rdo_1).setOnClickListener(pageSettingClickListener);		
        settingsPanelView.findViewById(R.id.rdo_2).setOnClickListener(pageSettingClickListener);
        settingsPanelView.findViewById(R.id.turn_page_efect).setOnClickListener(pageSettingClickListener);
        settingsPanelView.findViewById(R.id.checkBox_save_one_line).setOnClickListener(pageSettingClickListener);
        settingsPanelView.findViewById(R.id.check_always_turn_next).setOnClickListener(pageSettingClickListener);

        // Both buttons are cleared first so exactly one is selected afterwards: mode 0 selects
        // rdo_1 and any other mode selects rdo_2.
        settingsPanelView.findViewById(R.id.rdo_1).setSelected(false);		
        settingsPanelView.findViewById(R.id.rdo_2).setSelected(false);
        if(settings3.getTurnPageMode() == 0){
            settingsPanelView.findViewById(R.id.rdo_1).setSelected(true);	
        }else{
            settingsPanelView.findViewById(R.id.rdo_2).setSelected(true);
        }
        settingsPanelView.findViewById(R.id.turn_page_efect).setSelected(settings3.isTurnPageEffectEnabled());		
        settingsPanelView.findViewById(R.id.checkBox_save_one_line).setSelected(settings3.isSaveOneLineEnabled());		
        settingsPanelView.findViewById(R.id.check_always_turn_next).setSelected(settings3.isAlwaysTurnNextEnabled());
        SkinColorFilter.getInstance().applyToImageView(settingsPanelView.findViewById(R.id.rdo_1), false);
        SkinColorFilter.getInstance().applyToImageView(settingsPanelView.findViewById(R.id.rdo_2), false);
        SkinColorFilter.getInstance().applyToImageView(settingsPanelView.findViewById(R.id.turn_page_efect), false);
        SkinColorFilter.getInstance().applyToImageView(settingsPanelView.findViewById(R.id.checkBox_save_one_line), false);
        SkinColorFilter.getInstance().applyToImageView(settingsPanelView.findViewById(R.id.check_always_turn_next), false);
    }

    /**
     * Each text comes from indexing a resource array with a stored setting. For example, an
     * eye-strain rule of 2 shows the third entry of options_cumulate_time. A stored value beyond
     * the array length would throw ArrayIndexOutOfBoundsException.
     */
    private void updateSummaryTexts() {
        if (this.orientationText != null) {
            orientationText.setText(orientationOptions[ReadSettings.getInstance().getScreenOrientation()]
			);
        }

        if (this.eyeStrainText != null) {
            String[] timeOptions = getResources().getStringArray(R.array.options_cumulate_time);
            this.eyeStrainText.setText(timeOptions[ReadSettings.getInstance().getEyeStrainRule()]);
        }

        if (this.keepScreenOnText != null) {
            this.keepScreenOnText.setText(getResources().getStringArray(R.array.options_keep_screen_on)[ScreenSettings.getKeepScreenOn()]);
        }
        // Mode 0 shows the up-down label and any other mode shows the left-right label.
        if(settings3.getTurnPageMode() == 0){
            ((TextView)findViewById(R.id.page_setting)).setText(R.string.turn_page_ud);
        }else{
            ((TextView)findViewById(R.id.page_setting)).setText(R.string.turn_page_lr);
        }	
    }

    /**
     * Returns true, and so consumes the key, for every key except a first back press that
     * isDoubleTap accepts; only that press reaches the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.getRepeatCount() == 0) && isDoubleTap())
            return super.onKeyDown(keyCode, event);
        return true;
    }
}
