/*
 * Predicate that decides which activity a top-down search of the stack should return.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng.ui.frame.BaseActivity;

public interface ActivityFilter {
    boolean accept(BaseActivity activity);
}
