/*
 * Activity for text layout settings: gear bars for indent, blank-line handling and paragraph
 * distance, four padding seek bars and two turn-page mode buttons, above a live preview in the
 * panel_textdemo container. onCreate binds the widgets, then adds a demo text panel, a top state
 * panel and a bottom state banner to the container. It then paints the saved background and sizes
 * the preview from the current settings. Change listeners are kept as fields and attached to the
 * widgets in bindViews. A time tick registrar is registered in onStart and unregistered in onStop,
 * and the turn-page mode is read on resume and written back on pause.
 */
package com.baidu.shucheng91.setting;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.view.LabeledValue;
import com.baidu.shucheng91.common.view.ScaleBarListener;
import com.baidu.shucheng91.common.view.Padding;
import com.baidu.shucheng91.bookread.text.textpanel.PanelStyle;
import com.baidu.shucheng91.bookread.text.textpanel.StateBannerView;
import com.baidu.shucheng91.bookread.text.textpanel.StatePanelView;
import com.baidu.shucheng91.bookread.text.textpanel.TextDemoPanel;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.bookread.text.textpanel.TimeBatteryListener;
import com.baidu.shucheng91.bookread.text.textpanel.TimeTickRegistrar;
import com.baidu.shucheng91.common.view.ScaleBar;
import com.baidu.shucheng91.util.AppUtils;

public class SettingTypeSet extends SlidingBackActivity {
    private RelativeLayout panelContainer;
    private TimeTickRegistrar textPanelController;
    TextDemoPanel demoPanel;
    StateBannerView stateBanner;
    private StatePanelView statePanel;
    /**
     * Turn-page mode read from ReadSettings in initPanelController and onResume and written back
     * in onPause, so any change made to this field while the screen is shown is saved when it is
     * left.
     */
    int readMode;
    /**
     * 缩进选择
     */
    private ScaleBar indentBar;
    /**
     * 空行处理选择
     */
    private ScaleBar emptyLineBar;
    /**
     * 段间距选择
     */
    private ScaleBar paragraphDistanceBar;

    /**
     * Handed to the time tick registrar in initPanelController.
     */
    private TimeBatteryListener panelListener = new TypeSetTimeBatteryListener(this);

    private View.OnClickListener backClickListener = new FinishClickListener(this);
    private ScaleBarListener gearChangeListener = new TypeSetScaleBarListener(this);
    protected SeekBar.OnSeekBarChangeListener paddingSeekListener = new PaddingSeekBarListener(this);
    protected View.OnClickListener turnPageClickListener = new PageTurnClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typeset_layout);

        // bindViews must run before the init panel methods, because it sets panelContainer, which
        // each of them adds its view to.
        initPanelController();
        bindViews();

        initDemoPanel();
        initStatePanel();
        initStateBanner();

        ReadSettings settings = ReadSettings.getInstance();

        // Background type 2 paints a solid color; otherwise only a BitmapDrawable background is
        // used, tiled in both directions, and any other drawable leaves the container unchanged.
        if (settings.getBackgroundType() == 2) {
            panelContainer.setBackgroundColor(settings.getBackgroundColor());
        } else if (settings.getBackgroundDrawable(this) != null && settings.getBackgroundDrawable(this) instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) settings.getBackgroundDrawable(this)).getBitmap();
            if (bitmap != null) {
                // Wrapping the bitmap in a new drawable sets the repeat tile mode on this copy,
                // not on the drawable ReadSettings returned.
                BitmapDrawable background = new BitmapDrawable(bitmap);
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                panelContainer.setBackgroundDrawable(background);
            }
        }

        // Sizing and visibility run last, once all three preview children are in the container.
        layoutDemoPanel();
        updateStatePanelVisibility();
        updateBannerVisibility();
    }

    private void initPanelController() {
        readMode = ReadSettings.getInstance().getTurnPageMode();
        textPanelController = new TimeTickRegistrar(this);
        textPanelController.setListener(panelListener);
    }

    private void initDemoPanel() {
        demoPanel = new TextDemoPanel(this);
        demoPanel.setPadding(5, 20, 5, 0);
        demoPanel.setDrawMode(1);
        demoPanel.applySettings();
        // Padding is drawn only in turn-page mode 1, the mode that selects btn_turn_page_lr.
        demoPanel.setDrawPaddingEnable(ReadSettings.getInstance().getTurnPageMode() == 1);
        // The preview uses the stored text size plus 12, the same offset layoutDemoPanel uses for
        // line height.
        demoPanel.setTextsize(ReadSettings.getInstance().getTextSize() + 12);
        demoPanel.setParagraphData(getResources().getString(R.string.demo_paragraph_1), getResources().getString(R.string.demo_paragraph_2));
        demoPanel.invalidate();
        // MATCH_PARENT (-1) both ways, pinned by rule 10 (ALIGN_PARENT_TOP).
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(10);
        this.panelContainer.addView(demoPanel, lp);
    }

    private void initStatePanel() {
        Padding padding = PanelStyle.getChapterNamePadding();
        statePanel = new StatePanelView(this);
        statePanel.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        statePanel.setColor(ReadSettings.getInstance().getTextColor());
        statePanel.setTextSize(getResources().getDimension(R.dimen.state_text_size));
        statePanel.setChapterName(getResources().getString(R.string.app_name));
        // Full width, WRAP_CONTENT (-2) height, also aligned to the top.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(10);
        this.panelContainer.addView(statePanel, lp);
    }

    private void initStateBanner() {
        Padding padding = PanelStyle.getPadding();
        stateBanner = new StateBannerView(this);
        stateBanner.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        stateBanner.setColor(ReadSettings.getInstance().getTextColor());
        stateBanner.setTextSize(getResources().getDimension(R.dimen.state_text_size));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 12 (ALIGN_PARENT_BOTTOM) keeps the banner at the bottom of the preview.
        lp.addRule(12);
        this.panelContainer.addView(stateBanner, lp);
    }

    private boolean isStatePanelVisible() {
        // The chapter-name panel shows only in turn-page mode 1, and only with chapter names
        // enabled.
        return ReadSettings.getInstance().getTurnPageMode() == 1 && ReadSettings.getInstance().isShowChapterName();
    }

    private boolean isBannerVisible() {
        return ReadSettings.getInstance().isShowReadDetail();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.textPanelController != null) {
            this.textPanelController.register();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.textPanelController != null) {
            this.textPanelController.unregister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume; onPause writes this value back, so whatever it holds then
        // becomes the stored mode.
        this.readMode = ReadSettings.getInstance().getTurnPageMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReadSettings.getInstance().setTurnPageMode(readMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.panelContainer != null) {
            // The container drops its background, and the settings background drawable is passed
            // to BitmapUtils.clearCallbacks when the screen is destroyed.
            this.panelContainer.setBackgroundDrawable(null);
            BitmapUtils.clearCallbacks(ReadSettings.getInstance().getBackgroundDrawable(this));
        }
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.typeset_setting);
        findViewById(R.id.left_view).setOnClickListener(backClickListener);
        this.panelContainer = (RelativeLayout) findViewById(R.id.panel_textdemo);

        indentBar = (ScaleBar) findViewById(R.id.scale_indent);
        // Gear positions 0, 1 and 2 carry the values 0, 1 and 2; getIndentGear picks the starting
        // position.
        indentBar.setGears(new LabeledValue<Integer>(R.string.empty_line_process_disable, 0), new LabeledValue<Integer>(R.string.indent_one_char, 1), new LabeledValue<Integer>(R.string.indent_two_char, 2));
        indentBar.setSelected(getIndentGear());
        indentBar.setOnScaleGearChangeListener(gearChangeListener);

        emptyLineBar = (ScaleBar) findViewById(R.id.scale_empty);
        emptyLineBar.setGears(new LabeledValue<Integer>(R.string.empty_line_process_disable, 0), new LabeledValue<Integer>(R.string.empty_line_process_one_line, 1), new LabeledValue<Integer>(R.string.empty_line_process_no_line, 2));
        emptyLineBar.setSelected(getEmptyLineGear());
        emptyLineBar.setOnScaleGearChangeListener(gearChangeListener);

        paragraphDistanceBar = (ScaleBar) findViewById(R.id.scale_paragrah_distance);
        // Five gears from 1.0 to 3.0 in steps of 0.5, matching the tenths-based cases in
        // getParagraphDistanceGear.
        paragraphDistanceBar.setGears(new LabeledValue<Float>(R.string.paragraph_distance1, 1.0f), new LabeledValue<Float>(R.string.paragraph_distance2, 1.5f), new LabeledValue<Float>(R.string.paragraph_distance3, 2.0f), new LabeledValue<Float>(R.string.paragraph_distance4, 2.5f), new LabeledValue<Float>(R.string.paragraph_distance5, 3.0f));
        paragraphDistanceBar.setSelected(getParagraphDistanceGear());
        paragraphDistanceBar.setOnScaleGearChangeListener(gearChangeListener);

        ((SeekBar) findViewById(R.id.seekbar_padding_top)).setProgress(ReadSettings.getInstance().getPaddingTop());
        ((SeekBar) findViewById(R.id.seekbar_padding_bottom)).setProgress(ReadSettings.getInstance().getPaddingBottom());
        ((SeekBar) findViewById(R.id.seekbar_padding_left)).setProgress(ReadSettings.getInstance().getPaddingLeft());
        ((SeekBar) findViewById(R.id.seekbar_padding_right)).setProgress(ReadSettings.getInstance().getPaddingRight());
        ((SeekBar) findViewById(R.id.seekbar_padding_top)).setOnSeekBarChangeListener(this.paddingSeekListener);
        ((SeekBar) findViewById(R.id.seekbar_padding_bottom)).setOnSeekBarChangeListener(this.paddingSeekListener);
        ((SeekBar) findViewById(R.id.seekbar_padding_left)).setOnSeekBarChangeListener(this.paddingSeekListener);
        ((SeekBar) findViewById(R.id.seekbar_padding_right)).setOnSeekBarChangeListener(this.paddingSeekListener);
        // Labels show the current padding numbers, the same values the seek bars start at.
        setMarginLabel(R.id.label_padding_top, ReadSettings.getInstance().getPaddingTop());
        setMarginLabel(R.id.label_padding_bottom, ReadSettings.getInstance().getPaddingBottom());
        setMarginLabel(R.id.label_padding_left, ReadSettings.getInstance().getPaddingLeft());
        setMarginLabel(R.id.label_padding_right, ReadSettings.getInstance().getPaddingRight());

        ((Button) findViewById(R.id.btn_turn_page_lr)).setOnClickListener(this.turnPageClickListener);
        ((Button) findViewById(R.id.btn_turn_page_ud)).setOnClickListener(this.turnPageClickListener);
        // Sets the two buttons' first selection from the stored turn-page mode.
        updateTurnPageButtons();
    }

    protected void updateTurnPageButtons() {
        // Mode 1 selects the left-right button; any other mode, 0 included, selects the up-down
        // button.
        if (ReadSettings.getInstance().getTurnPageMode() == 1) {
            ((Button) findViewById(R.id.btn_turn_page_lr)).setSelected(true);
            ((Button) findViewById(R.id.btn_turn_page_ud)).setSelected(false);
        } else {
            ((Button) findViewById(R.id.btn_turn_page_lr)).setSelected(false);
            ((Button) findViewById(R.id.btn_turn_page_ud)).setSelected(true);
        }
    }

    private int getIndentGear() {
        int indentGear = 0;
        // Indent 1 and 2 map to the gears of the same number; any other value, including 0, falls
        // to gear 0.
        switch (ReadSettings.getInstance().getIndent()) {
            case 1:
                indentGear = 1;
                break;
            case 2:
                indentGear = 2;
                break;
        }
        return indentGear;
    }

    private int getParagraphDistanceGear() {
        int paragraphDistanceGear = 0;
        // The distance is scaled by ten and truncated: 1.5 gives 15 and gear 1, and 3.0 gives 30
        // and gear 4, while 1.0 or any value not listed, such as 1.2 giving 12, falls to gear 0.
        switch ((int) (ReadSettings.getInstance().getParagraphDistance() * 10.0f)) {
            case 15:
                paragraphDistanceGear = 1;
                break;
            case 20:
                paragraphDistanceGear = 2;
                break;
            case 25:
                paragraphDistanceGear = 3;
                break;
            case 30:
                paragraphDistanceGear = 4;
                break;
        }
        return paragraphDistanceGear;
    }

    private int getEmptyLineGear() {
        int emptyLineGear = 0;
        // Modes 1 and 2 map to gears 1 and 2; anything else shows gear 0.
        switch (ReadSettings.getInstance().getEmptyLineMode()) {
            case 1:
                emptyLineGear = 1;
                break;
            case 2:
                emptyLineGear = 2;
                break;
        }
        return emptyLineGear;
    }

    /**
     * Builds the label from a side-specific prefix and the number, for example the top prefix
     * followed by 12; an id not in the switch gets only the number.
     */
    protected void setMarginLabel(int labelId, int margin) {
        String prefix = "";
        switch (labelId) {
            case R.id.label_padding_top:
                prefix = getString(R.string.margin_setting_top);
                break;
            case R.id.label_padding_bottom:
                prefix = getString(R.string.margin_setting_bottom);
                break;
            case R.id.label_padding_left:
                prefix = getString(R.string.margin_setting_left);
                break;
            case R.id.label_padding_right:
                prefix = getString(R.string.margin_setting_right);
                break;
        }
        ((TextView) findViewById(labelId)).setText(prefix + margin);
    }

    /**
     * Sizes the container so the preview holds whole text lines plus the same leftover a full
     * screen would have. With padding 100, maxHeight 480, lineHeight 50 and a 1920 px screen:
     * screenHeight is 1820 and panelHeight is ((480 - 100) / 50 + 1) * 50 = 400. The leftover is
     * 1820 % 50 = 20, so the container gets 420 + 100 = 520 px.
     */
    final void layoutDemoPanel() {
        if (this.panelContainer != null && this.demoPanel != null) {
            // Rounded to the nearest pixel by adding 0.5 before the int cast.
            int statusBarHeight = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
            boolean isVertical = ReadSettings.getInstance().getTurnPageMode() == 0;
            int padding = TextDraw.paddingTopPx + statusBarHeight + TextDraw.paddingBottomPx;
            int maxHeight = (int) (AppUtils.applyDimension(1, 160.0f) + 0.5);
            int lineSpacing = ReadSettings.getInstance().getLineSpacing();
            int lineHeight = ((int) (AppUtils.applyDimension(2, (float) (ReadSettings.getInstance().getTextSize() + 12)) + 0.5f)) + lineSpacing;
            int screenHeight = getResources().getDisplayMetrics().heightPixels - padding;
            // Outside mode 0, line spacing above 2 adds spacing minus 2 to the height whose
            // remainder is used; spacing 6, for example, adds 4.
            if (!isVertical && lineSpacing > 2) {
                screenHeight += lineSpacing - 2;
            }
            // Integer division drops partial lines, and the + 1 adds one more full line.
            int panelHeight = (((maxHeight - padding) / lineHeight) + 1) * lineHeight;
            int calcPanelHeight = (screenHeight % lineHeight) + panelHeight;
            int viewHeight = calcPanelHeight + padding;
            ViewGroup.LayoutParams params = this.panelContainer.getLayoutParams();
            params.height = viewHeight;
            this.panelContainer.setLayoutParams(params);
            // In mode 0 the demo panel is shorter than the container by the status height and the
            // bottom padding; otherwise it fills the container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, isVertical ? (viewHeight - statusBarHeight) - TextDraw.paddingBottomPx : viewHeight);
            lp.addRule(10);
            this.demoPanel.setLayoutParams(lp);
        }
    }

    final void updateStatePanelVisibility() {
        if (this.statePanel != null) {
            // GONE rather than INVISIBLE, so a hidden panel takes no space.
            this.statePanel.setVisibility(isStatePanelVisible() ? View.VISIBLE : View.GONE);
        }
    }

    final void updateBannerVisibility() {
        if (this.stateBanner != null) {
            this.stateBanner.setVisibility(isBannerVisible() ? View.VISIBLE : View.GONE);
        }
    }
}
