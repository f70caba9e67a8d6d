/*
 * Closes a guide popup on the UI thread unless its holder is already dismissed, ignoring any
 * dismiss exception, then passes the position to the holder's callback if one is set.
 */
package com.baidu.shucheng91.common.guide;

final class DismissWizardRunnable implements Runnable {
    final GuideHolder holder;
    final GuidePosition wizard;

    DismissWizardRunnable(GuideHolder holder, GuidePosition wizard) {
        this.holder = holder;
        this.wizard = wizard;
    }

    @Override
    public void run() {
        if (holder != null && !holder.isDismissed()) {
            try {
                holder.popup.dismiss();
            } catch (Exception e) {
            }
            if (holder.hasCallback()) {
                holder.callback.onPositionSelected(wizard);
            }
        }
    }
}
