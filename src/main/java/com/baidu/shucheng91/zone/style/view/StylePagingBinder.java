/*
 * Applies paging results to a StyleLayout. onDataLoaded stores the pagination on the layout before
 * binding it, and setMoreEnabled forwards to setMoreFun.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.shucheng91.zone.style.FormPagination;

class StylePagingBinder implements StylePagingListener {
    final StyleLayout layout;

    StylePagingBinder(StyleLayout styleLayout) {
        this.layout = styleLayout;
    }

    @Override
    public void onDataLoaded(FormPagination formPagination) {
        this.layout.pagination = formPagination;
        this.layout.bindPagination(this.layout.pagination);
    }

    @Override
    public void setMoreEnabled(boolean enabled) {
        this.layout.setMoreFun(enabled);
    }
}
