/*
 * Drives a purchase as a chain of Handler messages: startPayment posts 5000, and each step in
 * handleMessage either posts the next code, shows a dialog whose buttons post one, or starts an
 * async task whose callback feeds dispatchResult. The latest ResultMessage is kept in resultExtras
 * under "code_result_message", where later steps and the listener classes read it. Those listeners
 * also share payDialog, paymentEntity and activity. pendingMessage records the last code sent, and
 * advanceStep adds 100 to it, so advanceStep relies on an earlier post. Subclasses decide what
 * local payment, success, failure and a result mean.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.NumberChecker;
import com.baidu.shucheng91.zone.ZoneState;
import com.baidu.shucheng91.zone.account.ActionGate;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.baidu.shucheng91.zone.novelzone.ChapterCallback;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;
import com.baidu.shucheng91.zone.purchase.DownloadBarController;
import com.baidu.shucheng91.zone.purchase.SaleDialogViews;
import com.nd.android.pandareaderlib.util.Logger;

public abstract class PaymentHandler extends Handler {
    /**
     * Copied from the entity's count at bind time and set to 4 on retry or cancel; step 6700 shows
     * its retry dialog only when this is 8.
     */
    int                     paymentStatus;
    /**
     * Sale dialog built by showPayDialog; the close and view-click listeners dismiss it.
     */
    CommonDialog            payDialog;
    /**
     * Each of these counters allows one automatic retry in step 6300, recharge for code 10001 and
     * session for code 10002; both are cleared when 4800, 4900 or 5000 runs.
     */
    private int             rechargeRetryCount;
    private int             sessionRetryCount;
    /**
     * Passed to the purchase task in submitPayment; ResultPaymentCallback replaces it with the
     * directory name of the pay type it learns.
     */
    String                  downloadKey;
    ChapterCallback         chapterCallback;
    Activity                activity;
    /**
     * Holds the latest ResultMessage under "code_result_message". dispatchResult writes it and
     * most steps read it, and reads return null before the first result arrives.
     */
    Bundle                  resultExtras = new Bundle();
    PaymentEntity           paymentEntity;
    /**
     * Last posted step code, written by every posting method before it sends.
     */
    public int              pendingMessage    = Integer.MIN_VALUE;
    DownloadBarController   paymentHelper;
    /**
     * These listeners are built once per handler and reused by every dialog it shows.
     */
    public DialogInterface.OnKeyListener keyListener = new PaymentKeyListener(this);
    private DialogInterface.OnClickListener cancelListener = new PaymentDialogCancelListener(this);
    private DialogInterface.OnClickListener confirmPayListener = new PaymentDialogConfirmListener(this);
    private DialogInterface.OnClickListener retryListener =new PaymentFailCancelListener(this);

    /**
     * Package-level relays so the callback classes can reach the private dispatchResult and
     * submitPayment.
     */
    static void relayResult(PaymentHandler handler, ResultMessage message) {
        handler.dispatchResult(message);
    }

    static void relaySubmitPayment(PaymentHandler handler, boolean retry) {
        handler.submitPayment(retry);
    }

    /**
     * Uses the price string resource by default; only when payUrl is exactly "true" is the message
     * built by filling ph0 with the '_'-separated values of nid.
     */
    public static String buildPayMessage(Activity activity, String payUrl, String price, final String ph0, final String nid) {
        String message = activity.getString(R.string.pay_need, price);
        if ("true".equals(payUrl)) {
            message = fillPlaceholders(ph0, nid);
        }
        return message;
    }

    // 用 passAtrbutes 中以 "_" 分隔的各项依次替换 pattern 里的 {0}、{1}…
    public static String fillPlaceholders(String pattern, String passAtrbutes) {
        // A null or empty pattern or attribute string returns the pattern unchanged.
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(passAtrbutes)) {
            return pattern;
        }

        String[] attributes = passAtrbutes.split("_");

        if (attributes != null && attributes.length > 0) {
            for (int i = 0; i < attributes.length; i++) {
                // Example: the pattern "Buy {0} for {1}" with "Ch3_20" becomes "Buy Ch3 for 20"; a
                // placeholder with no matching value stays as it is.
                pattern = pattern.replaceAll("\\{" + i + "\\}", attributes[i]);
            }
        }

        return pattern;
    }

    /**
     * Binding happens here, so paymentStatus reflects the entity's count only as it was at
     * creation.
     */
    public PaymentHandler(Activity activity, PaymentEntity paymentEntity) {
        bindPayment(activity, paymentEntity);
    }

    public void setPaymentHelper(DownloadBarController paymentHelper) {
        this.paymentHelper = paymentHelper;
    }

    public void setChapterCallback(ChapterCallback chapterCallback) {
        this.chapterCallback = chapterCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // 4800: success; count becomes 4 before the subclass sees it.
            case 4800:
                paymentEntity.setCount(4);
                resetRetryCounters();
                onPaymentSuccess(paymentEntity);
                break;
            // 4900: the failure end state; it uses the stored result or a new one with status -90.
            case 4900:
                ResultMessage resultMessage = resultExtras.getParcelable("code_result_message");

                if (resultMessage == null) {
                    resultMessage = new ResultMessage(-90);
                }

                resetRetryCounters();
                this.onPaymentFailed(resultMessage, paymentEntity);
                break;
            // 5000: first step. A local payment reports success directly and records 4800 as the
            // current step; otherwise advanceStep turns 5000 into 5100.
            case 5000: {
                resetRetryCounters();

                if (tryLocalPayment(paymentEntity)) {
                    pendingMessage = 4800;

                    onPaymentSuccess(paymentEntity);
                } else {
                    advanceStep();
                }
                break;
            }
            // 5100: counts 1 and 4 skip the ActionGate check and go to the request step 5300.
            // Others wait for ActionGate, whose PaymentRetryTask callback advances 5100 to 5200.
            case 5100: {
                if (paymentEntity.getCount() == 1 || paymentEntity.getCount() == 4) {
                    postStep(5300);
                    break;
                }

                ActionGate.getInstance().performAction(activity, new PaymentRetryTask(this));
                break;
            }

            // 5200: prompt step. A prompt appears only when the retry count is 0 and the count is
            // 8; any other entity goes straight to 5300.
            case 5200: {
                if (paymentEntity.getRetryCount() == 0 && paymentEntity.getCount() == 8) {
                    // Pay way 6 uses the sale dialog when the lasting hint flag is set and builds
                    // the DownloadBarController only once. Other pay ways get a plain dialog whose
                    // pay button posts 5300 and whose cancel button posts 4900.
                    if (paymentEntity.getPayWay() == 6) {
                        if (!AppUtils.getPurchaseHintFlag()) {
                            postStep(5300);
                        } else {
                            if (paymentHelper == null) {
                                paymentHelper = new DownloadBarController(activity, paymentEntity.getOrderNo(), paymentEntity.getPayWay(), paymentEntity.getGoodsDesc(), new ChapterCatalogManager());
                            }
                            String message = buildPayMessage(activity, paymentEntity.getAttach(), paymentEntity.getGoodsPrice(), paymentEntity.getSubject(), paymentEntity.getRemark());
                            if (activity instanceof TextViewerActivity) {
                                TextViewerActivity readActivity = (TextViewerActivity) activity;
                                readActivity.onPayDialogShow();
                            }
                            showPayDialog(message, true);
                        }
                    } else {
                        String message = buildPayMessage(activity, paymentEntity.getAttach(), paymentEntity.getGoodsPrice(), paymentEntity.getSubject(), paymentEntity.getRemark());
                        // A non-empty pay url is shown as the dialog text in place of the built
                        // message.
                        String url = (!TextUtils.isEmpty(paymentEntity.getPayUrl()) ? paymentEntity.getPayUrl() : message);

                        DialogBuilder builder = new DialogBuilder(activity);
                        builder.title(R.string.hite_humoral)
                                .message(url)
                                .positiveButton(R.string.button_pay, confirmPayListener)
                                .negativeButton(R.string.cancel, cancelListener);
                        builder.keyListener(keyListener);
                        builder.showDialog();
                    }
                } else {
                    postStep(5300);
                }
                break;
            }
            // 5300: sends the payment request. ResultPaymentCallback later hides the waiting
            // indicator and passes the result to dispatchResult, which chooses the next step.
            case 5300: {
                if (!(activity instanceof PurchaseHintActivity)) {
                    ((BaseActivity) activity).showWaiting(0);
                }

                PaymentUtils.wrapListener(new ResultPaymentCallback(this)).execute(new PaymentEntity[] { paymentEntity });
                break;
            }

            // 5400: retry dialog; try again goes back to the prompt step 5200, and cancel ends in
            // 4900.
            case 5400: {
                PaymentDialogBuilder builder = new PaymentDialogBuilder(activity);
                ResultMessage retryMessage = this.resultExtras.getParcelable("code_result_message");
                builder.setPositiveButton(R.string.try_again, new RetryPaymentListener(this));
                builder.setNegativeButton(R.string.common_button_cancel_2, cancelListener);
                DialogBuilder dialogBuilder = builder.createDialog(R.string.hite_humoral, retryMessage, R.string.payment_again);
                dialogBuilder.showDialog();
                break;
            }

            // 5500: reached when a result has status 5.
            case 5500:

                // 购买成功
                if (paymentEntity.getCount() == 8 && (paymentEntity.getPayWay() != 6)) {
                    // For count 8 with a pay way other than 6, this records the purchased chapter
                    // ids, removes the cached file and shows the success dialog; confirm resubmits
                    // and cancel only reports the result.
                    PaymentUtils.getPurchasedChapterIds(this.paymentEntity);
                    PaymentUtils.removeCachedFile(paymentEntity);

                    PaymentDialogBuilder builder = new PaymentDialogBuilder(activity);
                    ResultMessage dialogMessage = resultExtras.getParcelable("code_result_message");
                    builder.setPositiveButton(R.string.common_btn_confirm, new BookshopReturnListener(this));
                    builder.setNegativeButton(R.string.common_button_cancel_2, retryListener);
                    DialogBuilder pdlg = builder.createDialog(R.string.hite_humoral, dialogMessage, R.string.payment_seccuss);

                    try {
                        pdlg.showDialog();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else {
                    // Otherwise the purchase task starts at once, and pay way 6 first reports the
                    // result through onPaymentResult.
                    submitPayment(paymentEntity.getPayWay() == 6);
                }
                break;
            // 6100: toasts the result's pay id when it is not empty, otherwise a download-failed
            // text, then fails through 4900.
            case 6100: {
                ResultMessage failMessage = (ResultMessage) this.resultExtras.getParcelable("code_result_message");
                String text = failMessage.getPayId();

                if (!TextUtils.isEmpty(text)) {
                    Toaster.showShort(text);
                } else {
                    Toaster.showResource(R.string.download_fail);
                }

                this.postStep(4900);
                break;
            }
            // 6300: reached for status -12; with no stored result the status stays -90 and falls
            // to 4900. Example: message "10002" retries the session once via 5100 and a second
            // "10002" goes to 6500. Message "10001" opens recharge once via 6400. Any other
            // number, or non-numeric text, goes to 6500.
            case 6300: {
                ResultMessage result = (ResultMessage) resultExtras.getParcelable("code_result_message");

                int status = -90;

                if (result != null) {
                    status = result.getStatus();
                }

                // 自动跳转充值
                if (status == -12) {
                    String codeText = result.getMessage();

                    if (NumberChecker.isNumber(codeText)) {
                        int code = Integer.parseInt(codeText);

                        switch (code) {
                            case 10002: {
                                if (sessionRetryCount < 1) {
                                    postStep(5100);
                                    sessionRetryCount++;
                                } else {
                                    Logger.e("-- sever sessionId estimate error! --");
                                    postStep(6500);
                                }

                                break;
                            }
                            case 10001: {
                                if (rechargeRetryCount < 1) {
                                    postStep(6400);
                                    rechargeRetryCount++;
                                } else {
                                    Logger.e("-- sever recharg error! --");
                                    postStep(6500);
                                }

                                break;
                            }
                            default:
                                postStep(6500);
                                break;
                        }
                    } else {
                        postStep(6500);
                    }
                } else {
                    postStep(4900);
                }
                break;
            }
            // 6400: opens the recharge web page for the first pay item's id. No further step is
            // posted, so the chain waits here until another post arrives.
            case 6400: {
                new ShareDialogListener(this);
                ResultMessage payMessage = (ResultMessage) this.resultExtras.getParcelable("code_result_message");

                // 打开第一个支付项的充值页面
                if (payMessage.getPayItems() != null && !payMessage.getPayItems().isEmpty() && payMessage.getPayItems().get(0) != null) {
                    CommWebViewActivity.start(activity, NetParameters.getRechargeUrl(((PayItem) payMessage.getPayItems().get(0)).getId()));
                }
                break;
            }
            // 6500: shows the stored result, then ends in failure.
            case 6500: {
                PaymentUtils.showResultMessage((ResultMessage) this.resultExtras.getParcelable("code_result_message"));
                postStep(4900);
                break;
            }
            // 6600: reached for status -14; its only button posts 4900.
            case 6600: {
                PaymentDialogBuilder builder = new PaymentDialogBuilder(activity);
                final ResultMessage rechargeMessage = this.resultExtras.getParcelable("code_result_message");
                builder.setPositiveButton(R.string.common_btn_confirm, new ResultDismissListener(this));
                DialogBuilder rdlg = builder.createDialog(R.string.hite_humoral, rechargeMessage, R.string.recharge_session_fail);
                rdlg.showDialog();
                break;
            }

            // 6700: with paymentStatus 8 it shows a pay-failed dialog (try again posts 5300,
            // cancel posts 4900); any other status resends 5300 at once.
            case 6700: {
                if (paymentStatus == 8) {
                    PaymentDialogBuilder builder = new PaymentDialogBuilder(activity);
                    final ResultMessage dialogMessage = this.resultExtras.getParcelable("code_result_message");
                    builder.setPositiveButton(R.string.try_again, new PurchaseRetryListener(this));
                    builder.setNegativeButton(R.string.common_button_cancel_2, cancelListener);
                    DialogBuilder pdlg = builder.createDialog(R.string.hite_humoral, dialogMessage, R.string.pay_fail);
                    pdlg.showDialog();
                } else {
                    this.postStep(5300);
                }

                break;
            }
            // 6800: posted by DownloadPaymentCallback on each progress call, and with count 4
            // every such message reports success. If ZoneState is enabled, the download is parked
            // there and the flag is turned off. So only the first message after enabling is
            // parked, and later ones start downloads directly.
            case 6800: {
                if (paymentEntity.getCount() == 4) {
                    onPaymentSuccess(paymentEntity);
                }

                if (msg.obj != null && msg.obj instanceof DownloadData) {
                    if (ZoneState.getInstance().isEnabled()) {
                        ZoneState.getInstance().setEnabled(false);
                        ZoneState.getInstance().setDownloadData((DownloadData) msg.obj);
                    } else {
                        NdActionLauncher.startDownload(activity, (DownloadData) msg.obj);
                    }
                }
                break;
            }
        }
    }

    /**
     * Resets the temporary hint flag to false and the lasting one to true. The dialog is built
     * only when paymentHelper is set, and it replaces one that is still showing.
     */
    private void showPayDialog(final String message, boolean inBookReading) {
        VisibilityListener saleVisibilityListener = new VisibilityListener(this);
        DialogDismissListener dismissListener = new DialogDismissListener(this);
        PaymentCloseListener saleCloseListener = new PaymentCloseListener(this);
        PaymentViewClickListener viewClickListener = new PaymentViewClickListener(this);
        AppUtils.setPurchaseHintTmpFlag(false);
        AppUtils.setPurchaseHintFlag(true);

        if (paymentHelper != null) {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }

            payDialog = SaleDialogViews.createSaleDialog(activity, message, saleVisibilityListener, dismissListener, saleCloseListener, viewClickListener, paymentHelper.getSource(), paymentHelper.getType(), inBookReading, paymentHelper.canDownload());
        }
    }

    public void setDownloadKey(String key) {
        this.downloadKey = key;
    }

    /**
     * This method, advanceStep, postStep and restartFromBegin all store the code in pendingMessage
     * before sending, which advanceStep depends on.
     */
    public void startPayment() {
        pendingMessage = 5000;
        this.sendEmptyMessage(pendingMessage);
    }

    // 进入下一步：消息码加 100
    public void advanceStep() {
        // Example: after 5000 this posts 5100, and after 5100 it posts 5200.
        pendingMessage += 100;
        this.sendEmptyMessage(pendingMessage);
    }

    public void postStep(int what) {
        pendingMessage = what;
        this.sendEmptyMessage(pendingMessage);
    }

    /**
     * Posts 4800, which reports success.
     */
    public void restartFromBegin() {
        pendingMessage = 4800;
        this.sendEmptyMessage(pendingMessage);
    }

    public void checkPayment() {
        this.postStep(5200);
    }

    /**
     * Stores the result first so the posted step can read it. Status 0 goes to 4800, 5 to 5500,
     * -14 to 6600, -12 to 6300, -90 to 4900, and anything else to 6500.
     */
    private void dispatchResult(ResultMessage resultMessage) {
        this.resultExtras.putParcelable("code_result_message", resultMessage);
        int status = resultMessage.getStatus();

        switch (status) {
            case 0:{
                restartFromBegin();
                break;
            }

            case 5:{
                postStep(5500);
                break;
            }

            case -14:{
                postStep(6600);
                break;
            }

            case -12:{
                postStep(6300);
                break;
            }
            case -90:{
                postStep(4900);
                break;
            }
            default:{
                postStep(6500);
                break;
            }
        }
    }

    private void bindPayment(Activity activity, PaymentEntity paymentEntity) {
        this.activity = activity;
        this.paymentEntity = paymentEntity;
        this.paymentStatus = paymentEntity.getCount();
    }

    /**
     * With retry, the result is first reported to onPaymentResult with the same -90 fallback, and
     * the purchase task still starts afterwards. Either way the task receives the stored result,
     * which may be null.
     */
    private void submitPayment(boolean retry) {
        if (retry) {
            paymentStatus = 4;
            paymentEntity.setCount(4);
            ResultMessage message = this.resultExtras.getParcelable("code_result_message");

            if (message == null) {
                message = new ResultMessage(-90);// 没有数据就用空的，表示用户取消！
            }

            onPaymentResult(message, paymentEntity);
        }

        ResultMessage result = this.resultExtras.getParcelable("code_result_message");

        PaymentUtils.createPurchaseTask(activity, paymentEntity, downloadKey, new DownloadPaymentCallback(this)).execute(new ResultMessage[] { result });
    }


    /**
     * Called when 4800, 4900 and 5000 run, so each new attempt gets one session retry and one
     * recharge retry.
     */
    private void resetRetryCounters() {
        sessionRetryCount = 0;
        rechargeRetryCount = 0;
    }

    public PaymentEntity getPaymentEntity() {
        return paymentEntity;
    }

    public abstract void onPaymentResult(ResultMessage result, PaymentEntity paymentEntity);

    /**
     * Returning true skips every network step and reports success from step 5000.
     */
    public abstract boolean tryLocalPayment(PaymentEntity paymentEntity);

    public abstract void onPaymentFailed(ResultMessage result, PaymentEntity paymentEntity);

    public abstract void onPaymentSuccess(PaymentEntity paymentEntity);
}
