/*
 * Payload of finish message 1300; ProgressHandler treats only a FinishFlag with success true as a
 * successful finish.
 */
package com.baidu.shucheng91.zone.purchase;

class FinishFlag {
    public boolean success;
    final DownloadBarController owner;

    public FinishFlag(DownloadBarController downloadBarController, boolean success) {
        this.owner = downloadBarController;
        this.success = success;
    }
}
