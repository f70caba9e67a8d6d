/*
 * Shows a purchase prompt dialog over a bare activity, using a payment entity, a description and a
 * target directory read from the launching Intent. onCreate fixes the screen orientation and then
 * opens the dialog. Separate listener classes that hold this activity handle its buttons and keys.
 * Results from child screens arrive in onActivityResult. One request code passes the result on to
 * a reading activity found on the activity stack and closes this screen. Another asks the payment
 * handler to check the payment when the user cancelled.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.browser.filebrowser.BookFileOpener;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.zone.BaseStyleActivity;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.Method;

public class PurchaseHintActivity extends BaseActivity {

	private DialogInterface.OnClickListener buyNowListener = new PurchaseConfirmListener(
			this);
	private DialogInterface.OnClickListener buyLaterListener = new PurchaseCancelListener(
			this);

	/**
	 * These fields are package-visible, so helper classes in this package can read and set them.
	 * purchaseTask must be set before request 7040 returns a cancel.
	 */
	PaymentHandler purchaseTask;
	String destineDirectory;
	PaymentEntity paymentEntity;
	BookFileOpener fileBrowserHelper;

	private String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_purchase);
		destineDirectory = getIntent().getStringExtra(
				"code_destine_relative_directory");
		paymentEntity = getIntent().getParcelableExtra(
				"code_payment_entity");
		// Every entity received here starts with pay way 0, whatever the sender set.
		paymentEntity.setPayWay(0);
		description = getIntent().getStringExtra("code_des");
		String from = getIntent().getStringExtra("code_from");
		// Any caller other than the text viewer gets portrait. From the viewer, the reading
		// setting picks portrait for 0, landscape for 1 and portrait for any other value, and the
		// orientation is then locked.
		if (from == null || !from.equals("TextViewerActivity")) {// 书籍页的特殊处理
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			
			int direction = ReadSettings.getInstance().getScreenDirection();

			switch (direction) {
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				orientationLocked = true;
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				orientationLocked = true;
				break;
			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				orientationLocked = true;
				break;
			}
		}

		fileBrowserHelper = BookFileOpener.create(this);
		// 4000 is the only id that onCreateDialog builds; any other id yields null.
		showDialog(4000);
	}

	@Override
	public ActivityType getActivityType() {
		return ActivityType.purchase_hint;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ActivityStack.getInstance().find(
				new PurchaseHintFilter(this)) == null) {
			ActivityStack.getInstance().getPrevious();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		CommonDialog dialog = null;
		super.onCreateDialog(id);
		switch (id) {
		case 4000:
			TextView purchaseMessage = (TextView) View.inflate(this,
					R.layout.layout_purchase_message, null);
			purchaseMessage.setText(description);
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(R.string.purchase_tip).setView(purchaseMessage)
					.setPositiveButton(R.string.btn_buy_now, buyNowListener)
					.setNegativeButton(R.string.btn_buy_later, buyLaterListener);
			// Receives the keys pressed while the dialog has focus.
			builder.setOnKeyListener(new PurchaseHintKeyListener(this));
			dialog = builder.build();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 6010 ends this screen through finishWithResult. 7040 triggers a payment check only on
		// RESULT_CANCELED; other result codes are ignored.
		switch (requestCode) {
		case 6010:
			finishWithResult(resultCode);
			break;
		case 7040:
			if (resultCode == Activity.RESULT_CANCELED) {
				purchaseTask.checkPayment();
			}
			break;

		default:
			break;
		}

	}

	final void initFragmentManager() {
		// Looks at index 2 of the activity stack. If that activity is a BaseStyleActivity, both
		// refresh flags are set; otherwise nothing happens.
		BaseActivity activity = ActivityStack.getInstance().getAt(2);
		if (null == activity || !(activity instanceof BaseStyleActivity)) {
			return;
		}
		((BaseStyleActivity) activity).setRefreshFlags(true, true);
	}

	private void finishWithResult(int resultCode) {
		// The result is passed on under request code 4101 with an empty Intent. Failures are only
		// logged, and finish() runs whether or not a reading activity was found.
		BaseActivity activity = ActivityStack.getInstance().find(
				new ReadingActivityChecker(this));
		if (activity != null) {
			try {
				// onActivityResult is protected, so it is called through reflection
				Method onActivityResult = Activity.class.getDeclaredMethod(
						"onActivityResult", int.class, int.class, Intent.class);
				if (onActivityResult != null) {
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity,
							4101, resultCode,
							new Intent());
				}
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
