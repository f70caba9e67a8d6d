/*
 * Message switchboard for the typeface screen, run on the thread whose looper was current when the
 * handler was created. Message 1000 starts a background load thread; 1300 and 1400 show and hide
 * the waiting indicator; 1200 shows an optional alert, rebuilds FontFolder's list and reloads;
 * 1100 and 1500 put the loaded typefaces into the adapter and end a pull-to-refresh; 1600 sends
 * 1000 again; 1700 and 1800 act on the wifi-enabled state; 1900 stops scroll paging. Unknown codes
 * are ignored.
 */
package com.baidu.shucheng91.setting.color;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng.ui.common.Toaster;

class TypefaceHandler extends Handler {

	final TypefaceActivity activity;
	
	TypefaceHandler(TypefaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: {
                // Loading runs off this thread because an append load can fetch online pages over
                // the network.
                final TypefaceLoadThread thread = new TypefaceLoadThread(this);
                thread.start();
                break;
            }

            case 1300: {
                activity.showWaitingWithFlag(true, 0);
                break;
            }

            case 1400: {
                activity.hideWaiting();
                break;
            }

            /// 数据列表项发生改变时，更新列表
            case 1200: {
                final Object o = msg.obj;
                // An empty or non-string obj shows no toast, but the reload still happens.
                if (o != null && o instanceof String) {
                    final String alert = (String) o;
                    if (!TextUtils.isEmpty(alert)) {
                    	Toaster.showShort(alert);
                    }
                }
                // The reset and the non-append load rebuild the shared list from local fonts on
                // this thread, with 10 as page size, before message 1000 appends online pages.
                FontFolder.reset();
                FontFolder.loadTypefaces(10, false);
                activity.handler.sendEmptyMessage(1000);
                break;
            }

            case 1100: {
                if (activity.adapter != null) {
                    // Applies the current page size as the adapter's limit, then swaps in the
                    // loaded list.
                    activity.adapter.setLimit(activity.pageSize);
                    activity.adapter.setData(activity.typefaces);
                    activity.adapter.notifyDataSetChanged();
                }
                if (null != activity.refreshGroup) {
                    activity.refreshGroup.finishHeaderRefresh();
                }
                // Clearing refreshing lets the scroll listener request further pages again.
                activity.refreshing = false;
                if (activity.handler != null) {
                    activity.handler.sendEmptyMessage(1400);
                }
                break;
            }

            case 1500: {
                if (activity.handler != null) {
                    // Unlike 1100, this also turns wifi mode and pull-to-refresh back on.
                    activity.refreshing = false;
                    activity.handler.sendEmptyMessage(1400);
                    activity.refreshGroup.setRefreshEnable(true);
                    activity.refreshGroup.finishHeaderRefresh();
                    activity.adapter.setWifiEnabled(true);
                    activity.adapter.setData(activity.typefaces);
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            }

            case 1600:
                activity.handler.sendEmptyMessage(1000);
                break;

            case 1700:
                // Acts only while wifi mode is on: turns it off and disables pull-to-refresh, so
                // repeated 1700 messages from later load passes change nothing more.
                if (activity.adapter != null && activity.adapter.isWifiEnabled()) {
                    activity.adapter.setWifiEnabled(false);
                    activity.refreshGroup.finishHeaderRefresh();
                    activity.refreshGroup.setRefreshEnable(false);
                }
                break;

            case 1800:
                // Ends a header refresh only while wifi mode is on; no state changes.
                if (activity.adapter != null && activity.adapter.isWifiEnabled()) {
                    activity.refreshGroup.finishHeaderRefresh();
                }
                break;

            case 1900: {
                // Removing the scroll listener stops scrolling from requesting more pages.
                activity.listView.setOnScrollListener(null);
                break;
            }

            default: break;
        }
	}

}
