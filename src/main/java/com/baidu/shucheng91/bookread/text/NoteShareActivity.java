/*
 * Lets the user edit a note on a passage and optionally share it, using the sign, note text, book
 * name and orientation passed in the launching intent. The editor's text is counted against a
 * limit of 140. That count also includes the formatted share text when Sina or bookshop sharing is
 * on. Saving puts the note and any share strings into the result intent. Both saving and closing
 * hide the keyboard and then post a delayed handler message. Separate listener, handler and
 * watcher classes call back into the package-private methods.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.StatusBarHelper;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.login.UserInfoManager;

public class NoteShareActivity extends BaseActivity {
    private String sign;
    private String content;
    private String bookName;
    private boolean landscape;
    /**
     * True only when Weibo is installed. It decides whether the Sina button and label are visible
     * and whether a Sina share text is built.
     */
    private boolean sharePermitted;
    private View.OnClickListener clickListener = new ShareActivityClickListener(
            this);
    private Handler handler = new NoteShareHandler(this);
    private TextWatcher textWatcher = new NoteTextWatcher(this);

    @Override
    public ActivityType getActivityType() {
        return ActivityType.note_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_note);
        initFragmentManager();
        initViews();
        if (landscape) {
            // Only in landscape, message 10001 is posted with a 300 ms delay.
            handler.sendEmptyMessageDelayed(10001, 300);
        }
    }

    /**
     * Copies the intent extras and the Weibo check into fields. It must run before initViews,
     * which reads them.
     */
    private void initFragmentManager() {
        sharePermitted = ShareSettings.isWeiboInstalled();
        landscape = getIntent().getBooleanExtra("is_landspace", false);
        sign = getIntent().getStringExtra("note_sign");
        content = getIntent().getStringExtra("note_content");
        bookName = getIntent().getStringExtra("book_name");
    }

    private void initViews() {
        ((TextView) super.findViewById(R.id.title)).setText(R.string.label_noteshare);
        ((ImageButton) super.findViewById(R.id.left_view)).setOnClickListener(clickListener);
        ImageButton button = (ImageButton) super.findViewById(R.id.right_view);
        button.setImageResource(R.drawable.title_share_sel);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(clickListener);
        View mButtonOfShare = findViewById(R.id.sina);
        // The Sina button starts selected only when Weibo is installed and Sina sharing is
        // enabled. INVISIBLE hides it but keeps its layout space.
        mButtonOfShare.setSelected(sharePermitted
                && ShareSettings.isShareSinaEnabled());
        mButtonOfShare.setOnClickListener(clickListener);
        mButtonOfShare.setVisibility(sharePermitted ? View.VISIBLE
                : View.INVISIBLE);
        TextView mTextOfSendTo = (TextView) super.findViewById(R.id.sendto);
        mTextOfSendTo.setVisibility(sharePermitted ? View.VISIBLE
                : View.INVISIBLE);
        AutoTextView signView = (AutoTextView) super.findViewById(R.id.sign);
        // With a limit of 2, AutoTextView wraps the sign into at most two lines and adds an
        // ellipsis if it is cut.
        signView.setMaxLines(2);
        signView.setText(sign);
        EditText noteEditor = (EditText) super.findViewById(R.id.content);
        // The watcher is added before setText, so setting the initial content also reaches it.
        noteEditor.addTextChangedListener(textWatcher);
        noteEditor.setText(content);
    }

    /**
     * Hides the keyboard and posts message 10000 after 150 ms, or finishes at once when there is
     * no handler. No result is set on this path.
     */
    final void closeEditor() {
        View editor = findViewById(R.id.content);
        if (editor != null && editor instanceof EditText) {
            AppUtils.hideSoftInputFromView((EditText) editor);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(10000, 150L);
        } else {
            super.finish();
        }
    }

    /**
     * An empty editor only shows a message and leaves the activity open. Otherwise the note goes
     * under note_createorupdata with RESULT_OK, plus each share text whose sharing is enabled and
     * allowed.
     */
    final void setupWindow() {
        View editor = super.findViewById(R.id.content);
        if (editor != null && editor instanceof EditText) {
            EditText edit = (EditText) editor;
            String str = edit.getText().toString();
            if (TextUtils.isEmpty(str)) {
                showMessage(getString(R.string.note_isEmpty));
            } else {
                Intent intent = new Intent();
                // The Sina text is the book name line followed by the sign cut to 38 characters
                // and the note. updateTips counts this same string.
                if (ShareSettings.isShareSinaEnabled() && sharePermitted) {
                    intent.putExtra(
                            "share_sina",
                            getString(R.string.note_bookname_format, bookName)
                                    + getString(
                                            R.string.note_share_to_sina_format,
                                            truncateSign(sign, 38), str));
                }
                // Bookshop sharing also needs user info to load. Its text is the cut sign, a
                // carriage return, then the note.
                if (ShareSettings.isShareBookshopEnabled()
                        && UserInfoManager.loadUserInfo()) {
                    intent.putExtra("share_bookshop",
                            truncateSign(sign, 38) + "\r" + str);
                }
                intent.putExtra("note_createorupdata", str);
                AppUtils.hideSoftInputFromView(edit);
                this.setResult(RESULT_OK, intent);
                if (this.handler == null) {
                    this.finish();
                } else {
                    this.handler.sendEmptyMessageDelayed(10000, 150L);
                }
            }
        }
    }

    /**
     * Puts the cursor at the end of the editor's text.
     */
    final void setupStatusBarView() {
        View motherEditor = super.findViewById(R.id.content);
        if (motherEditor != null && motherEditor instanceof EditText) {
            EditText edit = (EditText) motherEditor;
            if (edit.getText() instanceof Spannable) {
                Spannable span = (Spannable) edit.getText();
                Selection.setSelection(span, edit.getText().length());
            }
        }
    }

    /**
     * Null and empty strings both count as length 0.
     */
    int textLength(String str) {
        return !TextUtils.isEmpty(str) ? str.length() : 0;
    }

    int lengthDifference(String one, String another) {
        return textLength(one) - textLength(another);
    }

    final void showMessage(String message) {
        // The message is handed to FloorLayoutListener along with the status bar height request.
        StatusBarHelper.requestHeight(this, new FloorLayoutListener(this, message));
    }

    final void updateTipCounter() {
        View motherEditor = super.findViewById(R.id.content);
        if ((motherEditor != null) && (motherEditor instanceof EditText)) {
            EditText editor = (EditText) motherEditor;
            updateTips(editor.getText().toString());
        }
    }

    /**
     * Shows how many of 140 characters remain, counting the text that would be sent. With Sina on,
     * that is the full formatted share string. Otherwise, with bookshop on, it is the cut sign, a
     * carriage return and the note. Otherwise it is the note alone. Example: a 10-character sign
     * and a 20-character note under bookshop sharing give 140 - 31 = 109.
     */
    final void updateTips(String noteText) {
        View tipsView = findViewById(R.id.tips);
        if (tipsView != null && tipsView instanceof TextView) {
            TextView tips = (TextView) tipsView;
            if (ShareSettings.isShareSinaEnabled() && sharePermitted) {
                int remain = 140
                        - textLength(getString(R.string.note_bookname_format, bookName)
                                + getString(
                                        R.string.note_share_to_sina_format,
                                        truncateSign(sign, 38), noteText));
                tips.setText(String.valueOf(remain));
                return;
            }
            if (ShareSettings.isShareBookshopEnabled()
                    && UserInfoManager.loadUserInfo()) {
                int remain = 140 - textLength(truncateSign(sign, 38) + "\r" + noteText);
                tips.setText(String.valueOf(remain));
                return;
            }
            int remain = 140 - textLength(noteText);
            tips.setText(String.valueOf(remain));
        }
    }

    /**
     * Returns null for a null or empty sign, and the sign unchanged up to noOfChars. A longer sign
     * becomes its first noOfChars - 3 characters plus one "…". Example: a 50-character sign with a
     * limit of 38 gives 35 characters plus "…", 36 in all.
     */
    private String truncateSign(String signature, int noOfChars) {
        if (!TextUtils.isEmpty(signature)) {
            if (textLength(signature) > noOfChars) {
                return signature.substring(0, noOfChars - 3) + "…";
            }
        } else {
            signature = null;
        }
        return signature;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
