/*
 * Routes clicks from the shelf panel views: a read-progress item carrying history_data opens that
 * book through ShelfPanelController.openBook. Any other non-empty action is parsed, and its URL is
 * opened in a web view.
 */
package com.baidu.shucheng.ui.shelf;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.style.view.StyleActionListener;

import java.io.Serializable;

class ShelfStyleClickHandler implements StyleActionListener {
	final ShelfPanelController controller;

	ShelfStyleClickHandler(ShelfPanelController controller) {
		this.controller = controller;
	}

	@Override
	public void onAction(FormStyle style, String action, View sender, Bundle options) {
			if(style==FormStyle.READ_PROGRESS && options!=null){
				Serializable item = options.getSerializable("history_data");
				if(item!=null){
					HistoryEntry history = (HistoryEntry)item;
					controller.openBook(history);
				}
			}
			else {
				if (TextUtils.isEmpty(action) == false) {
					NdActionData2 actionData = NdActionData2.parse(action);
					// A URL that still carries the inner_open marker, which ShelfAdLoadCallback
					// adds for url type 0 ads, has the marker removed and is wrapped by
					// getBookShelfAdvJumpUrl before it is opened.
					if (!TextUtils.isEmpty(actionData.getUrl()) && actionData.getUrl().indexOf("&inner_open=@inner_open") >= 0) {
						actionData.setUrl(NetParameters.getBookShelfAdvJumpUrl(actionData.getUrl().replace("&inner_open=@inner_open", "")));
					}
					CommWebViewActivity.openUrl(controller.activity, actionData.getUrl());
				}
			}
	}
}
