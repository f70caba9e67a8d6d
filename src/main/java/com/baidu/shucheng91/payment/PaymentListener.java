package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.common.ResultMessage;

/**
 * 支付回调接口
 * 
 * 
 */
public interface PaymentListener {

    /**
     * 回调
     * @param message 处理的结果
     */
    void onResult(ResultMessage message);

    /**
     * 步骤回调
     * 
     * @param link String, 下载路径
     * @param title String, 资源名称
     * @param type int, 商品类型
     */
    void onProgress(String link, String title, int type);

}
