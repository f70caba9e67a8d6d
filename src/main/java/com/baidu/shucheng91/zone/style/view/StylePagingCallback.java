/*
 * Two paging callbacks: a loaded FormPagination and whether more is enabled.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.shucheng91.zone.style.FormPagination;

public interface StylePagingCallback {
    void onDataLoaded(FormPagination formPagination);

    void setMoreEnabled(boolean enabled);
}
