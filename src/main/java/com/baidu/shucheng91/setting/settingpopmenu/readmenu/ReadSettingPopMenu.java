/*
 * Read-aloud control popup that slides up from the bottom. It holds a progress row with a percent
 * label, a settings panel with voice radio buttons and a position seek bar, and a row of black
 * mode, play, setting and quit buttons. The listener classes in this package keep a reference to
 * the menu and use its package-private fields and the TtsController given to setReadControl. Each
 * show hides the settings panel, shows the progress row and reloads every control from the
 * controller and panel before the window appears.
 */
package com.baidu.shucheng91.setting.settingpopmenu.readmenu;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.listen.PlayModeSettings;
import com.baidu.shucheng91.bookread.text.listen.TtsController;
import com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback;
import com.baidu.shucheng91.setting.settingpopmenu.SettingPopMenu;

public class ReadSettingPopMenu extends SettingPopMenu {
	
	private View spaceBar;
	
	private View bottomBar;
	
	/**
	 * Package-private, like topLayout, percentText and readControl, so the listener classes can
	 * toggle and update them directly.
	 */
	View settingLayout;
	private RadioGroup modeRadioGroup;
	private SeekBar volumeSeekBar;

	View topLayout;
	private SeekBar progressSeekBar;
	TextView percentText;

	private View bottomLayout;
	private View blackModeButton;
	private View playButton;
	private ImageView playIcon;
	private TextView playText;
	private View settingButton;
	private View quitButton;
	
	/**
	 * May be null; every listener and refreshSettings check it before each call.
	 */
	TtsController readControl;
	
	/**
	 * The listeners are built once in field initializers, which run before the constructor body,
	 * so initViews can attach them and refreshSettings can reattach the same instances.
	 */
	private View.OnClickListener spaceClickListener = new ReadSettingClickListener(this);
	
	private RadioGroup.OnCheckedChangeListener radioListener = new ReadSettingCheckedListener(this);

	private SeekBar.OnSeekBarChangeListener volumeListener = new ReadVolumeSeekListener(this);
	
	private SeekBar.OnSeekBarChangeListener progressListener = new ReadProgressSeekListener(this);

	private View.OnClickListener bottomClickListener = new ReadMenuClickListener(this);

	public ReadSettingPopMenu(Context context, boolean fullscreen, PanelTouchCallback panel) {
		super(context, fullscreen, panel);
		
		setWindowContentView(R.layout.read_ui_layout);
		initData();
		initViews();
	}
	
	private void initData() {
		
	}
	
	private void initViews() {
		spaceBar = findWindowView(R.id.space_bar);
		spaceBar.setOnClickListener(spaceClickListener);
		
		bottomBar = findWindowView(R.id.bottom_bar);
		// The bar stays hidden until onPrepareShow makes it visible and animates it in.
		bottomBar.setVisibility(View.GONE);
		
		initSettingLayout();
		
		initProgressBar();
		
		initBottomBar();
	}
	
	private void initSettingLayout() {
		settingLayout = bottomBar.findViewById(R.id.LinearLayoutSetting);
		
		modeRadioGroup = (RadioGroup) settingLayout.findViewById(R.id.radioGroup1);
		modeRadioGroup.setOnCheckedChangeListener(radioListener);
		
		volumeSeekBar = (SeekBar) settingLayout.findViewById(R.id.listen_volume_seekBar);
		volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
	}
	
	/**
	 * Maps radio ids to mode numbers: Boy is 1, GD is 2, SC is 3 and Girl is 0; any other id also
	 * yields 0.
	 */
	final int radioIdToMode(int radioId) {
		int mode = 0;
		switch (radioId) {
		case R.id.RadioButtonBoy:
			mode = 1;
			break;
		case R.id.RadioButtonGD:
			mode = 2;
			break;
		case R.id.RadioButtonSC:
			mode = 3;
			break;
		case R.id.RadioButtonGirl:
			mode = 0;
			break;
		}
		return mode;
	}
	
	/**
	 * Inverse of radioIdToMode; any mode outside 0 to 3 selects the Girl button, so it reads back
	 * as mode 0.
	 */
	private int modeToRadioId(int mode) {
		int radioId = 0;
		switch (mode) {
		case 1:
			radioId = R.id.RadioButtonBoy;
			break;
		case 2:
			radioId = R.id.RadioButtonGD;
			break;
		case 3:
			radioId = R.id.RadioButtonSC;
			break;
		case 0:
			radioId = R.id.RadioButtonGirl;
			break;
		default:
			radioId = R.id.RadioButtonGirl;
			break;
		}
		return radioId;
	}
	
	/**
	 * INVISIBLE keeps the space of the GD and SC buttons in the group, so the remaining buttons do
	 * not shift when these two are hidden.
	 */
	private void updateRadioVisibility(boolean freeUser) {
		modeRadioGroup.findViewById(R.id.RadioButtonGD).setVisibility(
				freeUser ? View.VISIBLE : View.INVISIBLE);
		modeRadioGroup.findViewById(R.id.RadioButtonSC).setVisibility(
				freeUser ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void initProgressBar() {
		topLayout = bottomBar.findViewById(R.id.LinearLayouttop);
		
		progressSeekBar = (SeekBar) topLayout.findViewById(R.id.listen_progress_seekBar);
		// A range of 0 to 1000 lets the percent label show tenths of a percent.
		progressSeekBar.setMax(1000);
		progressSeekBar.setOnSeekBarChangeListener(progressListener);
		
		percentText = (TextView) topLayout.findViewById(R.id.TextViewPercent);
		percentText.setText("0.00%");
	}
	
	private void initBottomBar() {
		bottomLayout = bottomBar.findViewById(R.id.LinearLayoutBottom);
		
		blackModeButton = bottomLayout.findViewById(R.id.LinearLayoutReadBlackMode);
		blackModeButton.setOnClickListener(bottomClickListener);
		
		playButton = bottomLayout.findViewById(R.id.LinearLayoutReadPlay);
		playButton.setOnClickListener(bottomClickListener);
		
		playIcon = (ImageView) bottomLayout.findViewById(R.id.read_play);
		playIcon.setImageResource(R.drawable.read_start);
		
		playText = (TextView) bottomLayout.findViewById(R.id.read_play_txt);
		playText.setText(R.string.label_start);
		
		settingButton = bottomLayout.findViewById(R.id.LinearLayoutReadSetting);
		settingButton.setOnClickListener(bottomClickListener);
		
		quitButton = bottomLayout.findViewById(R.id.LinearLayoutReadQuit);
		quitButton.setOnClickListener(bottomClickListener);
	}
	
	public void setReadControl(TtsController rc) {
		this.readControl = rc;
	}
	
	private void refreshSettings() {
		// The GD and SC buttons are shown only when the play mode is 0.
		updateRadioVisibility(PlayModeSettings.getPlayMode() == 0);
		
		int mode = readControl != null ? readControl.getBuffered() : 0;
		int radioId = modeToRadioId(mode);
		// The listener is removed while the saved button is checked, so restoring the mode does
		// not call setSpeed again; it is reattached afterwards.
		modeRadioGroup.setOnCheckedChangeListener(null);
		modeRadioGroup.check(radioId);
		modeRadioGroup.setOnCheckedChangeListener(radioListener);
		
		// With no controller, both max and progress are 0. As with the radio group, the listener
		// is detached while the values are loaded.
		int max = readControl != null ? readControl.getDuration() : 0;
		int progress = readControl != null ? readControl.getProgress() : 0;
		volumeSeekBar.setOnSeekBarChangeListener(null);
		volumeSeekBar.setMax(max);
		volumeSeekBar.setProgress(progress);
		volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
		
		// With base 10, a read percent of 0.5 moves the bar to round(5.0) = 5. The bar's listener
		// stays attached, so the percent label is refreshed as well.
		setProgressFraction(panel != null ? panel.getReadPercent() : 0.0f, 10);
		
		// With no controller the state falls back to 3, which only resets the icon.
		setPlayState(readControl != null ? readControl.getPlayState() : 3);
	}
	
	/**
	 * Runs the quit button's click handler, so the controller is stopped and reset and the menu is
	 * hidden just as on a user tap.
	 */
	public void performQuit() {
		if (quitButton != null) {
			quitButton.performClick();
		}
	}
	
	/**
	 * Show the play state on UI.
	 * @param state Play state.
	 */
	public void setPlayState(int state) {
		// States 0 and 2 show the start icon and label; 1 shows the stop icon with the pause label
		// and also dismisses the menu; 3 changes only the icon; any other value leaves the views
		// unchanged.
		switch (state) {
		case 0:
			playIcon.setImageResource(R.drawable.read_start);
			playText.setText(R.string.label_start);
			break;
		case 1:
			playIcon.setImageResource(R.drawable.read_stop);
			playText.setText(R.string.label_pause);
			dismiss();
			break;
		case 2:
			playIcon.setImageResource(R.drawable.read_start);
			playText.setText(R.string.label_start);
			break;
		case 3:
			playIcon.setImageResource(R.drawable.read_start);
			break;
		}
	}
	
	/**
	 * Show the progress on UI.
	 */
	public void setProgressFraction(float fraction, int base) {
		// Rounds base times fraction: a fraction of 0.4567 with base 1000 gives 457.
		progressSeekBar.setProgress(Math.round(base * fraction));
	}
	
	@Override
	public void show() {
		// These layouts are reset before refreshSettings, so each opening starts on the progress
		// row wherever the previous one was left.
		settingLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.VISIBLE);
		refreshSettings();
		super.show();
	}
	
	@Override
	protected void onPrepareShow() {
		// The bar is made visible before the slide-in animation starts, so the animation has a
		// visible view to move.
		bottomBar.setVisibility(View.VISIBLE);
		
		Animation anim = createSlideInFromBottomAnimation();
		anim.setAnimationListener(new ReadSettingAnimationListener(this, bottomBar));
		bottomBar.startAnimation(anim);
	}
	
	@Override
	protected void onPrepareDismiss() {
		bottomBar.setVisibility(View.GONE);
		
		Animation anim = createSlideOutToBottomAnimation();
		anim.setAnimationListener(new ReadSettingAnimationListener(this, bottomBar));
		bottomBar.startAnimation(anim);
	}
	
}
