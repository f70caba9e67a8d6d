/*
 * Handles the confirm click of the bookmark-adding dialog: it copies the typed summary into the
 * activity's own launch intent and returns that intent with result code 1101.
 */
package com.baidu.shucheng91.favorite;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.log.DebugLog;

class AddBookMarkConfirmListener
  implements View.OnClickListener
{
  final BookMarkAddDiaActivity activity;

  AddBookMarkConfirmListener(BookMarkAddDiaActivity paramBookMarkAddDiaActivity)
  {
    this.activity = paramBookMarkAddDiaActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = this.activity.getIntent();
    EditText localEditText = (EditText)this.activity.findViewById(R.id.BM_Summary);
    // Newlines become spaces, so a two-line note "a\nb" comes back as "a b".
    localIntent.putExtra("summary", localEditText.getText().toString().replace('\n', ' '));
    this.activity.setResult(1101, localIntent);
    DebugLog.logEvent(28, 0);
    this.activity.finish();
  }
}
