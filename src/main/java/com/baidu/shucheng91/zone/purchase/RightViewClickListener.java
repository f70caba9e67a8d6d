/*
 * Click listener for the title-bar view right_view2: opens the controller's menu for that id and
 * ignores clicks from any other view.
 */
package com.baidu.shucheng91.zone.purchase;

import android.view.View;

import com.baidu.shucheng.search.R;

class RightViewClickListener implements View.OnClickListener {
    final DownloadBarController controller;

    RightViewClickListener(DownloadBarController controller) {
        this.controller = controller;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_view2:
                controller.showMenu();
            default:
                return;
        }
    }
}
