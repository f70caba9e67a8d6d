package com.baidu.shucheng.ui.frame;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the app's own full-content dialogs: a dialog in the given theme without the platform
 * title bar, whose subclass lays out the whole window itself.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
