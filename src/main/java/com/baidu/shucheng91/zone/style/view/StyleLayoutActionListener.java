/*
 * Receives the result of an action request and passes it to StyleLayout.handleActionData. It
 * forwards the request, the loading and refresh flags and the latch given at construction, and the
 * data supplies the url and its content values.
 */
package com.baidu.shucheng91.zone.style.view;

import java.util.concurrent.CountDownLatch;

import com.baidu.shucheng91.zone.ndaction.ActionValidator;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;

class StyleLayoutActionListener implements ActionValidator {
    final CountDownLatch latch;

    final boolean showLoading;

    final boolean isRefresh;

    final StyleRequest request;

    final StyleLayout layout;

    StyleLayoutActionListener(StyleLayout styleLayout, StyleRequest styleRequest, boolean showLoading, boolean isRefresh, CountDownLatch countDownLatch) {
        this.layout = styleLayout;
        this.request = styleRequest;
        this.showLoading = showLoading;
        this.isRefresh = isRefresh;
        this.latch = countDownLatch;
    }

    @Override
    public boolean validate(int result, NdActionData2 data) {
        // With null data, handleActionData is not called, so nothing here touches the latch;
        // validate still returns true.
        if (data != null) {
            this.layout.handleActionData(result, data.getUrl(), this.request, data.toContentValues(), this.showLoading, this.isRefresh, this.latch);
        }
        return true;
    }
}
