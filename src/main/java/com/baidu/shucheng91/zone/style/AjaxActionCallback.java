/*
 * Handles a parsed readajax action by fetching its URL, with the common parameters added, as
 * style-form data through the given loader. The reply goes to AjaxResponseCallback, which updates
 * the view using this object's bundle.
 */
package com.baidu.shucheng91.zone.style;

import android.os.Bundle;
import android.view.View;

import com.baidu.netprotocol.NdStyleFormData;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.zone.ndaction.ActionMatcher;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;

final class AjaxActionCallback implements ActionMatcher {
    final DataLoader requester;
    final View view;
    final Bundle bundle;

    AjaxActionCallback(DataLoader requester, View view, Bundle bundle) {
        this.requester = requester;
        this.view = view;
        this.bundle = bundle;
    }

    @Override
    public boolean matches(int requestId, NdActionData2 action) {
        if (requester != null) {
            String url = action.getUrl();
            url = UrlUtils.addCommonParams(url);
            requester.loadAsync(LoadType.ACT, requestId, url, NdStyleFormData.class,
                    null, null, new AjaxResponseCallback(this), true);
        }
        // Returns false whether or not a request was sent; with a null requester nothing is
        // loaded.
        return false;
    }
}
