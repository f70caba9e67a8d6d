/*
 * Text watcher for the jump dialog's percent field: it trims the input back to at most 5
 * characters and a value no higher than 100, and it keeps the cursor at the end.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.nd.android.pandareaderlib.util.Logger;

class PercentTextWatcher implements TextWatcher {
    final JumpPopMenu jumpMenu;

    PercentTextWatcher(JumpPopMenu menu) {
        jumpMenu = menu;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {

    }


    @Override
    public void afterTextChanged(final Editable s) {
        // Empty text is left as it is.
        if (s.toString() == null || s.length() == 0) {
            return;
        } else {
            float value = 0f;
            try {
                // Unparsable text, such as a lone '-', is left untouched.
                value = Float.valueOf(s.toString());
            } catch (Exception e) {
                Logger.e(e);
                return;
            }
            // Removes one trailing character; the delete fires this watcher again, so 101 becomes
            // 10 and 12.345 becomes 12.34.
            if (value > 100 || s.length() > 5) {//输入的数字的位数是5位
                s.delete(s.length() - 1, s.length());
            }
            if (jumpMenu.inputPercent.getText() instanceof Spannable) {
                Spannable text = (Spannable) jumpMenu.inputPercent.getText();
                Selection.setSelection(text, jumpMenu.inputPercent.getText()
                        .toString().length());
            }
        }
    }
}
