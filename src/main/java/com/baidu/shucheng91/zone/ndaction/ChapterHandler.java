/*
 * Runs on the given looper and reacts to message codes sent while a BookOpener opens a chapter,
 * reading and writing the opener's shared state (localPath, book, request, result, intent, busy,
 * paid). Codes 0 and 2 build a TextViewerActivity intent for a local .txt chapter and forward it
 * to the opener's messageHandler. Code 3 hides the waiting dialog. Code 4 starts a chapter payment
 * whose success posts code 0 to the opener's resultHandler. The opener must have set localPath,
 * book and request before codes 0 or 2 arrive.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentHandler;
import com.baidu.shucheng91.zone.ResTypeParser;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.util.Logger;

class ChapterHandler extends Handler {
	/** 书籍操作类 小说动作类 */
	final BookOpener chapterAction;

	/**
	 * 初始化类
	 * 
	 * @param looper
	 *            消息执行
	 */
	ChapterHandler(BookOpener chapterAction, Looper looper) {
		super(looper);
		this.chapterAction = chapterAction;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 0 differs from 2 only in first hiding the waiting dialog; both then share the
		// intent-building path below.
		case 0:
		case 2:
			Activity activity;
			if (msg.what == 0) {
				activity = chapterAction.getActivity();
				if (activity != null && activity instanceof BaseActivity) {
					// In debug mode the waiting dialog is left showing.
					if (!BookOpener.debugMode) {
						((BaseActivity) activity).hideWaiting();
					}
				}
			}
			String path = chapterAction.localPath;
			Logger.debug("..............path = " + path);

			// A null localPath, or one not ending in .txt, ends the case here with no intent
			// built.
			if (path != null) {
				String bookID = chapterAction.book
						.getId();
				String siteID = chapterAction.book.getSiteId();
				String chapterURL = chapterAction.book
						.getDownloadUrl();
				if (path.endsWith(".txt")) {
					// 打开本地txt文件
					chapterAction.intent = new Intent(
							chapterAction.getActivity(), TextViewerActivity.class);
					chapterAction.intent.putExtra("absolutePath", path);
					chapterAction.intent.putExtra("ro", true);
					chapterAction.intent
							.putExtra("from", "chapteractivity");
					chapterAction.intent.putExtra("chapterIndex",
							chapterAction.chapterIndex);
					chapterAction.intent.putExtra("siteID", siteID);
					chapterAction.intent.putExtra("bookID", bookID);
					chapterAction.intent.putExtra("siteFlag", 1);
					// returnMsg is added only when busy was set, which ChapterPaymentCallback does
					// on payment status 5 for an unpaid chapter; msg.obj is then the payment's
					// callback info posted with code 0.
					if (chapterAction.busy) {
						if (msg.obj != null)
							chapterAction.intent.putExtra("returnMsg", msg.obj
									.toString());
					}
					chapterAction.intent.putExtra("chapterURL", chapterURL);
					// Resume data depends on where the request came from: with no result the
					// reader starts at offset 0 with the request string as the URL; position 1
					// reads a FavoriteBook, 2 a BookRecord and any other a HistoryEntry, so result
					// must match the position or the cast throws ClassCastException.
					if (chapterAction.result == null) {
						chapterAction.intent.putExtra("key_primeval_url",
								chapterAction.request.toString());
						chapterAction.intent.putExtra("actualOffset", 0);
					} else if (chapterAction.request.getPosition() == 1) {
						FavoriteBook book = (FavoriteBook) chapterAction.result;
						chapterAction.intent.putExtra("key_primeval_url",
								book.getName());
						chapterAction.intent.putExtra("location",
								book.getUpdateTime());
						chapterAction.intent.putExtra("sectOffset",
								book.getSortIndex());
						chapterAction.intent.putExtra("actualOffset",
								book.getChapterCount());
					} else if (chapterAction.request.getPosition() == 2) {
						BookRecord book = (BookRecord) chapterAction.result;
						chapterAction.intent.putExtra("key_primeval_url",
								book.getFilePath());
						chapterAction.intent.putExtra("location",
								book.getLastReadTime());
						chapterAction.intent.putExtra("sectOffset",
								book.getPages());
						chapterAction.intent.putExtra("actualOffset",
								(int) book.getMarkOffset());
					} else {
						HistoryEntry book = (HistoryEntry) chapterAction.result;
						chapterAction.intent.putExtra("key_primeval_url",
								book.getBookPath());
						chapterAction.intent.putExtra("location",
								book.getLastReadTime());
						chapterAction.intent.putExtra("sectOffset",
								book.getPages());
						chapterAction.intent.putExtra("actualOffset",
								book.getPercent());
					}
					// The key_auto_scroll extra is added only when autoScroll is on, and then it
					// is false.
					if (chapterAction.autoScroll) {
						// 防止自动滚动
						chapterAction.intent.putExtra(
								"key_auto_scroll", false);
					}
					// The forward code depends on position: position 1 uses 3 when the current
					// activity is a ROChapterActivity and 2 otherwise, position 2 always uses 3,
					// and any other uses 2; the intent travels as msg.obj.
					Message handlerMessage = null;
					if (chapterAction.request.getPosition() == 1) {
						handlerMessage = chapterAction.messageHandler
								.obtainMessage(
										chapterAction.getActivity() instanceof ROChapterActivity ? 3
												: 2,
										chapterAction.intent);
					} else if (chapterAction.request.getPosition() == 2) {
						handlerMessage = chapterAction.messageHandler
								.obtainMessage(
										3,
										chapterAction.intent);
					} else {
						handlerMessage = chapterAction.messageHandler
								.obtainMessage(2,
										chapterAction.intent);
					}
					chapterAction.messageHandler.sendMessage(handlerMessage);
				}
			}
			break;
		case 3:
			// 隐藏等待框
			activity = chapterAction.getActivity();
			if (activity != null && activity instanceof BaseActivity) {
				if (!BookOpener.debugMode) {
					((BaseActivity) activity).hideWaiting();
				}
			}
			break;
		case 4:
			// Builds a payment entity for the current chapter, with the resource type parsed from
			// the request string, and hands it to ChapterPaymentCallback, which keeps this handler
			// to reach the opener's state; the activity must be a BaseActivity or the cast throws.
			PaymentEntity entity = chapterAction.chapterLoader
					.buildPaymentEntity(
							chapterAction.chapter, chapterAction
									.filePath, ResTypeParser
									.parseResType(chapterAction.request
											.toString()), chapterAction.paid);
			PaymentHandler ph = new ChapterPaymentCallback(this,
					(BaseActivity) chapterAction.getActivity(), entity);
			ph.setDownloadKey(chapterAction.downloadDir);
			ph.startPayment();
			break;
		default:
			break;
		}
	}

}
