/*
 * Maps numeric codes to user-facing text for the update download flow, picking the language from
 * the default locale. One lazily created instance holds a fixed table built in its field
 * initializer, and the static getMessage delegates to that instance's lookupMessage. Codes 99 to
 * 121 each appear once, and an unknown code yields an empty string.
 */
package com.baidu.shucheng.service.updatemgr.download;

import java.util.Locale;

public class ErrorMessages {
    /**
     * Created on the first getMessage call and then kept.
     */
    private static ErrorMessages instance = null;

    /**
     * Each entry gets this instance as owner. Order does not matter because lookup scans the whole
     * array.
     */
    private ErrorMessage[] messages = {
            new ErrorMessage(this, 99, "JSON解析异常", "json exception", "JSON解析異常"),
            new ErrorMessage(this, 100, "服务器内部错误", "server connect error", "服務器內部錯誤"),
            new ErrorMessage(this, 101, "url路径错误", "The url path is wrong.", "url路徑錯誤"),
            new ErrorMessage(this, 102, "访问网络异常", "NetWork connection is wrong", "訪問網絡異常"),
            new ErrorMessage(this, 103, "文件不存在", "The file is not exist", "文件不存在"),
            new ErrorMessage(this, 104, "下载文件失败", "download file error", "下載文件失敗"),
            new ErrorMessage(this, 105, "文件不是APK", "The type of file is not APK", "文件不是APK"),
            new ErrorMessage(this, 106, "版本检查中，请稍候！", "Checking Version of app, please wait a moment", "版本檢查中，請稍候！"),
            new ErrorMessage(this, 107, "协议不支持", "The protocol is not supported", "協議不支持"),

            new ErrorMessage(this, 108, "更新提示", "Update Prompt", "更新提示"),
            new ErrorMessage(this, 109, "退出软件", "Cancel", "退出軟件"),
            new ErrorMessage(this, 110, "更新", "Update", "更新"),

            new ErrorMessage(this, 111, "当前已经是最新版本", "The app is the latest version", "當前已經是最新版本"),
            new ErrorMessage(this, 112, "确定", "OK", "確定"),
            new ErrorMessage(this, 113, "已在wifi环境下准备好更新，点击安装", "The app prepared the lastest app in wifi network state, please click to update", "程序已經在wifi環境下為您準備好更新，點擊進行更新"),

            new ErrorMessage(this, 114, "升级提醒", "Update Alert", "升級提醒"),
            new ErrorMessage(this, 115, "下次再说", "update next time", "下次再說"),

            new ErrorMessage(this, 116, "下载完成", "download completed", "下載完成"),
            new ErrorMessage(this, 117, "下载取消", "download canceled", "下載取消"),
            new ErrorMessage(this, 118, "下载失败", "download failed", "下載失敗"),
            new ErrorMessage(this, 119, "开始下载", "start downloading", "開始下載"),
            new ErrorMessage(this, 120, "升级包正在下载", "update is downloading", "升級包正在下載"),
            new ErrorMessage(this, 121, "新版Novelia发布", "Novelia New Verison Release", "新版Novelia發佈")
    };

    private static ErrorMessages getInstance() {
        if (instance == null)
            instance = new ErrorMessages();
        return instance;
    }

    public static String getMessage(int errorCode) {
        return getInstance().lookupMessage(errorCode);
    }

    /**
     * False for null, empty or whitespace-only input: "  " gives false and " a " gives true.
     */
    public static boolean isNotBlank(String str) {
        return str != null && !"".equals(str.trim());
    }

    /**
     * Starts from a placeholder with code 0 and empty texts, so a code missing from the table
     * returns "".
     */
    private String lookupMessage(int errorCode) {
        ErrorMessage message = new ErrorMessage(this, 0, "", "", "");
        ErrorMessage[] messageArray = this.messages;

        // The scan never stops early, so if two entries shared a code the later one would win.
        for (int i = 0;i < messageArray.length; i++) {
            ErrorMessage msg = messageArray[i];

            if (errorCode == msg.code) {
                message = msg;
            }
        }

        // zh with country CN gets zhCnText, and zh with any other country, such as TW or HK, gets
        // zhTwText. en gets enText, and every other language falls back to zhCnText, so fr_FR also
        // gets zhCnText.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                return message.zhCnText;
            } else {
                return message.zhTwText;
            }
        } else if (Locale.getDefault().getLanguage().equals("en")) {
            return message.enText;
        }


        return message.zhCnText;
    }
}
