/*
 * Sets up the reading-screen display options: a hidden status bar, a shown chapter name and shown
 * reading details. A preview in the container makes each part visible or gone from ReadSettings,
 * and each checkbox is selected to match. The back view, every option row and every checkbox
 * report to one shared click listener. A global-layout listener on the container also gets this
 * activity, and setViewWidth lets other classes set a view's layout width.
 */
package com.baidu.shucheng91.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.SlidingBackActivity;

public class SettingReadUIActivity extends SlidingBackActivity {

    private View.OnClickListener clickListener = new ReadUiClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_read_ui);
        initFragmentManager();
        setupWindow();
    }

    private void initFragmentManager() {
    }

    private void setupWindow() {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(R.string.read_ui_setting);

        View leftView = findViewById(R.id.left_view);
        leftView.setOnClickListener(clickListener);

        // The listener is given the container and is called after each layout pass of its view
        // tree.
        final View container = findViewById(R.id.container);
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ReadUiLayoutListener(this, container));

        // 隐藏状态栏
        View stateBar = container.findViewById(R.id.state_bar);
        // Shows the inverse of the setting: a hidden status bar makes the preview bar GONE.
        stateBar.setVisibility(((ReadSettings.getInstance().isStateBarHidden() == true) ? View.GONE : View.VISIBLE));
        // 显示章节名称
        View chapterName = container.findViewById(R.id.chapter_name);
        chapterName.setVisibility(((ReadSettings.getInstance().isChapterNameShown() == true) ? View.VISIBLE : View.GONE));
        // 显示阅读详情
        View readDetail = container.findViewById(R.id.read_detail);
        readDetail.setVisibility(((ReadSettings.getInstance().isReadDetailShown() == true) ? View.VISIBLE : View.GONE));

        // The row and its checkbox report to the same listener.
        findViewById(R.id.screen_control).setOnClickListener(clickListener);
        findViewById(R.id.screen_checkbox).setOnClickListener(clickListener);
        View screenCheckBox = findViewById(R.id.screen_checkbox);
        // Selected means the status bar is hidden, while the other two checkboxes mean the part is
        // shown.
        screenCheckBox.setSelected(ReadSettings.getInstance().isStateBarHidden());

        findViewById(R.id.chapter_name_control).setOnClickListener(clickListener);
        findViewById(R.id.chapter_name_checkbox).setOnClickListener(clickListener);
        View chapterNameCheckBox = findViewById(R.id.chapter_name_checkbox);
        chapterNameCheckBox.setSelected(ReadSettings.getInstance().isChapterNameShown());

        findViewById(R.id.read_detail_control).setOnClickListener(clickListener);
        findViewById(R.id.read_detail_checkbox).setOnClickListener(clickListener);
        View readDetailCheckBox = findViewById(R.id.read_detail_checkbox);
        readDetailCheckBox.setSelected(ReadSettings.getInstance().isReadDetailShown());
    }

    /**
     * Does nothing when the view or its layout params are null. Otherwise setting the params again
     * makes the new width take effect in the next layout.
     */
    void setViewWidth(View v, int width) {
        if (v != null) {
            // 调整LayoutParams
            ViewGroup.LayoutParams layoutParam = v.getLayoutParams();
            if (layoutParam != null) {
                layoutParam.width = width;
                v.setLayoutParams(layoutParam);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void finish() {
        super.finish();
    }
}
