/*
 * Builds the views for the chapter-purchase dialogs: a batch-buy dialog, a sale dialog with an
 * auto-pay toggle, discount tiles and an auto-buy checkbox row. The sale tiles and auto-buy row
 * each come from SaleStatusCache when it already holds data; otherwise they are requested
 * asynchronously, and an empty container is returned at once and filled later. The callbacks then
 * bind the data through bindSaleBean, hideSaleSection or handleAutoBuyState. Those methods can
 * also reveal a hidden parent section and call refreshLayout on an already showing dialog. Dialogs
 * are created before their content is filled, because the sale section needs the dialog reference
 * to re-layout it after the data arrives.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netprotocol.SaleBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.baidu.shucheng91.zone.style.FormViewPool;
import com.baidu.shucheng91.common.view.Padding;

import java.util.ArrayList;

public class SaleDialogViews {

    /**
     * Builds a vertical block with a title, a checkbox-style TextView and a row of equally wide
     * Cancel and OK buttons. s is the checkbox's initial selected state. The three listeners go to
     * the checkbox, OK and Cancel respectively. The block is returned unattached, so the caller
     * picks its layout params.
     */
    public static View createAutoPayView(Activity activity, String title, boolean s, View.OnClickListener onClickListener, View.OnClickListener onClickListener2, View.OnClickListener onClickListener3) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        TextView titleLabel = new TextView(activity);
        titleLabel.setTextSize(15.0f);
        titleLabel.setTextColor(activity.getResources().getColor(R.color.black6));
        titleLabel.setLineSpacing(AppUtils.dipToPxFloat(6.0f), 1.0f);
        titleLabel.setText(title);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = AppUtils.dipToPx(12.5f);
        lp.leftMargin = AppUtils.dipToPx(15.0f);
        lp.rightMargin = AppUtils.dipToPx(15.0f);
        lp.bottomMargin = AppUtils.dipToPx(6.0f);
        linearLayout.addView(titleLabel, lp);
        TextView autoPayBox = new TextView(activity);
        // 16 is Gravity.CENTER_VERTICAL, which keeps the text aligned with the left checkbox
        // drawable.
        autoPayBox.setGravity(16);
        autoPayBox.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.checkbox_2_selector), null, null, null);
        autoPayBox.setTextColor(activity.getResources().getColor(R.color.gray4));
        autoPayBox.setTextSize(14.0f);
        autoPayBox.setText(R.string.syn_check_autopay_and_predownload);
        // The selector drawable shows its checked image from the view's selected state, so s
        // decides how the box first appears.
        autoPayBox.setSelected(s);
        autoPayBox.setOnClickListener(onClickListener);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -2);
        lp2.leftMargin = AppUtils.dipToPx(15.0f);
        linearLayout.addView(autoPayBox, lp2);
        LinearLayout confirmLayout = new LinearLayout(activity);
        confirmLayout.setOrientation(0);
        // With 9dp row padding plus each button's 4.5dp side margin, the outer edges sit 13.5dp in
        // and the gap between the buttons is 9dp.
        int pVal = AppUtils.dipToPx(9.0f);
        int pTbVal = AppUtils.dipToPx(15.0f);
        confirmLayout.setPadding(pVal, pTbVal, pVal, pTbVal);
        linearLayout.addView(confirmLayout, new LinearLayout.LayoutParams(-1, -2));
        int bMargin = AppUtils.dipToPx(4.5f);
        // Both buttons share these params with weight 1 and width MATCH_PARENT, so they split the
        // row evenly whatever their text.
        LinearLayout.LayoutParams b = new LinearLayout.LayoutParams(-1, -2);
        b.leftMargin = bMargin;
        b.rightMargin = bMargin;
        b.weight = 1.0f;
        Button cancelBtn = new Button(activity);
        cancelBtn.setBackgroundResource(R.drawable.adg_btn_selector);
        cancelBtn.setGravity(17);
        cancelBtn.setEllipsize(TextUtils.TruncateAt.END);
        cancelBtn.setSingleLine(true);
        cancelBtn.setHeight(AppUtils.dipToPx(39.0f));
        cancelBtn.setTextColor(activity.getResources().getColor(R.color.black6));
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(onClickListener3);
        confirmLayout.addView(cancelBtn, b);
        Button okBtn = new Button(activity);
        okBtn.setBackgroundResource(R.drawable.adg_btn_default_selector);
        okBtn.setGravity(17);
        okBtn.setEllipsize(TextUtils.TruncateAt.END);
        okBtn.setSingleLine(true);
        okBtn.setHeight(AppUtils.dipToPx(39.0f));
        okBtn.setTextColor(activity.getResources().getColor(R.color.white));
        okBtn.setText(R.string.common_btn_confirm);
        okBtn.setOnClickListener(onClickListener2);
        confirmLayout.addView(okBtn, b);
        return linearLayout;
    }

    /**
     * Appends the id and resource-type query parameters to url without adding a separator first.
     * For example, ("", "123", 2) gives "&id=123&restype=2". A null id becomes the literal text
     * "null" through string concatenation.
     */
    public static String appendIdAndType(String url, String id, int type) {
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("&id=" + id).append("&restype=" + type);
        return stringBuilder.toString();
    }

    /**
     * Appends "&statetype=" plus type. Chained after appendIdAndType("", "123", 2) with type 1, it
     * yields "&id=123&restype=2&statetype=1".
     */
    public static String appendStateType(String url, int type) {
        return new StringBuilder(url).append("&statetype=" + type).toString();
    }

    /**
     * Standalone auto-buy row with 15dp side padding. It passes no parent and disables parent
     * reveal, so a cache state of 0 or 1 only fills the row itself.
     */
    public static View createAutoBuyRow(Activity activity, String bookId, int resType) {
        int top = AppUtils.dipToPx(7.0f);
        int left = AppUtils.dipToPx(15.0f);
        int right = AppUtils.dipToPx(15.0f);
        int bottom = AppUtils.dipToPx(8.0f);
        return loadAutoBuySection(activity, null, new Padding(left, top, right, bottom), bookId, resType, false, false);
    }

    /**
     * In-layout variant: narrower left and wider right padding, and contentVicibale is true, so a
     * state of 0 or 1 also makes linearLayout visible.
     */
    public static View createAutoBuyRowInLayout(Activity activity, LinearLayout linearLayout, String bookId, int resType, boolean vipPrice) {
        int top = AppUtils.dipToPx(7.0f);
        int left = AppUtils.dipToPx(9.0f);
        int right = AppUtils.dipToPx(18.0f);
        int bottom = AppUtils.dipToPx(8.0f);
        return loadAutoBuySection(activity, linearLayout, new Padding(left, top, right, bottom), bookId, resType, vipPrice, true);
    }

    /**
     * Standalone sale section: 5dp title margins, 20dp row padding, a 15dp tip margin, and a
     * visible trailing divider (gone is false).
     */
    public static View createSaleView(Activity activity, String bookId, int resType, View.OnClickListener listener, CommonDialog commonDialog) {
        int top = AppUtils.dipToPx(6.0f);
        int bottom = AppUtils.dipToPx(8.0f);
        return loadSaleSection(activity, null, new Padding(0, top, 0, bottom), AppUtils.dipToPx(5.0f), new Padding(AppUtils.dipToPx(20.0f), 0, AppUtils.dipToPx(20.0f), 0), AppUtils.dipToPx(15.0f), bookId, resType, listener, false, commonDialog);
    }

    /**
     * In-layout variant: 16dp title margins, 10dp row padding, a 9dp tip margin, the trailing
     * divider hidden, and the parent revealed once data binds.
     */
    public static View createSaleViewInLayout(Activity activity, LinearLayout linearLayout, String bookId, int resType, View.OnClickListener listener, CommonDialog commonDialog) {
        int top = AppUtils.dipToPx(6.0f);
        int bottom = AppUtils.dipToPx(8.0f);
        return loadSaleSection(activity, linearLayout, new Padding(0, top, 0, bottom), AppUtils.dipToPx(16.0f), new Padding(AppUtils.dipToPx(10.0f), 0, AppUtils.dipToPx(10.0f), 0), AppUtils.dipToPx(9.0f), bookId, resType, listener, true, commonDialog);
    }

    /**
     * Shows a "batch buy" dialog listing an optional sale section, three chapter-range choices and
     * an optional auto-buy row. listener receives sale tile clicks and listener2 receives the
     * choice rows. visiable and s gate the auto-buy row and the sale section. The dialog is shown
     * only while the activity is not finishing, but it is returned either way.
     */
    public static CommonDialog createBatchBuyDialog(Activity activity, View.OnClickListener listener, View.OnClickListener listener2, String bookId, int resType, boolean visiable, boolean s) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(R.string.batch_buy);
        // The auto-buy row is built only when visiable is set and UserInfoManager.loadUserInfo()
        // returns true.
        View autoBuyRow = (visiable && UserInfoManager.loadUserInfo()) ? createAutoBuyRow(activity, bookId, resType) : null;
        FinishOnDialogClickListener l = new FinishOnDialogClickListener(activity);
        FinishOnDialogKeyListener keyListener = new FinishOnDialogKeyListener(activity);
        builder.setNegativeButton(R.string.close, l);
        builder.setOnKeyListener(keyListener);
        ScrollView scrollView = new ScrollView(activity);
        // The ScrollView is attached before create() and filled afterwards; because it is the same
        // object, content added later still appears in the dialog.
        builder.setView(scrollView);
        CommonDialog dialog = builder.create();
        // The dialog must already exist here, since createSaleView keeps it so a later async bind
        // can call refreshLayout on it.
        fillScrollView(activity, scrollView, collectDialogViews(activity, s ? createSaleView(activity, bookId, resType, listener, dialog) : null, autoBuyRow, true, listener2));
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Shows a dialog with the auto-pay block on top and a batch-buy section below. The lower
     * section starts GONE and becomes visible only when the sale or auto-buy data binds. The
     * cancel button and the back key both report to cancelCallback. Touches outside do not dismiss
     * it.
     */
    public static CommonDialog createSaleDialog(final Activity activity, String autoView, final ViewSelectCallback selectCallback, OnViewClickListener okListener, final ViewClickCallback cancelCallback, View.OnClickListener listener, String bookId, int resType, boolean visiable, boolean s) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(R.string.hite_humoral);
        LinearLayout dialogView = new LinearLayout(activity);
        builder.setView(dialogView);
        CommonDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        boolean taskEnable = DownloadTaskManager.isTaskAlive();
        LinearLayout batchBuyView = new LinearLayout(activity);
        batchBuyView.setOrientation(1);
        // 8 is View.GONE. The section stays hidden until bindSaleBean or handleAutoBuyState, given
        // this view as the parent with reveal enabled, sets it visible.
        batchBuyView.setVisibility(8);
        // The batch-buy content is built only when no download task is alive; otherwise the hidden
        // section stays empty.
        if (!taskEnable) {
            LinearLayout line = new LinearLayout(activity);
            line.setBackgroundResource(R.drawable.dotted_line_repeat);
            batchBuyView.addView(line, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout contentView = new LinearLayout(activity);
            contentView.setOrientation(1);
            int p = AppUtils.dipToPx(10.0f);
            contentView.setPadding(p, p, p, 0);
            batchBuyView.addView(contentView, new LinearLayout.LayoutParams(-1, -2));
            // Both sections use the in-layout variants with batchBuyView as the parent to reveal.
            // showParamView is false, so no chapter-range rows are added here.
            ArrayList<View> views = collectDialogViews(activity, s ? createSaleViewInLayout(activity, batchBuyView, bookId, resType, listener, dialog) : null, visiable && UserInfoManager.loadUserInfo() ? createAutoBuyRowInLayout(activity, batchBuyView, bookId, resType, s) : null, false, null);
            ScrollView scrollView = new ScrollView(activity);
            fillScrollView(activity, scrollView, views);
            scrollView.setBackgroundResource(R.drawable.bg_sale);
            contentView.addView(scrollView, new LinearLayout.LayoutParams(-1, -2));
        }
        dialogView.setOrientation(1);
        // The auto-pay checkbox always starts selected (true), whatever the caller's state.
        dialogView.addView(createAutoPayView(activity, autoView, true, new ToggleClickListener(selectCallback), new DelegateClickListener(okListener), new CallbackClickListener(cancelCallback)), new LinearLayout.LayoutParams(-1, -2));
        dialogView.addView(batchBuyView, new LinearLayout.LayoutParams(-1, -2));
        dialog.setOnKeyListener(new BackKeyListener(cancelCallback));
        if (activity != null && !activity.isFinishing()) {
            // For the reader activity, setScrollFlag(true) is called before showing the dialog.
            if (activity != null && (activity instanceof TextViewerActivity)) {
                ((TextViewerActivity) activity).setScrollFlag(true);
            }
            dialog.show();
        }
        return dialog;
    }

    /**
     * Lays out discount tiles in rows of three under a title, then adds a tip and a divider to
     * debug. R.array.chapter_sale must hold at least two strings: the title and the tip. Each real
     * tile carries its SaleInfo as the tag and shares listener, so the handler reads the chosen
     * offer from the clicked view. gone hides the trailing divider.
     */
    private static void addSaleItems(Activity w, LinearLayout debug, Padding saleMargins, int titleMargin, Padding rowsMargins, int tipMargin, ArrayList<SaleBean.SaleInfo> data, View.OnClickListener listener, boolean gone) {
        // Any null argument or an empty list adds nothing, leaving the container as it was.
        if (w != null && debug != null && saleMargins != null && rowsMargins != null && data != null && !data.isEmpty() && listener != null) {
            LinearLayout layout = new LinearLayout(w);
            layout.setOrientation(1);
            layout.setGravity(16);
            layout.setPadding(saleMargins.left, saleMargins.top, saleMargins.right, saleMargins.bottom);
            debug.addView(layout, new LinearLayout.LayoutParams(-1, -2));
            String[] strings = w.getResources().getStringArray(R.array.chapter_sale);
            TextView mTitle = new TextView(w);
            mTitle.setTextColor(w.getResources().getColor(R.color.black6));
            mTitle.setTextSize(18.0f);
            mTitle.setText(strings[0]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.gravity = 17;
            lp.leftMargin = titleMargin;
            lp.rightMargin = titleMargin;
            layout.addView(mTitle, lp);
            LinearLayout saleView = new LinearLayout(w);
            saleView.setOrientation(1);
            saleView.setPadding(rowsMargins.left, rowsMargins.top, rowsMargins.right, rowsMargins.bottom);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
            lp2.gravity = 48;
            lp2.topMargin = AppUtils.dipToPx(13.0f);
            layout.addView(saleView, lp2);
            // Three items per row; empty slots of the last row get invisible placeholders
            int mod = data.size() % 3;
            // rows is the zero-based index of the last row. For 7 items: mod is 1, 7/3 is 2, plus
            // 1 gives 3, and minus 1 gives 2, so rows 0 to 2 give 9 slots. For 6 items: 6/3 is 2,
            // minus 1 gives 1, so two full rows.
            int rows = (mod == 0 ? data.size() / 3 : (data.size() / 3) + 1) - 1;
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2);
            LinearLayout.LayoutParams colsParams = new LinearLayout.LayoutParams(-2, -2);
            colsParams.weight = 1.0f;
            int row = 0;
            while (row <= rows) {
                LinearLayout rowLayout = new LinearLayout(w);
                rowLayout.setOrientation(0);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(-1, -2);
                rlp.gravity = 48;
                rlp.topMargin = row == 0 ? 0 : AppUtils.dipToPx(10.0f);
                saleView.addView(rowLayout, rlp);
                int col = 0;
                // Always three columns. items is reset to 3 after each pass, so the bound never
                // changes.
                for (int items = 3; col < items; items = 3) {
                    int index = (row * 3) + col;
                    View item = null;
                    SaleBean.SaleInfo info = null;
                    // A slot past the end of the list, or holding a null entry, falls through to
                    // the placeholder below.
                    if (index < data.size() && (info = data.get(index)) != null) {
                        item = createSaleItemView(w, info);
                        item.setTag(info);
                        item.setOnClickListener(listener);
                    }
                    if (item == null) {
                        // The placeholder is built from fixed values and made INVISIBLE (4), not
                        // GONE. It keeps its 66dp width, so the last row's tiles line up with the
                        // full rows above.
                        item = createSaleItemView(w, new SaleBean.SaleInfo("4", "", 0, "0", ""));
                        item.setVisibility(4);
                    }
                    rowLayout.addView(item, itemParams);
                    // Weighted empty spacers go between columns only, not after the third, so the
                    // three tiles spread to both edges with equal gaps.
                    if (col != 2) {
                        rowLayout.addView(new LinearLayout(w), colsParams);
                    }
                    col++;
                }
                row++;
            }
            TextView tip = new TextView(w);
            tip.setIncludeFontPadding(false);
            tip.setTextColor(w.getResources().getColor(R.color.gray4));
            tip.setTextSize(11.0f);
            tip.setText(strings[1]);
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(-2, -2);
            lp4.gravity = 51;
            lp4.topMargin = AppUtils.dipToPx(9.0f);
            lp4.leftMargin = tipMargin;
            layout.addView(tip, lp4);
            LinearLayout.LayoutParams lp2121 = new LinearLayout.LayoutParams(-1, -2);
            LinearLayout line = new LinearLayout(w);
            line.setBackgroundResource(R.drawable.line_rank_style_repeat);
            // 8 is GONE and 0 is VISIBLE; the in-layout dialog passes gone as true to drop this
            // divider.
            line.setVisibility(gone ? 8 : 0);
            debug.addView(line, lp2121);
        }
    }

    /**
     * Builds one 66x61dp tile showing the offer name. A selector foreground gives press feedback.
     * A discount badge is overlaid top-right (gravity 53 is TOP|RIGHT) unless the discount is
     * "-1".
     */
    private static View createSaleItemView(Activity activity, SaleBean.SaleInfo info) {
        FrameLayout content = new FrameLayout(activity);
        content.setForeground(activity.getResources().getDrawable(R.drawable.btn_sale_selector));
        TextView textView = new TextView(activity);
        textView.setBackgroundResource(R.drawable.bg_sale_item);
        textView.setGravity(17);
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        textView.setTextSize(15.0f);
        textView.setText(info.getName());
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(-2, -2);
        fp.width = AppUtils.dipToPx(66.0f);
        fp.height = AppUtils.dipToPx(61.0f);
        content.addView(textView, fp);
        if (!info.getDiscount().equals("-1")) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(createDiscountBadge(activity, info.getDiscount()));
            FrameLayout.LayoutParams imp = new FrameLayout.LayoutParams(-2, -2);
            imp.gravity = 53;
            content.addView(imageView, imp);
        }
        return content;
    }

    /**
     * Copies the badge background into a mutable ARGB_8888 bitmap and draws the discount text onto
     * it. The copy is needed because resource bitmaps can't be drawn on, and it also keeps the
     * shared drawable unchanged. Returns null when the drawable isn't a BitmapDrawable.
     */
    private static Bitmap createDiscountBadge(Activity activity, String discountString) {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.bg_sale_item_discount);
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // The discount text is drawn along the badge's diagonal
        canvas.rotate(45.0f);
        float textSize = AppUtils.applyDimension(2, 11.0f);
        Paint paint = new Paint();
        paint.setFlags(1);
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(activity.getResources().getColor(R.color.black15));
        // x is half the diagonal length, so centred text lands mid-diagonal. For a 40x40 bitmap,
        // sqrt(1600+1600)/2 ≈ 28.28. The y offset of -3dp lifts the text just above that line.
        canvas.drawText(discountString, (float) Math.sqrt(w * w * 1.0f + h * h * 1.0f) / 2.0f, -AppUtils.dipToPxFloat(3.0f), paint);
        canvas.rotate(-45.0f);
        canvas.save(31);
        canvas.restore();
        return bitmap;
    }

    /**
     * Builds one selectable option row from a two-string array: a title and a small tip at the
     * bottom-left, plus an arrow at the right. Only the title view is clickable, and it carries v
     * as its tag so the shared listener can tell which option was picked.
     */
    public static View createStyleItem(Activity activity, int defaultString, ValueHolder v, View.OnClickListener listener) {
        String[] strings = activity.getResources().getStringArray(defaultString);
        FrameLayout frameLayout = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setIncludeFontPadding(false);
        // 51 is TOP|LEFT. The 30dp bottom padding leaves room for the tip, which is overlaid at
        // the bottom (83 is BOTTOM|LEFT) inside the 57dp frame.
        title.setGravity(51);
        title.setBackgroundResource(R.drawable.bg_style_item_selector);
        title.setTextColor(activity.getResources().getColorStateList(R.color.uniform_black_red_selector));
        title.setTextSize(17.0f);
        title.setText(strings[0]);
        title.setPadding(AppUtils.dipToPx(15.0f), AppUtils.dipToPx(7.0f), 0, AppUtils.dipToPx(30.0f));
        title.setTag(v);
        title.setOnClickListener(listener);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(-1, -2);
        fp.height = AppUtils.dipToPx(57.0f);
        frameLayout.addView(title, fp);
        TextView tv2 = new TextView(activity);
        tv2.setIncludeFontPadding(false);
        tv2.setTextColor(activity.getResources().getColor(R.color.gray4));
        tv2.setTextSize(11.0f);
        tv2.setText(strings[1]);
        tv2.setPadding(AppUtils.dipToPx(15.0f), 0, AppUtils.dipToPx(30.0f), 0);
        FrameLayout.LayoutParams fp2 = new FrameLayout.LayoutParams(-2, -2);
        fp2.gravity = 83;
        fp2.bottomMargin = AppUtils.dipToPx(8.0f);
        frameLayout.addView(tv2, fp2);
        TextView right = new TextView(activity);
        right.setBackgroundResource(R.drawable.right_more_selector);
        right.setTextSize(0.0f);
        FrameLayout.LayoutParams fp3 = new FrameLayout.LayoutParams(-2, -2);
        // 21 is CENTER_VERTICAL|RIGHT, which puts the arrow at the right edge, 15dp in.
        fp3.gravity = 21;
        fp3.rightMargin = AppUtils.dipToPx(15.0f);
        frameLayout.addView(right, fp3);
        return frameLayout;
    }

    /**
     * Returns an empty vertical container at once. On a cache hit it is filled now through
     * bindSaleBean. Otherwise the batch-purchase mode URL is loaded on the main looper, and
     * SaleInfoCallback receives every layout argument so it can fill the same container later.
     * Until then the section has no content.
     */
    private static View loadSaleSection(Activity activity, LinearLayout linearLayout, Padding saleMargins, int titleMargins, Padding rowMargins, int tipMargins, String bookId, int resType, View.OnClickListener listener, boolean gone, CommonDialog dialog) {
        LinearLayout saleView = new LinearLayout(activity);
        saleView.setOrientation(1);
        saleView.setOnTouchListener(new ConsumeTouchListener());
        if (SaleStatusCache.getInstance().hasSale()) {
            bindSaleBean(SaleStatusCache.getInstance().getSale(), activity, linearLayout, saleMargins, titleMargins, rowMargins, tipMargins, gone, dialog, listener, saleView);
        } else {
            String url = NetParameters.getBatchPurchaseModeUrl("", bookId);
            SaleInfoCallback callback = new SaleInfoCallback(activity, linearLayout, saleMargins, titleMargins, rowMargins, tipMargins, gone, dialog, listener, saleView);
            new DataLoader(Looper.getMainLooper()).loadAsync(LoadType.ACT, 1011, url, BDWXResponse.class, null, "", callback, false);
        }
        return saleView;
    }

    /**
     * Binds loaded sale data into saleView. With gone set, it first makes the enclosing section
     * visible. If the dialog is already showing, it calls refreshLayout, since the content just
     * grew after the dialog was measured.
     */
    static void bindSaleBean(SaleBean result, Activity activity, LinearLayout linearLayout, Padding saleMargins, int titleMargins, Padding rowMargins, int tipMargins, boolean gone, CommonDialog dialog, View.OnClickListener listener, LinearLayout saleView) {
        ArrayList<SaleBean.SaleInfo> saleInfoData = result.getPandaMulityWMLInfoList();
        if (gone && linearLayout != null) {
            linearLayout.setVisibility(0);
        }
        addSaleItems(activity, saleView, saleMargins, titleMargins, rowMargins, tipMargins, saleInfoData, listener, gone);
        if (dialog != null && dialog.isShowing()) {
            dialog.refreshLayout();
        }
    }

    /**
     * A ScrollView accepts only one child, so items go into a single vertical LinearLayout. Null
     * entries are skipped, and an empty or null list leaves the scroll view with just the empty
     * wrapper.
     */
    private static void fillScrollView(Activity activity, ScrollView scrollView, ArrayList<View> items) {
        scrollView.setFadingEdgeLength(0);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        scrollView.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));
        if (items != null && !items.isEmpty()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            int N = items.size();
            for (int i = 0; i < N; i++) {
                View view = items.get(i);
                if (view != null) {
                    linearLayout.addView(view, lp);
                }
            }
        }
    }

    /**
     * Orders dialog content: the sale view first, then (if showParamView) the free, charge and
     * residual chapter options, then the auto-buy row. Null views are left out. With everything
     * present, the list holds 1 + 3 options + 2 dividers + 1 = 7 views.
     */
    private static ArrayList<View> collectDialogViews(Activity activity, View saleView, View autoBuyRow, boolean showParamView, View.OnClickListener listener) {
        ArrayList<View> items = new ArrayList<>();
        if (saleView != null) {
            items.add(saleView);
        }
        if (showParamView) {
            int[] titles = {R.array.chapter_free, R.array.chapter_charge, R.array.chapter_residual};
            int L = titles.length - 1;
            for (int i = 0; i <= L; i++) {
                // ValueHolder(i) tags each option with its index 0, 1 or 2, in the order of
                // titles.
                items.add(createStyleItem(activity, titles[i], new ValueHolder(i), listener));
                // Dividers go only between options, never after the last one.
                if (i != L) {
                    LinearLayout debug = new LinearLayout(activity);
                    debug.setBackgroundResource(R.drawable.line_rank_style_repeat);
                    items.add(debug);
                }
            }
        }
        if (autoBuyRow != null) {
            items.add(autoBuyRow);
        }
        return items;
    }

    /**
     * Counterpart to bindSaleBean when there is no sale to show: it sets the section GONE and
     * re-lays out a dialog that is already showing.
     */
    static void hideSaleSection(LinearLayout linearLayout, CommonDialog dialog) {
        if (linearLayout != null) {
            linearLayout.setVisibility(8);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.refreshLayout();
        }
    }

    /**
     * Returns a vertical container for the auto-buy row. On a cache hit for this book and resource
     * type, the row is built now with a 57dp minimum height. Otherwise the minimum height drops to
     * 0 so the empty placeholder takes no space, and SaleActionCallback is given the same
     * arguments to fill it after the read action returns.
     */
    private static View loadAutoBuySection(Activity activity, LinearLayout linearLayout, Padding margins, String bookId, int resType, boolean vipPrice, boolean contentVicibale) {
        LinearLayout autoView = new LinearLayout(activity);
        autoView.setId(19890713);
        autoView.setOrientation(1);
        autoView.setOnTouchListener(new NoopTouchListener());
        autoView.setMinimumHeight(AppUtils.dipToPx(57.0f));
        DataLoader loader = new DataLoader(Looper.getMainLooper());
        if (SaleStatusCache.getInstance().containsStatus(bookId, resType)) {
            handleAutoBuyState(SaleStatusCache.getInstance().getStatus(bookId, resType), autoView, activity, linearLayout, margins, vipPrice, contentVicibale, bookId, resType, loader);
        } else {
            autoView.setMinimumHeight(AppUtils.dipToPx(0.0f));
            String actionUrl = FormViewPool.buildReadByteAction("pandamulitywmlautourl");
            // If no action URL can be built, no request is made and the container stays empty.
            if (loader != null && !TextUtils.isEmpty(actionUrl)) {
                NdActionLauncher.readBytes(actionUrl, new SaleActionCallback(loader, bookId, resType, autoView, activity, linearLayout, margins, vipPrice, contentVicibale));
            }
        }
        return autoView;
    }

    static void refreshBaseActivity(Activity activity) {
        if (activity != null && (activity instanceof BaseActivity)) {
            ((BaseActivity) activity).hideWaiting();
        }
    }

    /**
     * Reads the checkbox's current selected state and sends it as statetype 1 or 0, together with
     * the book id and type, to the user-do action. The activity's waiting indicator is shown
     * first. SelectStatusActionListener receives both the activity and the checkbox view. Nothing
     * happens when parent or loader is null or the action URL is empty.
     */
    static void triggerAutoBuyAction(Activity activity, View parent, DataLoader loader, String bookId, int resId) {
        if (parent != null) {
            boolean selected = parent.isSelected();
            if (loader != null) {
                String actionUrl = FormViewPool.buildReadUserDoAction("pandamulitywmlautoactionurl");
                if (!TextUtils.isEmpty(actionUrl)) {
                    setActivityLoading(activity);
                    NdActionLauncher.runUserDo(activity, actionUrl, appendStateType(appendIdAndType("", bookId, resId), selected ? 1 : 0), null, new SelectStatusActionListener(activity, parent));
                }
            }
        }
    }

    private static void setActivityLoading(Activity activity) {
        if (activity != null && (activity instanceof BaseActivity)) {
            ((BaseActivity) activity).showWaitingWithFlag(true, 0);
        }
    }

    /**
     * Appends a divider and a horizontal row to linearLayout. The row holds a weighted
     * title-and-tip column and a checkbox view at the end, set to selected.
     * R.array.chapter_autobuy must provide at least two strings. A null activity, container or
     * margins adds nothing.
     */
    private static void addAutoBuyViews(Activity activity, LinearLayout linearLayout, Padding margins, boolean selected, boolean vipPrice, String bookId, int resId, DataLoader loader) {
        Activity activity2 = activity;
        LinearLayout linearLayout2 = linearLayout;
        Padding chapterGroup = margins;
        if (activity2 != null && linearLayout2 != null && chapterGroup != null) {
            LinearLayout.LayoutParams lp21 = new LinearLayout.LayoutParams(-1, -2);
            LinearLayout divider = new LinearLayout(activity2);
            divider.setBackgroundResource(R.drawable.line_rank_style_repeat);
            linearLayout2.addView(divider, lp21);
            LinearLayout autoView = new LinearLayout(activity2);
            autoView.setOrientation(0);
            autoView.setGravity(16);
            autoView.setPadding(chapterGroup.left, chapterGroup.top, chapterGroup.right, chapterGroup.bottom);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
            linearLayout2.addView(autoView, lp2);
            String[] strings = activity2.getResources().getStringArray(R.array.chapter_autobuy);
            LinearLayout titleView = new LinearLayout(activity2);
            titleView.setOrientation(1);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-1, -2);
            lp3.weight = 1.0f;
            autoView.addView(titleView, lp3);
            TextView title = new TextView(activity2);
            title.setIncludeFontPadding(false);
            title.setTextColor(activity.getResources().getColor(R.color.black6));
            title.setTextSize(17.0f);
            title.setText(strings[0]);
            titleView.addView(title, new LinearLayout.LayoutParams(-2, -2));
            TextView tip = new TextView(activity2);
            tip.setIncludeFontPadding(false);
            tip.setTextColor(activity2.getResources().getColor(R.color.gray4));
            tip.setTextSize(11.0f);
            tip.setText(strings[1]);
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(-2, -2);
            lp4.gravity = 48;
            lp4.topMargin = AppUtils.dipToPx(6.0f);
            titleView.addView(tip, lp4);
            TextView autoBox = new TextView(activity2);
            autoBox.setBackgroundResource(R.drawable.checkbox_2_selector);
            // Text size 0 leaves the view showing only its selector background as the checkbox
            // image.
            autoBox.setTextSize(0.0f);
            autoBox.setSelected(selected);
            // Clicks go to PurchaseClickListener, built from this loader, book id and resource id.
            autoBox.setOnClickListener(new PurchaseClickListener(activity, loader, bookId, resId));
            autoView.addView(autoBox, new LinearLayout.LayoutParams(-2, -2));
        }
    }

    /**
     * Applies an auto-buy state to the container linearLayout. State 0 builds an unchecked row and
     * state 1 a checked one; in both, when z2 is set, the outer section linearLayout2 is also made
     * visible. State 2 hides the container. Any other value leaves everything unchanged.
     */
    static void handleAutoBuyState(int state, LinearLayout linearLayout, Activity activity, LinearLayout linearLayout2, Padding chapterGroup, boolean z, boolean z2, String str, int i, DataLoader dataLoader) {
        switch (state) {
            case 0:
                if (z2 && linearLayout2 != null) {
                    linearLayout2.setVisibility(0);
                }
                addAutoBuyViews(activity, linearLayout, chapterGroup, false, z, str, i, dataLoader);
                return;
            case 1:
                if (z2 && linearLayout2 != null) {
                    linearLayout2.setVisibility(0);
                }
                addAutoBuyViews(activity, linearLayout, chapterGroup, true, z, str, i, dataLoader);
                return;
            case 2:
                if (linearLayout != null) {
                    linearLayout.setVisibility(8);
                }
                return;
            default:
                return;
        }
    }
}
