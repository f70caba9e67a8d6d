/*
 * Pop-up panel for moving through the book. It offers a seek bar in tenths of a percent, chapter
 * buttons, a state toggle for the panel's start and end marks, and a label that opens a dialog for
 * typing a percent. The constructor inflates the layout and finishShow wires the views. The helper
 * listeners then call back into setJumpState, scheduleToastHide, setPercentText and the panel. The
 * label text always comes from panel.getReadPercent, and progress 1000 on the bar stands for 100%.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.setting.settingpopmenu.SettingPopMenu;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.skin.SkinColorFilter;

public class JumpPopMenu extends SettingPopMenu {
    private View topBar;
    private Context context;
    View bottomBar;
    EditText inputPercent;
    SeekBar percentSeekBar;
    TextView percentText;
    /**
     * Which action the state toggle performs next; setJumpState keeps this field and the toggle's
     * images in step.
     */
    JumpState jumpState;
    View toastView;
    private ImageView jumpStateButton;
    private TextView chapterName;

    /**
     * Hides toastView on message 1635 after scheduleToastHide posts it.
     */
    private Handler toastHandler = new JumpHideHandler(this);

    private View.OnClickListener percentClickListener = new JumpBackspaceListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new JumpSeekListener(this);

    private DialogInterface.OnClickListener confirmListener = new JumpConfirmListener(this);

    private TextWatcher textWatcher = new PercentTextWatcher(this);

    @Override
    protected void onPrepareShow() {
        bottomBar.setVisibility(View.VISIBLE);
        Animation anim = createSlideInFromBottomAnimation();
        anim.setAnimationListener(new JumpAnimationListener(this, bottomBar));
        bottomBar.startAnimation(anim);
    }

    @Override
    protected void onPrepareDismiss() {
        bottomBar.setVisibility(View.GONE);
        Animation anim = createSlideOutToBottomAnimation();
        anim.setAnimationListener(new JumpAnimationListener(this, bottomBar));
        bottomBar.startAnimation(anim);
    }

    public JumpPopMenu(final Context context, boolean horizontal,
                       final PanelTouchCallback panel) {
        super(context, horizontal, panel);
        this.context = context;
        // The layout has to be in place before finishShow looks up its views; the listener fields
        // are already set because field initializers run before this body.
        setWindowContentView(R.layout.layout_oldstyle_jump_popmenu);

        removeWindowView();
        finishShow();
    }

    public void removeWindowView() {
    }

    /**
     * Updates the field first, then swaps the toggle's image and background. The disabled state
     * uses its own background, while the two active states share one selector.
     */
    void setJumpState(JumpState state) {
        jumpState = state;
        switch (jumpState) {
            case disableStateChange:
                ((ImageView) findWindowView(R.id.jump_state_change)).setImageResource(R.drawable.jump_disable);
                ((ImageView) findWindowView(R.id.jump_state_change)).setBackgroundResource(R.drawable.btn_jump_disable_bg);
                break;
            case enableJumpPrev:
                ((ImageView) findWindowView(R.id.jump_state_change)).setImageResource(R.drawable.jump_prev);
                ((ImageView) findWindowView(R.id.jump_state_change)).setBackgroundResource(R.drawable.dn_day_btn_roll_selector);
                break;
            case enableJumpToNext:
                ((ImageView) findWindowView(R.id.jump_state_change)).setImageResource(R.drawable.jump_next);
                ((ImageView) findWindowView(R.id.jump_state_change)).setBackgroundResource(R.drawable.dn_day_btn_roll_selector);
                break;
        }
    }


    public void finishShow() {
        topBar = findWindowView(R.id.top_bar);
        bottomBar = findWindowView(R.id.bottom_bar);
        bottomBar.clearAnimation();
        chapterName = (TextView) findWindowView(R.id.chapter_name);
        jumpStateButton = (ImageView) findWindowView(R.id.jump_state_change);
        jumpStateButton.setOnClickListener(new JumpButtonListener(this));
        // Both the toggle and the top bar use JumpButtonListener; a top-bar tap matches no case
        // there and only dismisses the menu.
        topBar.setOnClickListener(new JumpButtonListener(this));
        percentText = (TextView) findWindowView(R.id.text_percent);
        // Passing false because percentSeekBar is still null here; it is first looked up in
        // startDismiss below.
        refreshPercent(false);
        percentText.setOnClickListener(percentClickListener);
        toastView = findWindowView(R.id.toast);
        // startDismiss looks up the percent seek bar and sets its progress, max and listeners.
        startDismiss();
        // The toggle starts disabled until a seek or a typed jump moves the reader and sets
        // enableJumpPrev.
        setJumpState(JumpState.disableStateChange);
    }

    private void startDismiss() {
        percentSeekBar = (SeekBar) findWindowView(R.id.bar_percent);
        // getReadPercent() scaled by 10 gives the bar's tenths of a percent, for example 12.3 becomes
        // 123.
        percentSeekBar.setProgress(Math.round(panel.getReadPercent()
                * 10));
        // The layout already gives the bar its max of 1000, so the progress above is not clamped.
        percentSeekBar.setMax(1000);
        percentSeekBar.setOnSeekBarChangeListener(seekListener);
        ViewUtils.attachSeekBarTouch(percentSeekBar, seekListener);

    }

    /**
     * Sets the label to the panel's read percent, so 12.3 shows as 12.3%. With progressBar true it
     * also moves the bar to round(12.3 * 10) = 123.
     */
    public void refreshPercent(boolean progressBar) {
        if (percentText != null) {
            percentText.setText(Float.toString(panel.getReadPercent()) + "%");
        }
        if (progressBar && percentSeekBar != null) {
            percentSeekBar.setProgress(Math.round(panel.getReadPercent()
                    * 10));
        }
    }

    /**
     * The argument is ignored and the text always comes from panel.getReadPercent().
     */
    public void setPercentText(float percent) {
        if (percentText != null) {
            percentText.setText(Float.toString(panel.getReadPercent()) + "%");
        }
    }

    public void setChapterName(String name) {
        // A null name leaves the previous chapter name in place.
        if (name != null && chapterName != null) {
            chapterName.setText(name);
        }
    }

    /**
     * Restarts the 1000 ms toast timer: a pending hide is dropped first, so the toast stays up for
     * 1000 ms after the latest jump.
     */
    final void scheduleToastHide() {
        if (toastHandler.hasMessages(1635)) {
            toastHandler.removeMessages(1635);
        }
        toastHandler.sendEmptyMessageDelayed(1635, 1000);
    }

    /**
     * Builds the percent-entry dialog around text, which JumpBackspaceListener passes without its
     * trailing '%'. Confirm goes to JumpConfirmListener and cancel goes to JumpCancelListener.
     */
    public void showJumpDialog(String text) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.jump);
        View v = LayoutInflater.from(context).inflate(
                R.layout.jump_percent, null);
        inputPercent = (EditText) v.findViewById(R.id.input_percent);
        SkinColorFilter colorFilter = SkinColorFilter.getInstance();
        colorFilter.applyToView(v.findViewById(R.id.txt_percent), false);
        inputPercent.setText(text);
        if (inputPercent.getText() instanceof Spannable) {
            Spannable text2 = (Spannable) inputPercent.getText();
            Selection.setSelection(text2, inputPercent.getText().toString()
                    .length());
        }
        // Each call inflates a new EditText, so the same watcher and a new editor listener are
        // attached to that fresh field every time.
        inputPercent.addTextChangedListener(textWatcher);
        inputPercent.setOnEditorActionListener(new JumpEditorActionListener(this));
        builder.setPositiveButton(R.string.common_btn_confirm, confirmListener);
        builder.setNegativeButton(R.string.cancel, new JumpCancelListener(this));
        builder.setView(v);
        builder.create().show();
        // The bottom bar stays hidden while the dialog is up; cancel shows it again, and confirm
        // leaves it gone while dismissing the menu.
        bottomBar.setVisibility(View.GONE);

        AppUtils.hideSoftInputDelayed(inputPercent, 300);
    }
}
