/*
 * Builds a horizontal row in code from an IconifiedItem, showing its icon and a label of up to two
 * lines. Only the item constructor creates the icon and label children. The other two constructors
 * leave them null, so setText, setTextSize, setIcon and both setColor methods throw
 * NullPointerException on such instances. Each color setter reapplies the skin filter after
 * changing the text color.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.skin.SkinColorFilter;

public class IconifiedTextView_list extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public IconifiedTextView_list(Context context) {
        super(context);
    }

    public IconifiedTextView_list(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public IconifiedTextView_list(Context context, IconifiedItem iconifiedItem) {
        super(context);
        // 0 is LinearLayout.HORIZONTAL and 16 is Gravity.CENTER_VERTICAL.
        setOrientation(0);
        setGravity(16);
        this.icon = new ImageView(context);
        this.icon.setImageDrawable(iconifiedItem.getIcon());
        // -2 is WRAP_CONTENT for both the width and the height of the icon.
        addView(this.icon, new LinearLayout.LayoutParams(-2, -2));
        int dipToPx = AppUtils.dipToPx(60.0f);
        this.label = new TextView(context);
        // The label fills the width (-1, MATCH_PARENT) at a fixed height of 60 dp converted to
        // pixels.
        this.label.setLayoutParams(new AbsListView.LayoutParams(-1, dipToPx));
        String text = iconifiedItem.getText();
        // A null item text throws NullPointerException here through the String copy constructor.
        this.label.setText(new String(text));
        this.label.setTextSize(17.0f);
        this.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.label.setGravity(16);
        this.label.setMaxLines(2);
        SkinColorFilter.getInstance().applyToView(this.label, false);
        addView(this.label);
    }

    public void setText(String str) {
        this.label.setText(str);
    }

    public void setTextSize(int i) {
        this.label.setTextSize(i);
    }

    public void setColor(int i) {
        this.label.setTextColor(i);
        SkinColorFilter.getInstance().applyToView(this.label, false);
    }

    public void setColor(ColorStateList colorStateList) {
        this.label.setTextColor(colorStateList);
        SkinColorFilter.getInstance().applyToView(this.label, false);
    }

    public void setIcon(Drawable drawable) {
        this.icon.setImageDrawable(drawable);
    }
}
