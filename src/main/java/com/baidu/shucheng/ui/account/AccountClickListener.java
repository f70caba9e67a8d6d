/*
 * Routes clicks on the account screen's views to their actions. The sign button goes through
 * ActionGate, which calls back into SignInCallback and then into the fragment's sign task. The
 * version, feedback, account area, money and ticket views each open a NetParameters URL in
 * CommWebViewActivity.
 */
package com.baidu.shucheng.ui.account;

import android.view.View;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.account.ActionGate;

class AccountClickListener implements View.OnClickListener {

    /**
     * Owner whose baseActivity hosts each opened page and whose startSignTask is where the sign
     * flow ends.
     */
    final AccountFragment fragment;

    AccountClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when AppUtils.checkAppPreference, given this view's hash code and
        // 1000, returns false.
        if (!AppUtils.checkAppPreference(v.hashCode(), 1000)) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_sign:
                ActionGate.getInstance().performAction(fragment.baseActivity, new SignInCallback(this));
                break;

            case R.id.update_ver:
                CommWebViewActivity.openUrl(fragment.baseActivity, NetParameters.getWebAboutUrl());
                break;

            case R.id.feedback:
                CommWebViewActivity.openUrl(fragment.baseActivity, NetParameters.getFeedBackUrl());
                break;

            case R.id.account_area:
                CommWebViewActivity.openUrl(fragment.baseActivity, NetParameters.getWebUserProfileUrl());
                break;

            case R.id.money_panel:
                String moneyUrl = NetParameters.getMoneyHistoryUrl();
                CommWebViewActivity.openUrl(fragment.baseActivity, moneyUrl);
                break;

            case R.id.ticket_panel:
                String ticketUrl = NetParameters.getTicketHistoryUrl();
                CommWebViewActivity.openUrl(fragment.baseActivity, ticketUrl);
                break;

            // Ids not listed here do nothing.
            default:
                break;
        }
    }
}
