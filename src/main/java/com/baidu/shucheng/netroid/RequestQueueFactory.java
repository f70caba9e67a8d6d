/*
 * Builds and starts a Netroid RequestQueue whose HTTP stack sends a user agent of package name and
 * version code. The user agent is resolved first, then the stack is picked by platform level and
 * wrapped in a UTF-8 BasicNetwork. The network goes with the caller's disk cache into a queue that
 * is already started when returned.
 */
package com.baidu.shucheng.netroid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.stack.HttpClientStack;
import com.duowan.mobile.netroid.stack.HttpStack;
import com.duowan.mobile.netroid.stack.HurlStack;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;

public class RequestQueueFactory {
    public static RequestQueue newRequestQueue(Context context, DiskCache cache) {

        String userAgent = "netroid/0";
        // If the package lookup throws NameNotFoundException, the "netroid/0" fallback stays;
        // otherwise, for example, package "a.b" with version code 12 gives "a.b/12".
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack;
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack(userAgent, null);
        } else {
            stack = new HttpClientStack(userAgent);
        }

        BasicNetwork network = new BasicNetwork(stack, "UTF-8");

        RequestQueue queue = new RequestQueue(network, 4, cache);
        // Started here, so callers can add requests as soon as it is returned.
        queue.start();
        return queue;
    }
}
