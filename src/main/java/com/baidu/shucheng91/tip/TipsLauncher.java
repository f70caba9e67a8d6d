package com.baidu.shucheng91.tip;

import android.content.Context;

/**
 * Builds the four concrete tip types in turn with one reused builder and sets each one's
 * remembered flag to true; no dialog is shown.
 */
public class TipsLauncher {

    public static void showAllTips(Context context) {
        // Once the context is non-null, build returns a tip for each of these four types, so t is
        // never null below.
        if (context == null) return;
        TipBuilder builder = new TipBuilder(context);
        Tip t = builder.setType(TipType.NECESSARY).build();
        t.setRemembered(true);
        t = builder.setType(TipType.SMS).build();
        t.setRemembered(true);
        t = builder.setType(TipType.LOCATION).build();
        t.setRemembered(true);
        t = builder.setType(TipType.POWER).build();
        t.setRemembered(true);
    }

}
