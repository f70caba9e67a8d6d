/*
 * Page that hosts a sliding theme panel holding a three-column grid of themes. init inflates the
 * panel first, then builds the enter and exit animations, wires the panel views and, when the host
 * is a ColorSetting, hooks up the assist label that opens the panel. The package-private panel and
 * animations are shared with the listener classes, which show or hide the panel and call back into
 * setOriginVisible, updateAssistValue and onBackPressed. onBackPressed doubles as the point where
 * the grid's adapter is loaded with the current theme list.
 */
package com.baidu.shucheng91.setting.theme;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.page.BasePage;
import com.baidu.shucheng91.setting.color.ColorSetting;
import com.baidu.shucheng91.skin.SkinManager;

public class ThemeSettingFragment extends BasePage {

    /**
     * Both animations are read by the click listeners and are null until init has run.
     */
    Animation enterAnimation;
    Animation exitAnimation;

    private GridView gridView;
    private ThemeAdapter adapter;

    View panel;

    private Animation.AnimationListener enterListener = new ThemeEnterAnimationListener(this);
    private Animation.AnimationListener exitListener = new ThemeExitAnimationListener(this);
    private View.OnClickListener backClickListener = new ThemeBackClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ThemeItemClickListener(this);
    private View.OnClickListener assistClickListener = new ThemeAssistClickListener(this);

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Must precede initViews, which finds its children in this panel; getContentView also
        // returns it.
        panel = View.inflate(activity, R.layout.label_theme, null);

        initAnimations();
        initViews();
        initAssistEntry();
    }

    private void initAnimations() {
        enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_right);
        // fillAfter is off, so the panel does not keep the animation's end transform; its
        // visibility alone decides what is shown.
        enterAnimation.setFillAfter(false);
        enterAnimation.setAnimationListener(enterListener);

        exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_right);
        exitAnimation.setFillAfter(false);
        exitAnimation.setAnimationListener(exitListener);
    }

    private void initViews() {
        TextView title = (TextView) panel.findViewById(R.id.title);
        title.setText(R.string.label_theme_assist);

        Button back = (Button) panel.findViewById(R.id.back);
        back.setText(R.string.common_button_return);
        back.setOnClickListener(backClickListener);

        gridView = (GridView) panel.findViewById(R.id.gridView);
        gridView.setBackgroundResource(R.color.white9);
        gridView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
        gridView.setSelector(activity.getResources().getDrawable(R.color.transparent));
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(itemClickListener);
    }

    private void initAssistEntry() {
        // Only a ColorSetting host gets the assist label wired and filled with the current skin
        // name.
        if (activity instanceof ColorSetting) {
            View assist = activity.findViewById(R.id.label_theme_assist);
            assist.setOnClickListener(assistClickListener);
            updateAssistValue();
        }
    }

    void setOriginVisible(boolean visible) {
        if (activity != null && activity instanceof ColorSetting) {
            View originLayout = activity.findViewById(R.id.theme_setting_origin_layout);
            if (originLayout != null) {
                originLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    final void updateAssistValue() {
        if (activity != null && activity instanceof ColorSetting) {
            TextView assistValueView = (TextView) activity.findViewById(R.id.theme_assist_value);
            if (assistValueView != null) {
                assistValueView.setText(SkinManager.getSkinName());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The adapter is built once; later calls refresh its items from ThemeManager and reattach
        // it so the grid redraws. A null theme list gives an empty grid.
        if (adapter == null) {
            adapter = new ThemeAdapter(activity);
            adapter.setItems(ThemeManager.getInstance().getThemes());
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }
        } else {
            adapter.setItems(ThemeManager.getInstance().getThemes());
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onExit() {
        super.onExit();
        // Leaving the page resets an open or still-animating panel straight to hidden, with no
        // exit animation, and restores the original layout.
        if (panel != null
                && (panel.getVisibility() == View.VISIBLE || panel.getAnimation() != null)) {
            panel.clearAnimation();
            panel.setVisibility(View.GONE);
            setOriginVisible(true);
            updateAssistValue();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        boolean ok = true;
        switch (keyCode) {
            // Key code 4 is KEYCODE_BACK. With the panel showing, it is closed as the back button
            // would close it and the key is consumed; otherwise the key goes to the superclass.
            case 4:
                if (panel != null && panel.getVisibility() == View.VISIBLE) {
                    panel.clearAnimation();
                    panel.setVisibility(View.GONE);
                    panel.startAnimation(exitAnimation);
                    setOriginVisible(true);
                    updateAssistValue();
                } else {
                    ok = false;
                }
                break;

            default:
                ok = false;
                break;
        }

        // Returns true when handled here, else the superclass's result.
        return ok ? ok : super.onKey(keyCode, event);
    }

    @Override
    public View getContentView() {
        return panel;
    }
}
