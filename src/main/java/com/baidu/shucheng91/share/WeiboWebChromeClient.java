/*
 * Shows a loaded page's title in the dialog's title label and reapplies the skin colour filter so
 * that the new text follows the current skin; the base handling runs first.
 */
package com.baidu.shucheng91.share;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.shucheng91.skin.SkinColorFilter;

class WeiboWebChromeClient extends WebChromeClient {
  final WeiboDialog dialog;

  WeiboWebChromeClient(WeiboDialog paramWeiboDialog) {
    this.dialog = paramWeiboDialog;
  }

  @Override
  public void onReceivedTitle(WebView paramWebView, String paramString) {
    super.onReceivedTitle(paramWebView, paramString);
    // Skipped when the dialog has no title label.
    if (this.dialog.titleLabel != null) {
      this.dialog.titleLabel.setText(paramString);
      SkinColorFilter.getInstance().applyToView(this.dialog.titleLabel, false);
    }
  }
}
