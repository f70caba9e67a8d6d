/*
 * Hosts the two-tab settings screen. Each tab runs a child activity through the local activity
 * manager and places that activity's decor view in the body layout. The selected tab index is
 * stored in the "setting" preferences under "currentTab" and restored in onCreate. The back key
 * goes to the current child first. If the child does not handle it, the page color scheme and
 * reading state are applied again before the default back handling.
 */
package com.baidu.shucheng91.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.BaseActivityGroup;
import com.baidu.shucheng91.setting.color.ColorSetting;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.skin.SkinManager;

import java.io.File;

public class Setting extends BaseActivityGroup {

    private View fontTab;
    private View otherTab;
    private LinearLayout bodyLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.settingview_layout);
        ((TextView) findViewById(R.id.title)).setText(R.string.common_label_setting);

        View leftView = findViewById(R.id.left_view);
        leftView.setOnClickListener(leftClickListener);

        this.fontTab = findViewById(R.id.setting_view_teb_font);
        this.fontTab.setOnClickListener(fontTabClickListener);

        this.otherTab = findViewById(R.id.setting_view_teb_other);
        this.otherTab.setOnClickListener(otherTabClickListener);

        this.bodyLayout = (LinearLayout) findViewById(R.id.setting_view_body);
        // Runs after all three views are found; before that, showTab's null guard would make it do
        // nothing.
        showTab(loadCurrentTab());
    }

    /**
     * Index 0 shows ColorSetting and index 2 shows SettingOther. Any other value also shows
     * ColorSetting, but it is still saved, and neither tab is marked selected. For example, cur =
     * 1 saves 1, selects no tab and loads ColorSetting.
     */
    final void showTab(int cur) {
        if (fontTab == null || otherTab == null || bodyLayout == null) {
            return;
        }

        // Saved before rendering so the next launch reopens the same tab.
        saveCurrentTab(cur);
        fontTab.setSelected(cur == 0);
        otherTab.setSelected(cur == 2);
        // Empties the body so only the chosen child's view is shown.
        bodyLayout.removeAllViews();
        switch (cur) {
            case 2:
                // The selected tab is brought to the front last so it draws above the other tab.
                fontTab.bringToFront();
                otherTab.bringToFront();
                otherTab.requestFocus();
                // Passes both path extras from this screen's own intent on to SettingOther.
                View view2 = getLocalActivityManager().startActivity(
                        "Module3",
                        new Intent(Setting.this, SettingOther.class).addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("absolutePath", getIntent().getStringExtra("absolutePath"))
                                .putExtra("real_path", getIntent().getStringExtra("real_path"))).getDecorView();
                if (view2 != null) {
                    bodyLayout.addView(view2, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                }
                break;
            case 0:
            default:
                otherTab.bringToFront();
                fontTab.bringToFront();
                fontTab.requestFocus();
                View view = getLocalActivityManager().startActivity(
                        "Module1",
                        new Intent(Setting.this, ColorSetting.class).addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
                if (view != null) {
                    bodyLayout.addView(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                }
                break;
        }
    }

    /**
     * Applies the primary or secondary page color scheme, as usePrimaryScheme decides. If the
     * SettingScheme directory is missing or empty, it first writes the asset schemes there. Any
     * exception is logged and the remaining steps are skipped.
     */
    final void applyTransparentStatusBar() {
        try {
            File f = new File(com.nd.android.pandareaderlib.d.b.StoragePaths.resolvePath("SettingScheme/"));
            if (!f.exists()) {
                applyStatusBarColor();
            } else {
                File[] xml = f.listFiles();
                // listFiles returns null when the path is not a directory or cannot be read; that
                // case is treated like an empty directory.
                if (xml == null || xml.length == 0) {
                    applyStatusBarColor();
                }
            }
            FileUtils.applyScheme(
                    ReadSettings.getInstance().usePrimaryScheme() ?
                            ReadSettings.getInstance().getPrimaryScheme() :
                                ReadSettings.getInstance().getSecondaryScheme(), false);
        } catch (Exception e){
            com.nd.android.pandareaderlib.util.Logger.e(e);
        }
    }

    /**
     * The saved flag is set only after saveSchemes returns without throwing.
     */
    private void applyStatusBarColor() {
        try {
            FileUtils.saveSchemes(PageColorScheme.loadAssetSchemes());
            ReadSettings.getInstance().setSchemesSaved(true);
        } catch (Exception e) {
            com.nd.android.pandareaderlib.util.Logger.e(e);
        }
    }

    public void onResume() {
        super.onResume();

        // In night power-saving mode, sets the manual screen brightness again each time the screen
        // returns to the foreground.
        if (ReadSettings.getInstance().getSavePowerMode() == SavePower.MODE_NIGHT) {
            SavePower.getInstance().applyManualScreenLight(this, SavePower.getInstance().getManualScreenLight());
        }
    }


    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }


    public void onDestroy() {
        // Releases skin resources tied to this activity before the superclass teardown.
        SkinManager.recycle(this);
        super.onDestroy();
    }

    private View.OnClickListener leftClickListener = new SaveAndFinishClickListener(this);

    private View.OnClickListener fontTabClickListener = new SelectFirstClickListener(this);

    /**
     * Applies the color scheme first, then the saved reading state.
     */
    final void refreshSettings() {
        applyTransparentStatusBar();
        ReadSettings.getInstance().applyState(ReadSettings.getInstance().getState());
    }

    private int loadCurrentTab() {
        // Returns 0, the font tab, when no tab has been stored yet.
        SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
        return sp.getInt("currentTab", 0);
    }

    private void saveCurrentTab(int id) {
        SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
        editor.putInt("currentTab", id);
        // commit writes synchronously, so the value is stored before showTab goes on.
        editor.commit();
    }

    private View.OnClickListener otherTabClickListener = new ResetAndSelectClickListener(this);

    /**
     * Returns true at once when the current child consumes the key. Otherwise, for back, it
     * refreshes the settings and then lets the superclass handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Activity activity = getCurrentActivity();
        if ((activity != null) && (activity.onKeyDown(keyCode, event))) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            refreshSettings();
        }
        return super.onKeyDown(keyCode, event);
    }
}
