/*
 * Negative button of the 5500 purchase-success dialog. It marks the payment as count 4 and hands
 * the stored result to onPaymentResult without starting a purchase task.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shucheng91.common.ResultMessage;

class PaymentFailCancelListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    PaymentFailCancelListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        // Setting both the handler's status and the entity count to 4 matches the first half of
        // submitPayment(true).
        handler.paymentStatus = 4;
        handler.paymentEntity.setCount(4);

        ResultMessage resultMessage = handler.resultExtras.getParcelable("code_result_message");

        if (resultMessage == null) {
            resultMessage = new ResultMessage(-90);// 没有数据就用空的，表示用户取消！
        }

        handler.onPaymentResult(resultMessage, handler.paymentEntity);
    }
}
