/*
 * Handler that turns the manager's integer message codes into toasts. For codes 9 and 24 it
 * unpacks a patch request from msg.obj and chooses the next step by the patch's cmd string. In
 * both of these, arg1 equal to 21 marks silent mode and arg2 carries the request id. Codes without
 * a case fall to default and do nothing.
 */
package com.baidu.shucheng.service.updatemgr;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.service.updatemgr.download.ErrorMessages;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;
import com.baidu.shucheng.ui.common.Toaster;

import java.util.List;

class UpdateHandler extends Handler {
	final UpdateManager owner;

	UpdateHandler(UpdateManager asyncUpdateManager) {
		this.owner = asyncUpdateManager;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 5: {
			// Only codes 5 and 13 guard the toast with try/catch; the other toast cases let
			// exceptions propagate.
			try {
				Toaster.showShort(ErrorMessages
						.getMessage(111));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 9: {
            // The unchecked cast expects a List with the save directory at index 0 and the Patch
            // at index 1; a null list or any size other than 2 reports status 2, type 8, version
            // -1.
            List<Object> params = (List<Object>) msg.obj;
            int requestId = msg.arg2;
            if (params == null || params.size() != 2) {
                owner.callback.report(requestId, 2, 8, -1);
                break;
            }
            
            String saveDir = (String) params.get(0);
            Patch patch = (Patch) params.get(1);
            // Silent only when arg1 is exactly 21; any other value means interactive.
            boolean silent = msg.arg1 == 21;
            if (TextUtils.isEmpty(saveDir)) {
                // An empty directory is replaced with the default update directory, as
                // UpdateLauncher does.
                saveDir = UpdateFileUtils.getUpdateDir();
            }
            
            if (patch != null) {
                final String cmd = patch.getCmd();
                // Only "force" shows the update dialog. "optional", any other value, and a null
                // cmd all go to downloadPatch, because equalsIgnoreCase returns false for null.
                if ("optional".equalsIgnoreCase(cmd)) {
                    owner.downloadPatch(silent, requestId, saveDir, patch);
                } else if ("force".equalsIgnoreCase(cmd)) {
                    owner.showUpdateDialog(silent, requestId, saveDir, patch);
                } else {
                    owner.downloadPatch(silent, requestId, saveDir, patch);
                }
            } else {
                owner.callback.report(requestId, 2, 8, -1);
            }
			break;
		}
		case 11: {
			Toaster.showShort(ErrorMessages
					.getMessage(99));
			break;
		}
		case 12: {
			Toaster.showShort(ErrorMessages
					.getMessage(100));
			break;
		}
		case 13: {
			try {
				Toaster.showLong(ErrorMessages
						.getMessage(119));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 14: {
			Toaster.showShort(ErrorMessages
					.getMessage(101));
			break;
		}
		case 15: {
			Toaster.showShort(ErrorMessages
					.getMessage(107));
			break;
		}
		case 16: {
			Toaster.showShort(ErrorMessages
					.getMessage(102));
			break;
		}
		case 17: {
			Toaster.showShort(ErrorMessages
					.getMessage(103));
			break;
		}
		case 18: {
			Toaster.showShort(ErrorMessages
					.getMessage(104));
			break;
		}
		case 19: {
			// Shows the same ErrorMessages 111 as code 5, but without the try/catch.
			Toaster.showShort(ErrorMessages
					.getMessage(111));
			break;
		}
		case 20: {
			Toaster.showShort(ErrorMessages
					.getMessage(105));
			break;
		}
		case 23: {
			Toaster.showShort(ErrorMessages.getMessage(120));
			break;
		}
		case 24: {
            // Expects five items: Patch, save directory, try count, meta URL and callback.
            List<Object> params = (List<Object>) msg.obj;
            boolean silent = msg.arg1 == 21;
            int requestId = msg.arg2;
            
            // A wrong size returns without any report, unlike code 9.
            if (params == null || params.size() != 5) {
                break;
            }
            
            Patch patch = (Patch) params.get(0);
            String saveDir = (String) params.get(1);
            // Unboxing throws NullPointerException if the try count is null.
            int tryTimes = (Integer) params.get(2);
            String metaUrl = (String) params.get(3);
            UpdateCallback callback = (UpdateCallback) params.get(4);
            if (patch != null) {
                String cmd = patch.getCmd();
                // "force" and "force_silence" take the same path; any other cmd, including
                // "optional" misspelt, does nothing and reports nothing.
                if ("optional".equalsIgnoreCase(cmd)) {
                    owner.showDownloadDialog(silent, requestId, patch, saveDir, tryTimes, metaUrl, callback);
                } else if ("force".equalsIgnoreCase(cmd)) {
                    owner.showUpdateDialogWithCallback(silent, requestId, patch, saveDir, tryTimes, metaUrl, callback);
                } else if ("force_silence".equalsIgnoreCase(cmd)) {
                    owner.showUpdateDialogWithCallback(silent, requestId, patch, saveDir, tryTimes, metaUrl, callback);
                }
            } else {
                // A null patch is reported through the callback taken from the list, not the
                // manager's.
                callback.report(requestId, 2, 8, -1);
            }
			break;
		}
		default:
			break;
		}
	}
}
