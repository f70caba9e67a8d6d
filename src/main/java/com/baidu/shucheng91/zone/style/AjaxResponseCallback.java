/*
 * Applies the reply of an ajax request to one tab's form view. The first form of the reply is
 * used, and the bundle held by AjaxActionCallback picks the tab, how the form is merged and
 * whether to relayout. Only a StyleView target is updated, and errors are ignored.
 */
package com.baidu.shucheng91.zone.style;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdStyleFormData;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.baidu.shucheng91.zone.style.view.FormView;
import com.baidu.shucheng91.zone.style.view.ScrollEdge;
import com.baidu.shucheng91.zone.style.view.StyleView;

class AjaxResponseCallback implements ResultCallback<NdStyleFormData> {
    final AjaxActionCallback ajaxCallback;

    AjaxResponseCallback(AjaxActionCallback ajaxCallback) {
        this.ajaxCallback = ajaxCallback;
    }

    @Override
    public void onSuccess(int type, NdStyleFormData result, LoadOptions options) {
        // A null reply or view stops here. An empty form list still goes on, with mat left null.
        if (result != null && ajaxCallback.view != null) {
            FormEntity mat = null;
            if (result.formList != null && !result.formList.isEmpty()) {
                mat = result.formList.get(0);
            }
            if (ajaxCallback.view instanceof StyleView) {
                StyleView styleView = (StyleView) ajaxCallback.view;
                int tabIndex = 0;
                int dataChangeType = 1;
                boolean requestLayout = false;
                // Without a bundle, tab 0 gets an append with no relayout.
                if (ajaxCallback.bundle != null) {
                    tabIndex = ajaxCallback.bundle.getInt("item_tabindex", 0);
                    dataChangeType = ajaxCallback.bundle.getInt("data_opt", 1);
                    requestLayout = ajaxCallback.bundle.getBoolean("is_request_layout", false);
                    // The relayout flag is one-shot: it is reset, so a later reply through the
                    // same bundle does not relayout unless the flag is set again.
                    if (requestLayout) {
                        ajaxCallback.bundle.putBoolean("is_request_layout", false);
                    }
                    ajaxCallback.bundle.putInt("data_chang", 0);
                    ajaxCallback.bundle.putString("url_data_chang", "");
                }
                FormView formView = styleView.getFormView(tabIndex);
                if (formView != null) {
                    // data_opt picks the merge: 1 appends at the end, 2 replaces, 3 calls shove
                    // and 4 removes items with argument 4. Any other value leaves the form
                    // unchanged, though a relayout can still follow.
                    if (dataChangeType == 1) {
                        formView.append(mat, ScrollEdge.END);
                    }
                    else if (dataChangeType == 2) {
                        formView.set(mat);
                    }
                    else if (dataChangeType == 3) {
                        formView.shove(mat);
                    }
                    else if (dataChangeType == 4) {
                        formView.removeItems(4);
                    }
                    if (requestLayout) {
                        formView.refresh(true);
                    }
                }
            }
        }
    }

    @Override
    public void onError(int type, int errorCode, LoadOptions options) {
    }
}
