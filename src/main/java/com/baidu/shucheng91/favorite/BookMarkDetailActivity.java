/*
 * Hosts a BookMarkListFragment page, created through PageFactory, in a full-size frame below a
 * custom top bar. onCreate removes the window title, sets up the back button, the right-side
 * button and the name label, then builds the content. initTopBar must run before initContent,
 * because initContent uses the label and container that initTopBar finds. Lifecycle calls are
 * passed to the page under different names: onResume calls onEnter, onPause calls onExit, onStop
 * calls onPause, and onDestroy calls onStop. Options-menu handling goes to the page while it is
 * showing.
 */
package com.baidu.shucheng91.favorite;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.page.BasePage;
import com.baidu.shucheng91.page.PageFactory;

public class BookMarkDetailActivity extends BaseActivity
{
	private BasePage controller;

	private FrameLayout container;

	private TextView nameLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.label_layout);
		initFragmentManager();
		initTopBar();
		initContent();
	}

	private void initFragmentManager()
	{

	}

	private void initTopBar()
	{
		TextView backButton = (TextView) findViewById(R.id.common_back);
		TextView titleRight = (TextView) findViewById(R.id.right_view);

		// The back button shows only its selector drawable because its text is cleared.
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setText("");
		BookMarkDetailBackListener bl = new BookMarkDetailBackListener(this);
		backButton.setOnClickListener(bl);

		BookMarkDetailMenuListener l = new BookMarkDetailMenuListener(this);
		titleRight.setOnClickListener(l);

		nameLabel = (TextView) findViewById(R.id.name_label);
		container = (FrameLayout) findViewById(R.id.frame);
	}

	private void initContent()
	{
		Bundle extras = getIntent().getExtras();
		// With no extras there is nothing to display, so the activity finishes at once.
		if (extras != null)
		{
			if (nameLabel != null)
			{
				String showName = extras.getString("showName");
				nameLabel.setText(showName);
			}
			// On first creation the page is built and attached. If a page already exists, it is
			// reset with onBackPressed and shown again instead of being rebuilt.
			if (controller == null)
			{

				controller = PageFactory.create(BookMarkListFragment.class, this, extras);

				// The page view is attached only when the factory result, its view and the
				// container are all non-null. Otherwise the frame stays empty, but the activity
				// keeps running.
				if (controller != null && controller.getContentView() != null && container != null)
				{
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					container.addView(controller.getContentView(), params);
					controller.show2();
				}
			} else
			{
				controller.onBackPressed();
				controller.show2();
			}
		} else
		{
			finish();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (controller != null) {
			controller.onEnter();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (controller != null) {
			controller.onExit();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (controller != null) {
			controller.onPause();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (controller != null) {
			controller.onStop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity directly, and the event still goes to the superclass,
			// whose return value is passed on.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is shown if the page reports items or the superclass does. Because ||
		// short-circuits, the superclass is asked only when the page returns false.
		boolean result = false;

		if (controller != null && controller.isShowing()) {
			result |= controller.onCreateOptionsMenu(menu);
		}

		return result || super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		if (controller != null && controller.isShowing()) {
			// Selection is handled the same way: the superclass sees the item only if the showing
			// page does not handle it.
			result = controller.onOptionsItemSelected(item);
		}
		return result || super.onOptionsItemSelected(item);
	}
}
