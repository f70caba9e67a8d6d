/*
 * Background loader started by message 1000. It appends online typefaces up to the screen's page
 * size, overlays install progress from pending downloads, then posts UI updates back through the
 * screen's handler. It reads and writes the screen's typefaces, downloads, pageSize, refreshing,
 * loading and pendingRequest fields directly from this thread.
 */
package com.baidu.shucheng91.setting.color;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.nd.android.pandareaderlib.util.Logger;

class TypefaceLoadThread extends Thread {

	final TypefaceHandler handler;
	
	TypefaceLoadThread(TypefaceHandler handler) {
		this.handler = handler;
	}
	
	@Override
    public void run() {
        try {
            // The waiting indicator is not shown during a pull-to-refresh, which the refresh
            // listener marks by setting refreshing.
            if (!handler.activity.refreshing) {
                handler.activity.handler.sendEmptyMessage(1300);
            }
            // Append mode needs FontFolder's list to exist already from a non-append load.
            handler.activity.typefaces = FontFolder.loadTypefaces(handler.activity.pageSize, true);
            handler.activity.downloads = NdbProgressHelper.getDownloadList(ApplicationInit.appContext);
            for (int j = 0; j < handler.activity.downloads.size(); j++) {
                // Same matching as FontFolder.refreshTypefaces, except that progress here is
                // overwritten instead of kept at the larger value.
                if (handler.activity.downloads.get(j).getState() == 12) {
                    for (int i = 0; i < handler.activity.typefaces.size(); i++) {
                        String url = ApplicationInit.appContext.getString(R.string.label_typeface) + "_"
                                + handler.activity.typefaces.get(i).getGoodsDesc();
                        if (handler.activity.downloads.get(j).getUrl().equals(url)) {
                            Logger.error("...... " + handler.activity.downloads.get(j).getHeader());
                            handler.activity.typefaces.get(i).setInstallState(handler.activity.downloads.get(j).getRetryCount());
                            handler.activity.typefaces.get(i).setProgress(handler.activity.downloads.get(j).getConnectTimeout());
                        }
                    }
                }
            }
            // When the loading flag is set, the list is shown again on the handler's thread and
            // the flag cleared; paging and payment checks are skipped.
            if (handler.activity.loading) {
            	handler.activity.handler.post(new TypefaceRefreshRunnable(this));
                handler.activity.loading = false;
            } else {
                handler.activity.handler.sendEmptyMessage(1700);
                // A list at least ten entries short of the page size means no more pages came: the
                // page size drops back by 10 and scroll paging is turned off. E.g. pageSize 30
                // with 18 entries gives pageSize 20.
                if (handler.activity.typefaces.size() <= (handler.activity.pageSize - 10)) {
                    handler.activity.pageSize -= 10;
                    handler.activity.refreshing = false;
                    handler.activity.handler.sendEmptyMessage(1900);
                    handler.activity.handler.sendEmptyMessage(1400);
                } else {
                    handler.activity.handler.sendEmptyMessage(1100);
                }
                // The payment follow-up runs only when a request is pending and a purchase task
                // exists.
                if (handler.activity.pendingRequest == 0 || handler.activity.purchaseTask == null) {
                    return;
                }
                // For request 7040, the purchased entry takes its count from the reloaded entry
                // equal to it before checkPayment runs.
                if (handler.activity.pendingRequest == 7040) {
                    TypefaceEntity msg = (TypefaceEntity)handler.activity.purchaseTask.getPaymentEntity();
                    if (msg != null && handler.activity.typefaces != null && !handler.activity.typefaces.isEmpty()) {
                        for (TypefaceEntity e: handler.activity.typefaces) {
                            if (e != null && e.equals(msg)) {
                                msg.setCount(e.getCount());
                                break;
                            }
                        }
                    }
                    handler.activity.purchaseTask.checkPayment();
                }
                // Cleared after one pass, so the follow-up runs once; any other nonzero request is
                // cleared without action.
                handler.activity.pendingRequest = 0;
            }
        } catch (Exception e) {
            // Any exception is logged and ends this pass.
            Logger.error(e);
        }
    }

}
