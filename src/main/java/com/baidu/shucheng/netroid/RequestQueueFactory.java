package com.baidu.shucheng.netroid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.duowan.mobile.netroid.ae;
import com.duowan.mobile.netroid.c.c_2;
import com.duowan.mobile.netroid.c.d;

public class RequestQueueFactory {
    public static ae newRequestQueue(Context context, com.duowan.mobile.netroid.a.a_2 cache) {

        String userAgent = "netroid/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        c_2 stack;
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new d(userAgent, null);
        } else {
            stack = new com.duowan.mobile.netroid.c.a_2(userAgent);
        }

        com.duowan.mobile.netroid.d.a_2 network = new com.duowan.mobile.netroid.d.a_2(stack, "UTF-8");

        ae queue = new ae(network, 4, cache);
        queue.a();
        return queue;
    }
}
