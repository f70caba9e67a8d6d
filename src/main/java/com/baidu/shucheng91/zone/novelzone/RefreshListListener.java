/*
 * On a purchase success reported by DownloadTaskManager, posts an empty 4300, so the handler takes
 * its whole-flag refresh path.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.purchase.PurchaseSuccessListener;

class RefreshListListener implements PurchaseSuccessListener {
    final com.baidu.shucheng91.zone.novelzone.ChapterMessageHandler owner;
    RefreshListListener(com.baidu.shucheng91.zone.novelzone.ChapterMessageHandler o){owner=o;}
    public void onPurchaseSuccess() { owner.sendEmptyMessage(4300); }
}
