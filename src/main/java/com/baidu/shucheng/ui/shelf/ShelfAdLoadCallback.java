/*
 * Turns the bookshelf advertisement response into panel items for ShelfPanelController. When the
 * response code is 0 and the result parses, the controller's shared adForms list is rebuilt from
 * the polling ads. Each broadcast notice is pushed to the broadcast bar through
 * showBroadcastEntity. rebuildItems then rebinds the read-progress strip with the history entries
 * followed by the new ads. A failed load is only logged and leaves the previous ads in place.
 */
package com.baidu.shucheng.ui.shelf;

import com.baidu.netprotocol.BookShelfAdBean;
import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.FormEntity.StyleForm;
import com.baidu.netprotocol.FormEntity.StyleForm1;
import com.baidu.netprotocol.FormEntity.StyleForm3;
import com.baidu.netprotocol.NdDataConst.AlignType;
import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

class ShelfAdLoadCallback implements ResultCallback<BDWXResponse> {
    final ShelfPanelController controller;

    ShelfAdLoadCallback(ShelfPanelController controller) {
        this.controller = controller;
    }

    /**
     * Runs when the asynchronous load started by requestAdvData completes; a null response or a
     * non-zero code leaves adForms and the panel untouched.
     */
    @Override
    public void onSuccess(int taskId, BDWXResponse bean, LoadOptions options) {
        if (bean != null) {
            BookShelfAdBean adEntity = BookShelfAdBean.getIns(bean.getResult());
            if (bean.getCode() == 0 && adEntity != null) {
                // Cleared only after a valid response, so ads from the previous load survive a bad
                // one; null entries inside either list are skipped.
                controller.adForms.clear();

                //轮询
                if (adEntity.getAdvPolling() != null) {
                    int size = adEntity.getAdvPolling().size();
                    FormEntity fe = new FormEntity();
                    fe.style = FormStyle.WIN_AD;
                    fe.alignType = AlignType.CENTER;
                    fe.dataItemList = new ArrayList<StyleForm>();
                    for (int i = 0; i < size; i++) {
                        BookShelfAdBean.AdvPolling obj = (BookShelfAdBean.AdvPolling) adEntity.getAdvPolling().get(i);
                        if (obj != null) {
                            StyleForm1 item = new StyleForm1();
                            item.title = obj.getTitle();
                            item.img = obj.getImgsrc();
                            // Url type 0 appends the inner_open marker; ShelfStyleClickHandler
                            // later strips it and wraps the link with the shelf jump URL before
                            // opening it.
                            if (obj.getUrltype() == 0) {
                                item.href = "ndaction:readbyte(" + obj.getLink() + "&inner_open=@inner_open)";
                            } else {
                                item.href = "ndaction:readbyte(" + obj.getLink() + ")";
                            }

                            item.timer = obj.getTimer();

                            fe.dataItemList.add(item);
                            controller.adForms.add(item);
                        }
                    }
                }

                //滚动公告
                if (adEntity.getAdvBroadcast() != null) {
                    int size = adEntity.getAdvBroadcast().size();
                    FormEntity fe = new FormEntity();
                    fe.style = FormStyle.TOP_TXT;
                    fe.rowCol = 1;
                    fe.alignType = AlignType.toAlignType(1);
                    fe.dataItemList = new ArrayList<StyleForm>();
                    for (int i = 0; i < size; i++) {
                        BookShelfAdBean.AdvBroadcast obj = (BookShelfAdBean.AdvBroadcast) adEntity.getAdvBroadcast().get(i);
                        if (obj != null) {
                            StyleForm3 item = new StyleForm3();
                            item.left = obj.getTitle();
                            item.leftIcon = "<icon href='" + obj.getIcon() + "'/>";
                            if (obj.getUrltype() == 0) {
                                item.leftHref = "ndaction:readbyte(" + obj.getLink() + "&inner_open=@inner_open)";
                            } else {
                                item.leftHref = "ndaction:readbyte(" + obj.getLink() + ")";
                            }
                            item.showType = obj.getType();

                            fe.dataItemList.add(item);
                            // Called inside the loop, so with three notices the broadcast view is
                            // bound three times, with one, two and then three items; only the last
                            // binding remains.
                            controller.showBroadcastEntity(fe);
                        }
                    }
                }

                // Runs even when both lists are absent, which then rebinds the strip with history
                // entries only.
                controller.rebuildItems();

            }
        }
    }

    @Override
    public void onError(int taskId, int status, LoadOptions options) {
        Logger.print(Integer.valueOf(taskId));
    }
}
