/*
 * Keeps a note's text within 140 measured characters and 10 lines. beforeTextChanged and
 * onTextChanged record the text before and during each edit. afterTextChanged uses both to cut the
 * latest input when a limit is exceeded and shows a message for each limit broken. It then
 * refreshes the tips and the status bar view.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.baidu.shucheng.search.R;

class NoteTextWatcher implements TextWatcher {
    // 外部NoteShareActivity引用
    final NoteShareActivity activity;
    // 输入框的前一个文本，用于计算差异
    private String previousText;
    // 输入框的当前文本
    private String currentText;

    /**
     * 构造函数
     * @param activity 绑定的NoteShareActivity实例
     */
    NoteTextWatcher(NoteShareActivity activity) {
        this.activity=activity;
        this.previousText=null;
        this.currentText=null;
    }

    /**
     * The text must be recorded here, before the edit, because afterTextChanged passes it with the
     * current text to lengthDifference to find where the new input starts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 在文本变化前，记录当前文本内容
        this.previousText=s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 在文本变化过程中，记录新的文本内容
        this.currentText=s.toString();
    }

    /**
     * When a limit is exceeded, the deleted range runs from the selection start, moved back by
     * lengthDifference of the current and previous text, to the selection end. The edited text is
     * then set back on the field, and setText notifies text watchers again.
     */
    @Override
    public void afterTextChanged(Editable paramEditable) {
        // 查找内容编辑框
        View v = activity.findViewById(R.id.content);
        // Everything is skipped when the content view is missing or is not an EditText, including
        // the tips and status bar update.
        if(v != null && v instanceof EditText) {
            EditText content = (EditText) v;

            // 检查是否超过字数或行数限制
            if(activity.textLength(currentText) > 140 || content.getLineCount() > 10) {

                // 检查是否超过字数限制（显示提示信息）
                if(activity.textLength(currentText) > 140) {
                    // The two checks run separately, so an edit that breaks both limits shows both
                    // messages.
                    activity.showMessage(activity.getString(R.string.note_word_exceed, 140));
                }
                // 检查是否超过行数限制（显示提示信息）
                if(content.getLineCount() > 10) {
                    activity.showMessage(activity.getString(R.string.note_line_exceed));
                }

                // 删除超出限制的文本
                paramEditable.delete( content.getSelectionStart() - activity.lengthDifference(currentText, previousText), content.getSelectionEnd());
                // 重置文本内容为Editable对象
                content.setText(paramEditable);
            }
            // 更新提示信息
            activity.updateTips(content.getText().toString());
            // Runs on every edit, even when nothing was cut, so the tips and status bar view
            // follow the current text.
            activity.setupStatusBarView();
        }
    }
}
