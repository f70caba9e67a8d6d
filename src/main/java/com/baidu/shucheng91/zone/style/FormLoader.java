/*
 * Runs paged loads of form data keyed by tab index, so a tab with a pending request is not loaded
 * again. load parses the tab's list action and hands it to the launcher with a readbyte or
 * readcomment callback. That callback calls dispatchLoad, which builds the paged URL, starts the
 * async request and stores its Future under the key. FormPageCallback removes the key when the
 * request ends, and cancelAll cancels and forgets every stored request.
 */
package com.baidu.shucheng91.zone.style;

import android.content.ContentValues;

import com.baidu.netprotocol.NdStyleFormData;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class FormLoader {
    /**
     * Maps tab-index keys to the Future of their pending request. dispatchLoad writes it, load
     * reads it, and FormPageCallback and cancelAll clear it.
     */
    HashMap<String, Future<?>> futureMap = new HashMap<String, Future<?>>();

    public static FormLoader create() {
        return new FormLoader();
    }

    private FormLoader() {
        super();
    }

    private String keyOf(int tabIndex) {
        return String.valueOf(tabIndex);
    }

    public synchronized void load(final DataLoader requester, final FormPagination pageNum, final PageListener listener) {
        boolean isRunning = false;
        final String key = keyOf(pageNum.tabIndex);
        if (futureMap != null && futureMap.containsKey(key)) {
            Future<?> fu = futureMap.get(key);
            if (fu != null) {
                if (fu.isCancelled() || !fu.isDone()) {
                    isRunning = true;
                }
            }
        }
        if (!isRunning) {
            String action = pageNum.listButtonAction;
            // The request asks for the page after the current one: pageIndex 2 with pageSize 20
            // sends pi=3 and ps=20.
            ContentValues values = StyleHelper.buildPageValues(pageNum.pageIndex + 1, pageNum.pageSize);
            NdActionData2 actionData = NdActionData2.parse(action);
            // An action that fails to parse, or one of any type other than readbyte or
            // readcomment, starts no load.
            if (actionData != null && "readbyte".equals(actionData.getType())) {
                NdActionLauncher.readBytes(action, new ReadByteCallback(this, requester, values, pageNum, listener, key));
            } else if (actionData != null && "readcomment".equals(actionData.getType())) {
                NdActionLauncher.readComment(action, new ReadCommentCallback(this, requester, values, pageNum, listener, key));
            }
        }
    }

    /**
     * Called from the launcher callbacks with the parsed action. The Future is stored only after
     * loadAsync returns, and while it is stored, load skips this key.
     */
    final void dispatchLoad(final DataLoader requester, final ContentValues values, final FormPagination pageNum, final PageListener listener, final String key, int requestId, NdActionData2 actionData) {
        if (requester != null) {
            String realUrl = actionData.getUrl();
            String finalUrl = StyleHelper.buildUrl(realUrl, values);
            final Future<?> future = requester.loadAsync(LoadType.ACT, requestId, finalUrl, NdStyleFormData.class, null, null, new FormPageCallback(this, pageNum, listener, key), true);
            if (futureMap != null) {
                futureMap.put(key, future);
            }
        }
    }

    public void cancelAll() {
        if (futureMap != null && !futureMap.isEmpty()) {
            final Set<Map.Entry<String, Future<?>>> sets = futureMap.entrySet();
            for (Map.Entry<String, Future<?>> entry : sets) {
                if (entry == null) {
                    continue;
                }
                Future<?> future = entry.getValue();
                if (future != null) {
                    if (!future.isCancelled() || !future.isDone()) {
                        future.cancel(true);
                    }
                }
            }
            futureMap.clear();
        }
    }
}
