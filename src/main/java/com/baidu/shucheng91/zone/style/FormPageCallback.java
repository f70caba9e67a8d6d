/*
 * Completes a paged load. It appends the next page's first form to the pagination's view and
 * advances the page index, or treats an empty page as the end of the list. It then tells the
 * listener and removes its key from the owner's future map, so the tab can load again.
 */
package com.baidu.shucheng91.zone.style;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdStyleFormData;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.zone.style.view.FormView;
import com.baidu.shucheng91.zone.style.view.ScrollEdge;
import com.nd.android.pandareaderlib.util.Logger;

class FormPageCallback implements ResultCallback<NdStyleFormData> {
    final FormLoader owner;
    final FormPagination pagination;
    final PageListener listener;
    final String key;

    FormPageCallback(FormLoader owner, FormPagination pagination, final PageListener listener, final String key) {
        this.owner = owner;
        this.pagination = pagination;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public synchronized void onSuccess(int type, NdStyleFormData api, LoadOptions options) {
        if (api != null) {
            FormEntity mat = null;
            if (api.formList != null && !api.formList.isEmpty()) {
                mat = api.formList.get(0);
            }
            if (pagination != null) {
                // A page whose first form has no items ends paging. recordNum is set to pageIndex
                // * pageSize, so 3 pages of 20 give 60, and pageIndex is left unchanged.
                if (mat != null && (mat.dataItemList == null || mat.dataItemList.isEmpty())) {
                    pagination.recordNum = (pagination.pageIndex * pagination.pageSize);
                    Logger.e("%%  page more dataItemList error!!!");
                } else {
                    // The page is counted as loaded before it is shown. A reply with no forms also
                    // reaches here, with mat null.
                    ++pagination.pageIndex;
                    FormView formView = pagination.formView;
                    if (formView != null) {
                        formView.append(mat, ScrollEdge.END);
                        formView.refresh(true);
                        // Reapplies the skin color filter to the form view after the refresh.
                        SkinColorFilter.getInstance().applyToColorFilterView(formView, false);
                    }
                }
                if (listener != null) {
                    listener.onPageLoaded(pagination);
                }
            }
        } else {
            // A null reply counts as a failure, the same as onError.
            if (listener != null) {
                listener.onPageFailed(pagination);
            }
        }
        if (owner.futureMap != null) {
            if (owner.futureMap.containsKey(key)) {
                owner.futureMap.remove(key);
            }
        }
    }

    @Override
    public synchronized void onError(int type, int errorCode, LoadOptions options) {
        if (listener != null) {
            listener.onPageFailed(pagination);
        }
        if (owner.futureMap != null) {
            if (owner.futureMap.containsKey(key)) {
                owner.futureMap.remove(key);
            }
        }
    }
}
