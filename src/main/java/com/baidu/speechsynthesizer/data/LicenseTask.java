/*
 * Fetches a licence in the background for one cuid. It asks the shared synthesizer to fill a
 * 2048-byte buffer, then saves the licence and sets SpeechEngine.licenseDownloaded when the length
 * returned is positive.
 */
package com.baidu.speechsynthesizer.data;

import android.content.Context;

import com.baidu.speechsynthesizer.util.CuidProvider;
import com.baidu.speechsynthesizer.util.LicenseStorage;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

class LicenseTask implements Runnable {
    private final Context context;
    private final String cuid;

    LicenseTask(Context context, String cuid) {
        this.context = context;
        this.cuid = cuid;
    }

    @Override
    public void run() {
        byte[] licenseData = new byte[2048];
        String stat = CuidProvider.getStatInfo(context, null).toString();
        int licenseLength = SpeechEngine.synthesizer.bdTTSGetLicense(context,
                cuid, stat, licenseData);
        SpeechLogger.logD("SpeechOfflineSynthesizer.GetLicense2 len "
                + licenseLength);
        SpeechLogger.logV("cuid: " + cuid + ", stat: " + stat);
        // A zero or negative length means no licence was obtained, so nothing is saved and the
        // flag stays false.
        if (licenseLength > 0) {
            LicenseStorage.saveLicenseData(context, licenseData, licenseLength);
            SpeechEngine.licenseDownloaded = true;
        }
    }
}
