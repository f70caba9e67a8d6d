/*
 * Reads the app's own package info with the GET_SIGNATURES flag through the package manager and
 * reduces the first signature to its hashCode. The class also holds two public, mutable static
 * fields.
 */
package com.baidu.shucheng.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 签名获取类
 */
@SuppressWarnings({"unused", "UnusedDeclaration"})
public class SignatureHelper {

    public static int seed = -104156187;
    public static byte encodedBytes[] = {-26,
            -126, -88, -27, -82, -119, -24, -93, -123, -26, -104, -81, -25, -101,
            -105, -25, -119, -120, -27, -70, -108, -25, -108, -88, -17, -68, -116,
            -24, -81, -73, -27, -82, -119, -24, -93, -123, -27, -82, -104, -26,
            -106, -71, -25, -119, -120, -26, -100, -84
    };

    /**
     * 返回应用第一个签名的hashCode，获取失败时返回0
     * */
    public static int getSignatureHash(Context context) {
        int signatureHash = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Any exception, including a missing package or a null or empty signatures array,
            // leaves the result at 0, so a caller cannot tell a failure from a real hash of 0.
            Signature sig = pi.signatures[0];
            signatureHash = sig.hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatureHash;
    }

}
