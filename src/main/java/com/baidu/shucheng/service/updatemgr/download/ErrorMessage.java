/*
 * One entry in the ErrorMessages table: a numeric code, three localized texts chosen by locale,
 * and a reference to the owning table.
 */
package com.baidu.shucheng.service.updatemgr.download;

class ErrorMessage {
    final ErrorMessages owner;
    int code;
    String zhCnText;
    String enText;
    String zhTwText;

    ErrorMessage(ErrorMessages errorMessages, int code, String zhCnText, String enText, String zhTwText) {
        this.owner = errorMessages;
        this.code = code;
        this.zhCnText = zhCnText;
        this.enText = enText;
        this.zhTwText = zhTwText;
        return;
    }
}
