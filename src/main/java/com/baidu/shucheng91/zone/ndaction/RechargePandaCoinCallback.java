package com.baidu.shucheng91.zone.ndaction;

import com.baidu.shucheng91.zone.account.ActionCallback;

/**
 * Callback that opens the recharge center
 *
 */
class RechargePandaCoinCallback extends ActionCallback {
    final RechargePandaCoinNdAction action;

    /**
     * Class constructor
     * 
     * @param parent RechargePandaCoinNdAction object
     */
    RechargePandaCoinCallback(RechargePandaCoinNdAction parent) {
        action = parent;
    }

    @Override
    public void onAllowed() {
        // init runs before the recharge center opens. The callback argument is passed as null.
        RechargePandaCoinNdAction.init();
        NdActionLauncher.obtain(action.getActivity()).openRechargeCenter((String) null);
    }
}
