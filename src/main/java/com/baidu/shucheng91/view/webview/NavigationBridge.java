package com.baidu.shucheng91.view.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.db.ChapterDb;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;

import org.json.JSONObject;

public class NavigationBridge {

    private WebView webView;
    private Context context;

    public NavigationBridge(WebView webView) {
        this.webView = webView;
        context = webView.getContext();
    }

    public void dispatchAction(String act, JSONObject params) {
        if (TextUtils.isEmpty(act)) {
            return;
        }
        try {
            if ("common_webview".equals(act)) {
                String url = params.getString("url");
                Intent intent = new Intent(context, CommWebViewActivity.class);
                intent.putExtra("url", NetParameters.getUrl(url));
                context.startActivity(intent);
            } else if ("common_pop_webview".equals(act)) {
                String url = params.getString("url");
                ((BaseActivity) context).showWebPopup(NetParameters.getUrl(url));
            } else if ("chapter_list".equals(act)) {
                openChapterList(params.getString("bookId"), params.getString("bookName"), false);
            } else if ("batch_buy".equals(act)) {
                openChapterList(params.getString("bookId"), params.optString("bookName"), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkBookPurchase(String bookId) {
        ChapterDb chapterDb = new ChapterDb();
        chapterDb.open(this.context);
        try {
            if (chapterDb.checkPurchase("", bookId) == 1) {
                AppUtils.setPurchaseHintFlag(false);
            } else {
                AppUtils.setPurchaseHintFlag(true);
            }
        } finally {
            chapterDb.close();
        }
    }

    private void openChapterList(String bookId, String bookName, boolean showContentMenu) {
        if (!TextUtils.isEmpty(bookId)) {
            try {
                checkBookPurchase(bookId);
                NdActionData2 data = NdActionData2.parse("ndaction:readonline(" + NetParameters.getBookInnerUrl(bookId, bookName) + ")");
                Intent intent = new Intent(context,
                        showContentMenu ? TROChapterActivity.class
                                : ROChapterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bookid", bookId);
                bundle.putString("bookname", bookName);
                intent.putExtra("is_read_online", true);
                bundle.putString("key_primeval_url", data.getRaw());
                intent.putExtra("show_Content_Menu", showContentMenu);
                intent.putExtra("key_create_ndl", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
