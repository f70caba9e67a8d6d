/*
 * Hosts a BookNoteFragment page in edit mode. The page receives the intent's "booknoteids" extra
 * as "ids", together with editMode set to true. Setup follows the same order as the bookmark
 * detail screen: no window title, then a top bar with a fixed book-note label and a back button,
 * then the page added to the frame. Lifecycle calls are passed on with the same renamed mapping,
 * and finish also tells the page to destroy its view. Menu callbacks go straight to the
 * superclass.
 */
package com.baidu.shucheng91.favorite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.page.BasePage;
import com.baidu.shucheng91.page.PageFactory;

public class BookNoteEditListActivity extends BaseActivity
{
	private BasePage controller;

	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.label_layout);
		initFragmentManager();
		initTopBar();
		initContent();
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
	public void finish()
	{
		super.finish();
		if (controller != null) {
			// onDestroyView runs right after finishing is requested, before onDestroy later passes
			// onStop to the page.
			controller.onDestroyView();
		}
	}

	private void initFragmentManager()
	{

	}

	private void initTopBar()
	{
		TextView nameLabel = (TextView) findViewById(R.id.name_label);
		nameLabel.setText(R.string.book_note);
		TextView backButton = (TextView) findViewById(R.id.common_back);
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setText("");
		// The back button closes through NoteEditCloseListener instead of a plain finish.
		NoteEditCloseListener l = new NoteEditCloseListener(this);
		backButton.setOnClickListener(l);
		container = (FrameLayout) findViewById(R.id.frame);
	}

	private void initContent()
	{
		if (controller == null) {
			Bundle bundle = new Bundle();
			// getStringExtra returns null when the extra is absent, so "ids" can be null.
			bundle.putString("ids", getIntent().getStringExtra("booknoteids"));
			bundle.putBoolean("editMode",true);

			controller = PageFactory.create(BookNoteFragment.class, this, bundle);

			if (controller != null && controller.getContentView() != null && container != null) {
			    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				container.addView(controller.getContentView(), params);
				controller.show2();
			}
		} else {
			// An existing page gets a freshly built bundle with the same ids and edit flag through
			// onSaveState, then is reset and shown again.
			Bundle bundle = new Bundle();
			bundle.putString("ids", getIntent().getStringExtra("booknoteids"));
			bundle.putBoolean("editMode",true);
			controller.onSaveState(bundle);
			controller.onBackPressed();
			controller.show2();
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
}
