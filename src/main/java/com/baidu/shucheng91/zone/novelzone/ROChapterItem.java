/*
 * Chapter row view built entirely in code. From the right edge it places the price, then a
 * struck-through original price that stays hidden until set. Next comes a frame stacking a coin
 * icon, a download hint and a download-progress overlay. The chapter name fills the space from the
 * left edge to that frame. Each view is anchored LEFT_OF the one before it by id, so those ids are
 * set before dependent views are added. Setters that change a colour re-apply SkinColorFilter
 * afterwards, and download progress shows as a percent plus one of several numbered drawables.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.skin.SkinManager;
import com.baidu.shucheng91.util.AppUtils;

/**
 * 章节item
 */
public class ROChapterItem extends RelativeLayout {
    /**
     * Padding of 5dp converted to pixels once when the class loads; applied on all four sides of
     * the progress overlay.
     */
    private static final int padding =  AppUtils.dipToPx(5);

    // 价格
    public TextView priceView;
    // 价格原价
    public TextView coinOriginalView;
    // 下载提示
    private ImageView hintDownloadView;
    // 章节名称
    public TextView chapterNameView;
    // 下载中
    private FrameLayout waittingLayout;
    // 下载图片
    private ImageView waittingImage;
    // 等待下载百分比
    private TextView waittingPercentView;
    // 币图标
    private ImageView coinView;
    // 等待下载图片的最大序号
    private int waittingMax;

    // 上下文
    private Context context;

    /**
     * Identifier stored for callers through getItemId and setItemId; nothing in this view reads
     * it.
     */
    private String itemId;


    public ROChapterItem(Context context) {
        super(context);
        this.context = context;
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Highest frame index of the skin's download_waitting drawables, used to scale a percent
        // to a frame in setWaittingPercent.
        waittingMax = SkinManager.getDrawableCount("download_waitting") - 1;
        // The price is pinned to the right edge and centred vertically; its right margin of 10 is
        // in raw pixels, not dp.
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.MATCH_PARENT);
        param.addRule(ALIGN_PARENT_RIGHT);
        param.addRule(CENTER_VERTICAL);
        priceView = new TextView(context);
        priceView.setTextSize(15);
        param.setMargins(0, 0, 10, 0);
        // The id lets the original price be placed LEFT_OF this view.
        priceView.setId(R.id.right_price);
        priceView.setSingleLine();
        priceView.setGravity(Gravity.CENTER_VERTICAL);
        SkinColorFilter.getInstance().applyToView(priceView,false);
        addView(priceView, param);

        // The original price sits left of the price with a 3dp gap.
        LayoutParams qqq = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qqq.addRule(LEFT_OF, R.id.right_price);
        qqq.addRule(CENTER_VERTICAL);
        qqq.rightMargin = AppUtils.dipToPx(3);
        coinOriginalView = new TextView(context);
        coinOriginalView.setTextSize(13);
        param.setMargins(0, 0, 10, 0);
        coinOriginalView.setId(R.id.right_price_original);
        coinOriginalView.setSingleLine();
        coinOriginalView.setGravity(Gravity.CENTER_VERTICAL);
        coinOriginalView.setTextColor(context.getResources().getColor(R.color.gray4));
        TextPaint tp = coinOriginalView.getPaint();
        tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
        // Hidden until setCoinOriginal receives a non-empty price.
        coinOriginalView.setVisibility(View.GONE);
        addView(coinOriginalView, qqq);

        LayoutParams ppp = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        // The icon frame is anchored left of the original price. When that view is GONE,
        // RelativeLayout follows its own LEFT_OF rule, so the frame then sits beside the price.
        ppp.addRule(LEFT_OF, R.id.right_price_original);
        ppp.addRule(CENTER_VERTICAL);
        ppp.rightMargin = AppUtils.dipToPx(3);
        FrameLayout frame_layout = new FrameLayout(this.context);
        frame_layout.setId(R.id.right_icon);
        addView(frame_layout, ppp);

        // The coin icon is fixed at 15 by 15 dp and centred; setGiftCoin later reshapes these same
        // params.
        FrameLayout.LayoutParams co = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        co.gravity = Gravity.CENTER;
        co.height = AppUtils.dipToPx(15);
        co.width  = AppUtils.dipToPx(15);
        // One wrap-content, centred params object is shared by the hint, the overlay and both
        // overlay children.
        FrameLayout.LayoutParams param_layout_wrap = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        param_layout_wrap.gravity = Gravity.CENTER;
        coinView = new ImageView(context);
        coinView.setImageResource(R.drawable.panda_coin);
        frame_layout.addView(coinView, co);

        // Children of a FrameLayout draw in the order added, so the hint covers the coin and the
        // overlay covers both.
        hintDownloadView = new ImageView(context);
        hintDownloadView.setImageResource(R.drawable.item_download_selector);
        frame_layout.addView(hintDownloadView, param_layout_wrap);

        // The progress overlay has its own id and a selector background, and
        // setWaittingClickListener makes it clickable.
        waittingLayout = new FrameLayout(this.context);
        waittingLayout.setPadding(padding,padding , padding, padding);
        waittingLayout.setBackgroundResource(R.drawable.transparent_black_selector);
        waittingLayout.setId(R.id.waitting_download_id);
        frame_layout.addView(waittingLayout, param_layout_wrap);

        waittingImage = new ImageView(context);
        // Starts on frame 1; waittingImage is assigned first, so the null check in
        // setWaittingDrawable does not skip it.
        setWaittingDrawable(1);
        SkinColorFilter.getInstance().applyToImageView(waittingImage,false);
        waittingLayout.addView(waittingImage, param_layout_wrap);

        waittingPercentView = new TextView(this.context);
        waittingPercentView.setGravity(Gravity.CENTER);
        waittingPercentView.setText("0%");
        waittingPercentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        waittingPercentView.setTextColor(Color.BLACK);
        // setWaittingPercent updates this text but leaves its visibility alone.
        waittingPercentView.setVisibility(View.GONE);
        SkinColorFilter.getInstance().applyToView(waittingPercentView,false);
        waittingLayout.addView(waittingPercentView, param_layout_wrap);

        // The name spans from the left edge to the icon frame, so wider icons narrow it; it wraps
        // to at most two lines.
        LayoutParams textViewLinearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLinearParams.addRule(ALIGN_PARENT_LEFT);
        textViewLinearParams.addRule(CENTER_VERTICAL);
        textViewLinearParams.addRule(LEFT_OF, R.id.right_icon);

        chapterNameView = new TextView(context);
        chapterNameView.setTextSize(17);
        chapterNameView.setMaxLines(2);
        chapterNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Horizontal padding of 10 raw pixels keeps the name off the row edge and the icons.
        chapterNameView.setPadding(10, 0, 10, 0);
        chapterNameView.setGravity(Gravity.LEFT);
        SkinColorFilter.getInstance().applyToView(chapterNameView,false);
        addView(chapterNameView, textViewLinearParams);

        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
    }

    /**
     * 高亮当前章节时,列表项显示的颜色效果
     */
    public void setLightCurrentIndexView(boolean isNight){
        // isNight true gives blue bold text and false gives black normal text, on both the price
        // and the name.
        int textColor = isNight ? Color.BLUE : Color.BLACK;
        int typeface = isNight ? Typeface.BOLD : Typeface.NORMAL;

        priceView.setTextColor(textColor);
        priceView.setTypeface(Typeface.DEFAULT, typeface);
        SkinColorFilter.getInstance().applyToView(priceView, false);

        chapterNameView.setTextColor(textColor);
        chapterNameView.setTypeface(Typeface.DEFAULT, typeface);
        SkinColorFilter.getInstance().applyToView(chapterNameView, false);
    }

    /**
     * 设置章节名称
     */
    public void setChapterName(String chapterName) {
        // A null name leaves the previous text in place.
        if(null != chapterName) {
            chapterNameView.setText(chapterName);
        }
    }

    /**
     * 设置价格
     */
    public void setChapterPrice(String price) {
        // "0" shows the localized free label; null leaves the previous text.
        if(null != price) {
            if(price.equals("0")) {
                priceView.setText(context.getString(R.string.free));
            }else {
                priceView.setText(price);
            }
        }
    }

    /**
     * 设置价格原价
     */
    public void setCoinOriginal(String price) {
        // A non-empty original price shows it struck through and turns the current price red1. An
        // empty or null one hides it but leaves the price colour as it was.
        if(!TextUtils.isEmpty(price)) {
            coinOriginalView.setVisibility(View.VISIBLE);
            coinOriginalView.setText(price);
            priceView.setTextColor(context.getResources().getColor(R.color.red1));
            SkinColorFilter.getInstance().applyToView(priceView,false);

        }else {
            coinOriginalView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the coin for the gift icon and resizes it to 18 by 12 dp; setting the edited params
     * back makes the view lay out again.
     */
    public void setGiftCoin() {
        coinView.setImageResource(R.drawable.gift_coin);
        FrameLayout.LayoutParams co = (FrameLayout.LayoutParams)coinView.getLayoutParams();
        co.gravity = Gravity.CENTER;
        co.height = AppUtils.dipToPx(12);
        co.width  = AppUtils.dipToPx(18);
        coinView.setLayoutParams(co);
    }

    /**
     * 设置币图标显隐
     */
    public void setCoinVisibility(int gone){
        // The argument is a View visibility constant, passed straight through.
        coinView.setVisibility(gone);
    }

    /**
     * 设置下载提示显隐
     */
    public void setHintDownloadVisibility(int gone) {
        hintDownloadView.setVisibility(gone);
    }

    /**
     * 设置等待下载显隐
     */
    public void setWaittingDownloadVisibility(int visibility) {
        this.waittingLayout.setVisibility(visibility);
    }

    /**
     * 设置下载百分比;
     */
    public void setWaittingPercent(int percent) {
        // Below 0 shows 0% and frame 1, and 100 or more shows the complete string and frame 8.
        // Otherwise the frame is waittingMax*percent/100, at least 1. With waittingMax 8, 50%
        // gives frame 4, and 5% gives 0, which is raised to 1.
        if (percent < 0) {
            waittingPercentView.setText(String.format("%d%%", 0));
            setWaittingDrawable(1);
        } else if (percent >= 100) {
            waittingPercentView.setText(R.string.pad_text_complete);
            setWaittingDrawable(8);
        } else if(percent >= 0 && percent < 100) {
            waittingPercentView.setText(String.format("%d%%", percent));
            int drawableId = Math.max(1, waittingMax * percent / 100);
            setWaittingDrawable(drawableId);
        }
        // The skin filter is re-applied to the text and the image after each update.
        SkinColorFilter.getInstance().applyToView(waittingPercentView, false);
        SkinColorFilter.getInstance().applyToImageView(waittingImage, false);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * 设置等待下载点击listener
     */
    public void setWaittingClickListener(OnClickListener listener) {
        if(null != waittingLayout) {
            waittingLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置章节名称和价格的颜色
     */
    public void setColor(int skinColor) {
        chapterNameView.setTextColor(skinColor);
        SkinColorFilter.getInstance().applyToView(chapterNameView, false);

        priceView.setTextColor(skinColor);
        SkinColorFilter.getInstance().applyToView(priceView, false);
    }

    /**
     * 设置章节名称和价格的颜色
     */
    public void setColor(ColorStateList skinColor) {
        // Same as the int overload, but a ColorStateList lets the colour change with view state
        // such as pressed.
        chapterNameView.setTextColor(skinColor);
        SkinColorFilter.getInstance().applyToView(chapterNameView, false);

        priceView.setTextColor(skinColor);
        SkinColorFilter.getInstance().applyToView(priceView, false);
    }

    /**
     * 设置等待下载图片样式
     */
    private void setWaittingDrawable(int id) {
        // Returns if waittingImage is not yet created. Only ids 1 to 8 pick a download_waitting
        // drawable, and any other id leaves the image unchanged.
        if(null == waittingImage) return;
        if(id > 0 && id <= 8){
            switch (id){
                case 0:
                    waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_0));
                    break;
                case 1:
                    waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_1));
                    break;
                case 2:
                    waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_2));
                    break;
                case 3:
                    waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_3));
                    break;
                case 4:
                    waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_4));
                    break;
                case 5:
                    waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_5));
                    break;
                case 6:
                    waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_6));
                    break;
                case 7:
                    waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_7));
                    break;
                case 8:
                    waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_8));
                    break;
            }
        }
    }
}
