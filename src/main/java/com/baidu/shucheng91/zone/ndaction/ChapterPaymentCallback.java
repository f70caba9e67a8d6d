/*
 * Links a chapter payment to the BookOpener reached through its ChapterHandler. A success resolves
 * the local chapter file and posts code 0 with the callback info to the opener's resultHandler,
 * which leads to the reader intent being built. Result and failure statuses only set the busy flag
 * or post codes 1 or 3.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.os.Message;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentHandler;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

class ChapterPaymentCallback extends PaymentHandler {
	final ChapterHandler handler;

	ChapterPaymentCallback(
			ChapterHandler handler, Activity act, PaymentEntity entity) {
		super(act, entity);
		this.handler = handler;
	}

	@Override
	public boolean tryLocalPayment(PaymentEntity entity) {
		// The payment counts as already done locally when the file resolved from the notify URL
		// exists.
		String savePath = StoragePaths.resolvePath(entity.getNotifyUrl());
		return new File(savePath).exists();
	}

	@Override
	public void onPaymentSuccess(PaymentEntity entity) {
		handler.chapterAction.localPath =
				StoragePaths.resolvePath(ChapterListManager.resolveChapterFile(entity.getNotifyUrl()));
		Message msg = handler.chapterAction.resultHandler
				.obtainMessage();
		msg.what = 0;
		msg.obj = entity.getCallbackInfo();
		handler.chapterAction.resultHandler.sendMessage(msg);
	}

	@Override
	public void onPaymentResult(ResultMessage result, PaymentEntity entity) {
		if (result != null) {
			// Status 5 on an unpaid chapter marks the opener busy, so a later intent carries the
			// returnMsg extra.
			if (5 == result.getStatus()
					&& !handler.chapterAction.paid) {
				handler.chapterAction.busy = true;
			}
		}
	}

	@Override
	public void onPaymentFailed(ResultMessage result, PaymentEntity entity) {
		if (result != null) {
			// Status -11 posts code 1 and -90 posts code 3; a null result or any other status
			// posts nothing.
			if (result.getStatus() == -11) {
				handler.chapterAction.resultHandler
						.sendEmptyMessage(1);
			}
		}
		if (result != null && result.getStatus() == -90) {
			handler.chapterAction.resultHandler
					.sendEmptyMessage(3);
		}
	}
}
