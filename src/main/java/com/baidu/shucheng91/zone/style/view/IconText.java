/*
 * Holds a title split around one inline icon tag into prefix, icon url and suffix, each starting
 * as an empty string, with checks for a non-empty prefix or suffix and for an icon url with a
 * network scheme.
 */
package com.baidu.shucheng91.zone.style.view;

import android.text.TextUtils;
import android.webkit.URLUtil;

public class IconText {
    public String iconUrl = "";
    public String prefix = "";
    public String suffix = "";

    public boolean hasPrefix() {
        return !TextUtils.isEmpty(this.prefix);
    }

    public boolean hasSuffix() {
        return !TextUtils.isEmpty(this.suffix);
    }

    public boolean hasNetworkIcon() {
        // URLUtil.isNetworkUrl accepts only http and https urls, so a local path or any other
        // scheme counts as no network icon.
        return !TextUtils.isEmpty(this.iconUrl) && URLUtil.isNetworkUrl(this.iconUrl);
    }

    @Override
    public String toString() {
        return this.prefix + this.iconUrl + this.suffix;
    }

    // Splits text of the form: prefix<icon href='url'/>suffix
    public static IconText parse(String iconTitle) {
        // Null or empty input returns null rather than an empty IconText.
        IconText wrapper = null;
        if (!TextUtils.isEmpty(iconTitle)) {
            wrapper = new IconText();
            int i = 0;
            int titleSize = iconTitle.length();
            while (i < titleSize && iconTitle.charAt(i) != '<') {
                i++;
            }
            if (i > 0) {
                wrapper.prefix = iconTitle.substring(0, i);
            }
            if (i < titleSize) {
                int h = i;
                while (h < titleSize && iconTitle.charAt(h) != '>') {
                    h++;
                }
                if (h > i) {
                    // The tag's fixed start and end are cut off by their lengths. For Hot<icon
                    // href='a.png'/>Now, i is 3 and h is 22, so the url is substring(15, 20),
                    // which is a.png, and the suffix is Now.
                    wrapper.iconUrl = iconTitle.substring("<icon href='".length() + i, (h + 1) - "'/>".length());
                    if (h + 1 < titleSize) {
                        wrapper.suffix = iconTitle.substring(h + 1, titleSize);
                    }
                }
            }
        }
        return wrapper;
    }
}
