/*
 * Handles the config reply for SplashLoader. A non-zero response code or a network error restores
 * the previous download time. An empty result or unparsable JSON wipes all stored config. A valid
 * object is parsed and saved, and its images are downloaded.
 */
package com.baidu.shucheng.ui.splash;

import android.text.TextUtils;

import com.baidu.netprotocol.netreader.BDWXResponse;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SplashResponseListener
    extends
    Listener<String>
{
    final SplashLoader loader;

    SplashResponseListener(SplashLoader outer) {
        loader = outer;
    }

    @Override
    public void onSuccess(String result) {

        BDWXResponse response = new BDWXResponse(result);
        loader.result = response.getResult();
        if (response.getCode() != 0) {
            loader.saveLastTime();
            return;
        }

        if (TextUtils.isEmpty(loader.result)) {
            OperateConfig.clearAll();
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(loader.result);
        }
        catch (JSONException e) {
            e.printStackTrace();
            OperateConfig.clearAll();
            return;
        }

        List<OperateItem> items = loader.parseConfig(json);
        // parseConfig returns one item per splash and scheme entry, so an empty list means the
        // reply had neither.
        if (items.size() > 0) {
            loader.downloadImages(items);
        }
    }

    @Override
    public void onError(NetroidError error) {
        loader.saveLastTime();
    }

}
