/*
 * Shows the intent's dialogContent text in a scrollable dialog titled with the app name, with
 * download and cancel buttons, after noting whether that text equals the update-prompt string.
 */
package com.baidu.shucheng91.common;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;

public class ZineDialogActivity extends MagazineBaseActivity {
    boolean isUpdatePrompt = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The flag is set only when the content equals the softUpdate_label_askForUpdate string
        // exactly; any other text leaves it false.
        String content = getIntent().getExtras().getString("dialogContent");
        if (content.equals(getResources().getString(R.string.softUpdate_label_askForUpdate))) {
            isUpdatePrompt = true;
        }
        // Id 200 is the only dialog built here; other ids go to the superclass.
        showDialog(200);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 200: {
                // Wrapping the TextView in a ScrollView lets long content scroll inside the
                // dialog.
                ScrollView view = new ScrollView(this);

                TextView textView = new TextView(this);
                textView.setTextColor(getResources().getColor(R.color.black6));
                textView.setTextSize(20);
                textView.setPadding(10, 10, 10, 10);
                textView.setText(getIntent().getExtras().getString("dialogContent"));
                textView.setScrollContainer(true);
                view.addView(textView);

                DialogBuilder dialogBuilder = new DialogBuilder(this);
                dialogBuilder.setView(view);
                dialogBuilder.setTitle(getString(R.string.app_name));
                // resources is the field MagazineBaseActivity caches before initView and initData
                // run.
                dialogBuilder.setPositiveButton(resources.getString(R.string.download_immediately), new OkClickListener(this));
                dialogBuilder.setNegativeButton(resources.getString(R.string.cancel), new CancelClickListener(this));
                // Key events on the dialog go to BackKeyListener, which is given this activity.
                dialogBuilder.setOnKeyListener(new BackKeyListener(this));
                dialog = dialogBuilder.create();

                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
