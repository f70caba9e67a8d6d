/*
 * Runs shelf panel refreshes on the handler's thread: message 0 rebuilds the view, 1 reloads
 * reading history, 2 refetches ads, and 3 does both.
 */
package com.baidu.shucheng.ui.shelf;

import android.os.Handler;
import android.os.Message;

class ShelfMessageHandler extends Handler {
    final ShelfPanelController controller;

    ShelfMessageHandler(ShelfPanelController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        switch (what) {
            case 0:
                // 重置
            {
                // Re-runs setupView on the current view, which also reloads history and ads.
                controller.setupView(controller.shelfView);
            }
            break;

            case 1://刷新阅读信息
            {
                controller.reloadShelf(true, false);
            }
            break;

            case 2://重新获取数据，刷新广告
            {
                controller.reloadShelf(false, true);
            }
            break;
            // Same reload as message 0, without looking up the broadcast panel again.
            case 3: {
                controller.reloadShelf(true, true);
            }
            break;

            default:
                break;
        }
    }
}
