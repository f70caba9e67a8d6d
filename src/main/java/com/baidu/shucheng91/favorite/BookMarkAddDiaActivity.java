/*
 * Shows the add-bookmark dialog screen. onCreate inflates the layout, sets the confirm and cancel
 * button labels, attaches their listeners and fills the summary field from the "defaultSummary"
 * intent extra. onStart then posts a delayed message to BookMarkAddHandler, which gives focus to
 * the confirm button.
 */
package com.baidu.shucheng91.favorite;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;

/*************************************************************
 * 增加页签
 *************************************************************/

public class BookMarkAddDiaActivity extends BaseActivity {

    /**
     * The handler is bound to this activity; message code 1000 makes it look up and focus the
     * confirm button.
     */
    private Handler handler9 = new BookMarkAddHandler(this);

    View.OnClickListener addListener = new AddBookMarkConfirmListener(this);

    View.OnClickListener cancelListener = new AddBookMarkCancelListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookmark_add_dia);
		// Precondition: the launching intent must carry extras, because they are dereferenced
		// below with no null check.
		Bundle extras = getIntent().getExtras();

		EditText insertVal = (EditText) findViewById(R.id.BM_Summary);
		setTitle(R.string.add_book_mark);

		((Button) findViewById(R.id.btnBM_Add))
				.setText(R.string.common_btn_confirm);
		((Button) findViewById(R.id.btnBM_Cancel))
				.setText(R.string.cancel);

        ((Button)findViewById(R.id.btnBM_Add)).setOnClickListener(addListener);

        ((Button)findViewById(R.id.btnBM_Cancel)).setOnClickListener(cancelListener);

		insertVal.setText(extras.getString("defaultSummary"));
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		// onStart posts a fresh message each time it runs, so every return to this screen
		// refocuses the confirm button after 200 ms.
		super.onStart();
		// move focus to the confirm button shortly after start
		handler9.sendEmptyMessageDelayed(1000, 200);
	}
}
