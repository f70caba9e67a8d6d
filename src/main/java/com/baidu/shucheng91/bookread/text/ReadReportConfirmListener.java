/*
 * Click listener for a dialog's confirm button that dismisses the dialog, sets leavingReader and
 * listenPlaying, and packs the book offline before exiting. The data comes from the original URL
 * extra when it parses, otherwise from the serialized entity extra when that has a URL. Each pack
 * call reports to exitHandler, and when there is no usable data, message 3 goes to exitHandler at
 * once.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.ui.common.CommDialog;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;

class ReadReportConfirmListener implements View.OnClickListener {
    final CommDialog dialog;
    final TextViewerActivity activity;

    ReadReportConfirmListener(TextViewerActivity activity, CommDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        activity.leavingReader = true;
        activity.listenPlaying = true;

        NdActionData2 data = NdActionData2.parse(activity.getIntent()
                .getStringExtra("key_primeval_url"));
        // The loading indicator is shown only when a source gives data to pack.
        if (data != null) {
            activity.showWaitingWithFlag(false, 0);
            OfflineBookPacker.packBookAsync(false, activity.getBookName(), activity.bookId, 5, data
                    .toString(), activity.exitHandler);
        } else {
            data = (NdActionData2) activity.getIntent().getSerializableExtra("key_entity");
            if (data != null && data.getUrl() != null) {
                activity.showWaitingWithFlag(false, 0);
                // Here the name and id are taken from the entity's URL, not from the activity's
                // fields as in the branch above.
                OfflineBookPacker.packBookAsync(false, AppUtils.extractBookName(data.getUrl()), AppUtils.extractBookId(data.getUrl()),
                        5,
                        data.toString(), activity.exitHandler);
            } else {
                activity.exitHandler.sendEmptyMessage(3);
            }
        }
    }
}
