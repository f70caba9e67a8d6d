/*
 * Dialog button handler that validates the typed folder name, creates that folder inside the
 * browser's current directory, and reopens the directory to refresh the list. A blank name, a name
 * with a quote or asterisk, or a leading space shows a toast and stops. If a file or folder of
 * that name already exists, a toast is shown and the method returns without refreshing.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class CreateFolderClickListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;
	final EditText input;

	CreateFolderClickListener(FileBrowser owner, EditText input) {
		super();
		this.browser = owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.hideSoftInputFromView(this.input);
		String sdStorage = this.input.getText().toString();
		if (sdStorage.trim().equals("")) {
			Toaster.showShort(browser.getString(R.string.Filenameempty));
		} else if (sdStorage.contains("\"") || sdStorage.contains("*")
				|| sdStorage.startsWith(" ")) {
			Toaster.showShort(browser.getString(R.string.filename_contain_special_word));
		} else {
			// A name longer than 50 characters only triggers a warning toast; the folder is still
			// created.
			if (sdStorage.length() > 50) {
				Toaster.showShort(browser.getString(R.string.filename_over_length));
			}

			String folderName = this.browser.currentDir + "/" + sdStorage;
			File folder = new File(folderName);
			try {
				if (folder.exists()) {
					String msg;
					if (folder.isDirectory()) {
						msg = this.browser.getString(R.string.hint_folder_exists);
					} else {
						msg = this.browser.getString(R.string.hite_file_exists);
					}

					Toaster.showShort(msg);
					return;
				} else {
					folder.mkdir();
				}
			} catch (Exception e) {
				Logger.e(e);
			}

			// Reached after the create attempt or after a logged exception, so the listing is
			// refreshed in both cases.
			this.browser.openDirectory(this.browser.currentDir);
		}
	}
}
