/*
 * Pop-up panel for the reader's screen brightness. The constructor inflates its layout, and
 * finishShow wires the decrease, increase, system-brightness and seek-bar listeners to the window
 * views and seeds the bar from the stored value. Those listeners call back into getBrightness,
 * saveBrightness and updateBrightness, which read and write a 0-255 value. That value lives either
 * in SavePower per mode or in ReadSettings, depending on the power mode. Each change shows a
 * percentage toast, which ToastHideHandler hides 1000 ms later through the shared message code
 * 1635.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback;
import com.baidu.shucheng91.common.ScreenBrightness;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.setting.settingpopmenu.SettingPopMenu;
import com.baidu.shucheng91.skin.SkinColorFilter;

public class BrightnessPopMenu extends SettingPopMenu {

    public static boolean enabledFlag = false;

    public BrightnessPopMenu(final Activity activity,
                             boolean horizontal, final PanelTouchCallback panel) {
        super(activity, horizontal, panel);
        // activity3 is the window whose brightness updateBrightness and the seek and
        // system-brightness listeners change.
        this.activity3 = activity;
        // The layout must be set before finishShow looks up its views; the listener fields are
        // already assigned because field initializers run before this constructor body.
        setWindowContentView(R.layout.layout_oldstyle_bright_popmenu);
        removeWindowView();
        finishShow();
    }

    Activity activity3;
    private View topBar;
    private View bottomBar;
    private Button increaseButton;
    private Button decreaseButton;
    ImageView systemBrightButton;
    TextView percentText;
    View toastView;
    /**
     * Receives raw 0-255 brightness values from setProgress in finishShow and in both button
     * listeners.
     */
    SeekBar brightnessBar;
    private ReadSettings settings = ReadSettings.getInstance();

    private DismissClickListener dismissListener2 = new DismissClickListener(this);

    View.OnClickListener systemBrightListener = new SystemBrightClickListener(
            this);
    private View.OnClickListener decreaseListener = new BrightnessDecreaseListener(
            this);
    /**
     * Hides toastView when it receives message 1635, which startDismiss posts.
     */
    private Handler toastHandler = new ToastHideHandler(this);

    private View.OnClickListener increaseListener = new BrightnessIncreaseListener(
            this);

    private SeekBar.OnSeekBarChangeListener seekBarListener = new BrightnessSeekListener(
            this);

    @Override
    protected void onPrepareShow() {
        bottomBar.setVisibility(View.VISIBLE);
        Animation anim = createSlideInFromBottomAnimation();
        // One listener class, given the bar it animates, serves both the slide-in and the
        // slide-out animation.
        anim.setAnimationListener(new BrightnessAnimationListener(this, bottomBar));
        bottomBar.startAnimation(anim);
    }

    @Override
    protected void onPrepareDismiss() {
        bottomBar.setVisibility(View.GONE);
        Animation anim = createSlideOutToBottomAnimation();
        anim.setAnimationListener(new BrightnessAnimationListener(this, bottomBar));
        bottomBar.startAnimation(anim);
    }

    public void removeWindowView() {
    }

    public void finishShow() {
        topBar = findWindowView(R.id.top_bar);
        // Only a tap on the top bar, outside the controls, dismisses the menu, because
        // DismissClickListener acts only on R.id.top_bar.
        topBar.setOnClickListener(new DismissClickListener(this));
        bottomBar = findWindowView(R.id.bottom_bar);
        // Drops any animation still attached to the bar before the menu is used.
        bottomBar.clearAnimation();
        decreaseButton = (Button) findWindowView(R.id.btn_minish_brightness);
        decreaseButton.setOnClickListener(decreaseListener);
        increaseButton = (Button) findWindowView(R.id.btn_maxish_brightness);
        increaseButton.setOnClickListener(increaseListener);
        percentText = (TextView) findWindowView(R.id.percent);
        systemBrightButton = (ImageView) findWindowView(R.id.btn_system_bright);
        systemBrightButton.setOnClickListener(systemBrightListener);
        SkinColorFilter.getInstance().applyToBackground(systemBrightButton,
                false);
        brightnessBar = (SeekBar) findWindowView(R.id.bar_brightness);
        brightnessBar.setOnSeekBarChangeListener(seekBarListener);
        toastView = findWindowView(R.id.toast);
        // Seed the bar from the stored value; this setProgress is not from the user, so
        // BrightnessSeekListener does not apply it again.
        int brightness = getBrightness();
        if (brightnessBar != null) {
            brightnessBar.setProgress(brightness);
        }
    }

    /**
     * Applies a 0-255 value: it sets the button states at the ends of the range, shows the
     * percentage toast, sets the window brightness and restarts the 1000 ms hide timer. Nothing
     * happens until finishShow has found both buttons.
     */
    void updateBrightness(int bright) {
        if (increaseButton != null && decreaseButton != null) {
            // At 0 the decrease button is disabled, and at 255 the increase button is; any value
            // in between re-enables both buttons.
            if (bright <= 0) {
                decreaseButton.setSelected(true);
                decreaseButton.setEnabled(false);
            } else if (bright >= 255) {
                increaseButton.setSelected(true);
                increaseButton.setEnabled(false);
            } else {
                increaseButton.setSelected(false);
                increaseButton.setEnabled(true);
                decreaseButton.setSelected(false);
                decreaseButton.setEnabled(true);
            }
            toastView.setVisibility(View.VISIBLE);
            // The percent is truncated to an integer: 128 / 255.0 * 100 = 50.19 shows as 50%, and
            // 255 shows as 100%.
            percentText.setText(((int) ((bright / 255.0) * 100)) + "%");
            ScreenBrightness.setWindowBrightnessCompensated(activity3,
                    bright);
            startDismiss();
        }
    }

    void setControlsEnabled(boolean enibled) {

        if (brightnessBar != null) {
            brightnessBar.setEnabled(enibled);
            ViewUtils.refreshProgressBar(brightnessBar);
        }
        if (increaseButton != null) {
            increaseButton.setEnabled(enibled);
        }
        if (decreaseButton != null) {
            decreaseButton.setEnabled(enibled);
        }
    }

    /**
     * 更新亮度的值到灵活亮度控制相关类里
     *
     * @param intDegreeWanted 需要更新亮度值（0-255）
     */
    final void saveBrightness(int intDegreeWanted) {
        ReadSettings rs = ReadSettings.getInstance();
        // In night power mode the value goes to SavePower's slot for its current mode (0 day, 1
        // night, 3 custom, anything else day) and is persisted with savePrefs; otherwise it goes
        // to ReadSettings. getBrightness reads the same slot, so the two methods must change
        // together.
        if (rs.getPowerMode() == SavePower.MODE_NIGHT) {
            switch (SavePower.getInstance().getCurrentMode()) {
                case 0:
                    SavePower.getInstance().setDayScreenLight(intDegreeWanted);
                    break;
                case 1:
                    SavePower.getInstance().setNightScreenLight(intDegreeWanted);
                    break;
                case 3:
                    SavePower.getInstance().setCustomScreenLight(
                            intDegreeWanted);
                    break;
                default:
                    SavePower.getInstance().setDayScreenLight(intDegreeWanted);
                    break;
            }
            SavePower.getInstance().savePrefs();
        } else {
            rs.setBrightness(intDegreeWanted);
        }
    }

    final void startDismiss() {
        // Removing the pending message first means a burst of changes hides the toast 1000 ms
        // after the last change, not the first.
        if (toastHandler.hasMessages(1635)) {
            toastHandler.removeMessages(1635);
        }
        toastHandler.sendEmptyMessageDelayed(1635, 1000);
    }

    /**
     * 获取到亮度值
     *
     * @return 亮度值 （0-255）
     */
    final int getBrightness() {
        int nBrightness = 0;
        // Mirrors saveBrightness: modes 0, 1 and 3 read day, night and custom light, any other
        // mode falls back to day, and outside night power mode the value comes from ReadSettings.
        if (settings.getPowerMode() == SavePower.MODE_NIGHT) {
            switch (SavePower.getInstance().getCurrentMode()) {
                case 0:
                    nBrightness = SavePower.getInstance().getDayScreenLight();
                    break;
                case 1:
                    nBrightness = SavePower.getInstance().getNightScreenLight();
                    break;
                case 3:
                    nBrightness = SavePower.getInstance().getCustomScreenLight();
                    break;
                default:
                    nBrightness = SavePower.getInstance().getDayScreenLight();
                    break;
            }
        } else {
            nBrightness = settings.getBrightness();
        }
        return nBrightness;
    }
}
