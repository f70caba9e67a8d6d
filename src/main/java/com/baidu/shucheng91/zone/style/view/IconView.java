/*
 * Horizontal row of a title label, an icon and a subtitle label, filled from one icon-text string.
 * setIcon parses the string with IconText.parse, gives each part that is present its content and
 * hides the rest. It loads the icon through the DrawableLoader set beforehand. Label colors and
 * sizes start at defaults and can be changed later through the setters, and setColorFilter
 * restyles the three children through the shared SkinColorFilter.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.skin.ColorFilterTarget;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.zone.personal.ViewHolder;

/**
 * 带图标的文本框
 */
public class IconView extends LinearLayout implements ColorFilterTarget {

    private int subtitleSize;

    private int titleSize;

    private int subtitleColor;

    private int titleColor;

    private TextView titleView, subtitleView;

    private ImageView iconView;

    /**
     * Must be set before setIcon for a network icon to load; without it the icon is hidden.
     */
    private DrawableLoader drawablePullover;

    public void setDrawablePullover(DrawableLoader drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    public void setIconShape(int width, int height) {
        setIconShape(width, height, false);
    }

    /**
     * Values are set directly as layout pixels, whatever isDP says.
     */
    public void setIconShape(int width, int height, boolean isDP) {
        if (iconView != null) {
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            if (params != null) {
                params.height = height;
                params.width = width;
                iconView.requestLayout();
            }
        }
    }

    /**
     * A string that IconText.parse turns into null hides the whole view; otherwise the view is
     * made visible and each part either gets its content or is set to GONE.
     */
    public void setIcon(String iconText) {
        IconText text = IconText.parse(iconText);
        if (text != null) {
            setVisibility(View.VISIBLE);
            if (text.hasPrefix()) {
                titleView.setText(text.prefix);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // An icon URL alone is not enough: with no loader the icon is hidden as if there were
            // none.
            if (text.hasNetworkIcon() && drawablePullover != null) {
                drawablePullover.display(null, new ViewHolder(iconView, false, text.iconUrl));
            } else {
                iconView.setVisibility(View.GONE);
            }
            if (text.hasSuffix()) {
                subtitleView.setText(text.suffix);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Stores the colors and applies them to the labels at once; outside this method the stored
     * values are read only while the labels are created.
     */
    public void setLabelColor(int titleColor, int subtitleColor) {
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
        if (titleView != null) {
            titleView.setTextColor(this.titleColor);
        }
        if (subtitleView != null) {
            subtitleView.setTextColor(this.subtitleColor);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The passed filter is not used; each child goes through the SkinColorFilter singleton
        // instead.
        SkinColorFilter.getInstance().applyToView(titleView, false);
        SkinColorFilter.getInstance().applyToImageView(iconView, false);
        SkinColorFilter.getInstance().applyToView(subtitleView, false);
    }

    public void setLabelTextSize(int titleSize, int subtitleSize) {
        this.titleSize = titleSize;
        this.subtitleSize = subtitleSize;
        if (titleView != null) {
            // TextView.setTextSize takes the int as sp, as the defaults assume.
            titleView.setTextSize(this.titleSize);
        }
        if (subtitleView != null) {
            subtitleView.setTextSize(this.subtitleSize);
        }
    }

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initDefaults must run first, since createLabel reads the default sizes and colors when
        // the labels are built.
        initDefaults(context);
        initChildren(context);
    }

    private void initDefaults(Context c) {
        subtitleColor = titleColor = getResources().getColor(R.color.gray4);
        titleSize = 15; /* 15sp */
        subtitleSize = 15; /* 15sp */
    }

    private void initChildren(Context c) {
        // Children are added in the order title, icon, subtitle, which is their order in the row.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = createLabel(c, titleSize, titleColor);
        iconView = createIcon(c);
        subtitleView = createLabel(c, subtitleSize, subtitleColor);
    }

    private TextView createLabel(Context c, int textSize, int textColor) {
        TextView tv = new TextView(c);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        addView(tv, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private ImageView createIcon(Context c) {
        ImageView iv = new ImageView(c);
        addView(iv, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return iv;
    }

}
