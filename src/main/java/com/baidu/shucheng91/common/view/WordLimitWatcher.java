/*
 * Keeps an EditText within maxLength UTF-16 chars. The before and on callbacks snapshot the text;
 * after a change that exceeds the limit, a toast is shown and the newly added span is cut back
 * out. Null or empty text counts as 0.
 */
package com.baidu.shucheng91.common.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;

/**
 * 	选框中文字数量的监视，超出指定数量则显示一个toast提示
 */
public class WordLimitWatcher implements TextWatcher {

	private String previousText;
	private String currentText;
	private int maxLength;
	private EditText editText;
	
	public WordLimitWatcher(EditText editText, int maxLength) {
		this.editText = editText;
		this.maxLength = maxLength;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		currentText = s.toString();
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (editText != null && countChars(currentText) > maxLength) {
			Toaster.showFormatted(R.string.note_word_exceed, maxLength);
			// Deletes from the cursor minus the added length up to the selection end. For example,
			// previous text "abcd" with a limit of 5 and "xyz" pasted at the end gives 7 chars,
			// cursor 7 and difference 3, so chars 4 to 7 are removed.
			s.delete(editText.getSelectionStart() - 
					countDifference(currentText, previousText), editText.getSelectionEnd());
			editText.setText(s);
			ViewUtils.moveCursorToEnd(editText);
		}
	}
	
	private int countChars(String s) {
		int ret = 0;
		if (!TextUtils.isEmpty(s)) {
			ret = s.length();
		}
		return ret;
	}
	
	private int countDifference(String s1, String s2) {
		return countChars(s1) - countChars(s2);
	}

}
