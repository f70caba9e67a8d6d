/*
 * Carries a readcomment page request through the action launcher. check forwards the stored
 * loader, page values, pagination, listener and key to FormLoader.dispatchLoad, with the given
 * request id and parsed action.
 */
package com.baidu.shucheng91.zone.style;

import android.content.ContentValues;

import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.zone.ndaction.ActionChecker;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;

class ReadCommentCallback implements ActionChecker {
    final FormLoader owner;
    final DataLoader requester;
    final ContentValues values;
    final FormPagination pagination;
    final PageListener listener;
    final String key;

    ReadCommentCallback(FormLoader owner, DataLoader requester, ContentValues values, FormPagination pagination, final PageListener listener, final String key) {
        this.owner = owner;
        this.requester = requester;
        this.values = values;
        this.pagination = pagination;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public boolean check(int requestId, NdActionData2 actionData) {
        owner.dispatchLoad(requester, values, pagination, listener, key, requestId, actionData);
        // Returns true after the hand-off; dispatchLoad itself sends nothing when the loader is
        // null.
        return true;
    }
}
