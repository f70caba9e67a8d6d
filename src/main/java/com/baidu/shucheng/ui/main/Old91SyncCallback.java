/*
 * Handles the reply to the old data sync request. Only a response code of 0 clears the
 * isOld91Version flag. Any other code leaves it set, so migrateOld91Data sends the request again
 * the next time it runs.
 */
package com.baidu.shucheng.ui.main;

import android.content.SharedPreferences;

import com.baidu.netprotocol.netreader.BDWXResponse;
import com.duowan.mobile.netroid.Listener;

class Old91SyncCallback extends Listener<String> {
    final MainActivity activity;
    final SharedPreferences netReader;
    Old91SyncCallback(MainActivity activity, SharedPreferences netReader) {
        this.activity = activity;
        this.netReader = netReader;
    }

    @Override
    public void onSuccess(String result) {
        BDWXResponse response = new BDWXResponse(result);
        if (response.getCode() == 0) {
            netReader.edit().putBoolean("isOld91Version", false).commit();
        }
    }
}
