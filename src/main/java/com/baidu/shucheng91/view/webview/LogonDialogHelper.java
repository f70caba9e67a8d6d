/*
 * Shows a non-cancelable alert listing app and device details when given one of two command
 * strings. The static builder also acts as a guard: while it is non-null no new dialog is shown,
 * and DialogDismissListener resets it when OK is pressed.
 */
package com.baidu.shucheng91.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.zone.login.UserInfoManager;

import app.device.SysInfo;

public class LogonDialogHelper {

    /**
     * Shared with DialogDismissListener, which nulls it on dismissal.
     */
    static AlertDialog.Builder dialogBuilder;

    public static void showLogonDialog(Context context, String data) {
        // A second call while a dialog is up is ignored.
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(context);
            // Not cancelable, so only the OK button, which also clears dialogBuilder, closes it.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("确定", new DialogDismissListener());
            dialogBuilder.setMessage(buildLogonInfo(data));
            dialogBuilder.create();
            dialogBuilder.show();
        }
    }

    private static String buildLogonInfo(String data) {
        StringBuilder strBuilder = new StringBuilder();
        // "*#qalogon#" adds user, install, network, screen and SIM or device identifiers;
        // "*#bdlogon#" lists only channel and build fields; any other string gives an empty
        // message.
        if ("*#qalogon#".equals(data)) {
            strBuilder.append("用户ID：").append(UserInfoManager.getUserId())
                    .append("\n渠道ID：").append(SysInfo.getChannelId(ApplicationInit.appContext))
                    .append("\nInstallID：").append(SysInfo.getInstallId(ApplicationInit.appContext))
                    .append("\n厂商：").append(Build.PRODUCT)
                    .append("\n基带：").append(Build.MANUFACTURER)
                    .append("\n机型：").append(Build.MODEL)
                    .append("\n安卓版本：").append(Build.VERSION.SDK_INT)
                    .append("\n接入点：").append(SysInfo.getNetworkType(ApplicationInit.appContext))
                    .append("\n屏幕宽：").append(SysInfo.getScreenWidth(ApplicationInit.appContext))
                    .append("\n屏幕高：").append(SysInfo.getScreenHeight(ApplicationInit.appContext))
                    .append("\nAppId：").append(SysInfo.getAppId(ApplicationInit.appContext))
                    .append("\nIMEI：").append(SysInfo.getImei(ApplicationInit.appContext))
                    .append("\n主IMSI：").append(SysInfo.getImsi(ApplicationInit.appContext))
                    .append("\nIMSI1：").append(SysInfo.getSdkDeviceIdBySlot(ApplicationInit.appContext, 0))
                    .append("\nIMSI2：").append(SysInfo.getSdkDeviceIdBySlot(ApplicationInit.appContext, 1));
        } else if ("*#bdlogon#".equals(data)) {
            strBuilder.append("渠道ID：").append(SysInfo.getChannelId(ApplicationInit.appContext))
                    .append("\n厂商：").append(Build.PRODUCT)
                    .append("\n基带：").append(Build.MANUFACTURER)
                    .append("\n机型：").append(Build.MODEL)
                    .append("\n安卓版本：").append(Build.VERSION.SDK_INT);
        }
        return strBuilder.toString();
    }

    public static boolean isLogonCommand(String data) {
        // Exact matches only; extra whitespace or different case is not a command.
        return !TextUtils.isEmpty(data) &&
                ("*#qalogon#".equals(data) || "*#bdlogon#".equals(data));
    }
}
