/*
 * Builds the Tip subclass that matches the chosen TipType, using the context given at
 * construction. The builder can be reused by calling setType again before each build.
 */
package com.baidu.shucheng91.tip;

import android.content.Context;

public class TipBuilder {

    private Context context;
    private TipType type;

    public TipBuilder(Context context) {
        this.context = context;
    }

    public TipBuilder setType(TipType type) {
        this.type = type;
        return this;
    }

    public Tip build() {
        // A missing context or type yields null.
        if (context == null || type == null) {
            return null;
        }
        BaseTip t = null;
        // NONE matches no case, so it also yields null.
        switch (type) {
            case NECESSARY:
                t = new NecessaryTip(context);
                break;
            case SMS:
                t = new SmsTip(context);
                break;
            case LOCATION:
                t = new LocationTip(context);
                break;
            case POWER:
                t = new PowerTip(context);
                break;
        }
        return t;
    }

}
