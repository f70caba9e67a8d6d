/*
 * Runs on the main thread and turns BookOpener's outcome codes into UI actions. Code 2 starts the
 * Intent in msg.obj and closes a reading screen, code 3 hands the Intent back as the activity
 * result and finishes, code 0 hides the wait indicator, and code 1 shows a download failure toast.
 * None of these UI actions run in debugMode. After any message, including unknown codes passed on
 * to Handler, it sets the opener's ready flag that waitReady polls.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;

class OpenHandler extends Handler {

    final BookOpener controller;

    OpenHandler(BookOpener controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                if (this.controller.canDeliver() && msg.obj != null && msg.obj instanceof Intent) {
                    Intent intent = (Intent) msg.obj;
                    // Auto-scroll requests of type listenonline also ask the viewer to start
                    // playback; getType() must not be null when autoScroll is set.
                    if (this.controller.autoScroll && this.controller.request.getType().equals("listenonline")) {
                        intent.putExtra("key_auto_playbook_from_bookshop", 1);
                    }

                    if (!BookOpener.debugMode) {
                        this.controller.getActivity().startActivity(intent);
                        // Only a reading screen closes itself after the launch, so the new viewer
                        // replaces it.
                        if (this.controller.getActivity() instanceof TextViewerActivity || this.controller.getActivity() instanceof ROChapterActivity) {
                            this.controller.getActivity().finish();
                        }
                    }
                }
                break;
            }
            case 3: {
                if (this.controller.canDeliver() && msg.obj != null && msg.obj instanceof Intent) {
                    Intent intent = (Intent) msg.obj;
                    if (this.controller.autoScroll && this.controller.request.getType().equals("listenonline")) {
                        intent.putExtra("key_auto_playbook_from_bookshop", 1);
                    }

                    if (!BookOpener.debugMode) {
                        // -1 is Activity.RESULT_OK; the caller receives the viewer Intent as the
                        // result data.
                        this.controller.getActivity().setResult(-1, intent);
                        this.controller.getActivity().finish();
                    }
                }
                break;
            }
            case 0: {
                Activity activity = this.controller.getActivity();
                if (activity != null && activity instanceof BaseActivity && !BookOpener.debugMode) {
                    ((BaseActivity) activity).hideWaiting();
                }
                break;
            }
            case 1: {
                if (!BookOpener.debugMode) {
                    Toaster.showResource(R.string.toast_msg_download_index_fail);
                }
                break;
            }
            default: {
                super.handleMessage(msg);
            }
        }

        // Set for every code, so a 1 followed by a 0 releases waitReady after the first of them.
        this.controller.ready = true;
    }
}
