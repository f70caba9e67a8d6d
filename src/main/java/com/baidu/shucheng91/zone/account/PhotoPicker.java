/*
 * Lets the user choose, crop and upload a new avatar. show opens a dialog whose options
 * PickClickListener turns into a gallery pick (request 11) or a camera capture (request 12); the
 * host activity must forward its results to onActivityResult. Either source then goes through a
 * 200 by 200 square crop (request 13). The returned bitmap is handed to the PhotoCallback and
 * uploaded with AvatarUploadTask, and the outcome comes back through PhotoUploadCallback. The
 * helper listeners reach back into the package-visible fields, and one picker can be kept in a
 * static slot by create, getInstance and release.
 */
package com.baidu.shucheng91.zone.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookshelf.avatar.AvatarUploadTask;
import com.baidu.shucheng91.bookshelf.avatar.UploadCallback;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

public class PhotoPicker {
    /**
     * Static slot filled by create and cleared by release; getInstance returns null before create
     * or after release.
     */
    private static PhotoPicker instance;
    Activity activity;
    PhotoCallback callback;
    CommonDialog dialog;
    /**
     * Base name of the camera output file, set when the camera option is chosen and read when
     * request 12 returns; a new picker starts with null.
     */
    String photoName;
    private View.OnClickListener clickListener;
    private UploadCallback uploadCallback;

    public PhotoPicker(Activity activity2, PhotoCallback callback2) {
        this.photoName = null;
        this.clickListener = new PickClickListener(this);
        this.uploadCallback = new PhotoUploadCallback(this);
        this.activity = activity2;
        this.callback = callback2;
    }

    public static PhotoPicker create(Activity activity2, PhotoCallback callback2) {
        instance = new PhotoPicker(activity2, callback2);
        return instance;
    }

    public static PhotoPicker getInstance() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public void show() {
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.dialog_pick_photo, null);
        inflate.findViewById(R.id.ly_from_gallery).setOnClickListener(this.clickListener);
        inflate.findViewById(R.id.ly_from_camera).setOnClickListener(this.clickListener);
        this.dialog = new DialogBuilder(this.activity).setTitle(this.activity.getString(R.string.usergrade_photo)).setView(inflate).setNegativeButton(this.activity.getString(R.string.cancel), new DismissListener(this)).create();
        // Only the cancel button or one of the options closes the dialog, not a tap outside it.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    /**
     * Returns true for request codes 11 to 13 even when nothing could be done, and false for any
     * other code so the caller can handle it itself.
     */
    public boolean onActivityResult(int request, int result, Intent data) {
        switch (request) {
            case 11:
                if (data != null) {
                    startCrop(data.getData());
                    return true;
                }
                return true;
            case 12:
                // Without a saved photo name, or without a file at external storage/<name>.jpg, a
                // camera result is consumed without cropping.
                if (!TextUtils.isEmpty(this.photoName)) {
                    File file = new File(Environment.getExternalStorageDirectory(), this.photoName + ".jpg");
                    if (file.isFile()) {
                        startCrop(Uri.fromFile(file));
                        return true;
                    }
                    return true;
                }
                return true;
            case 13:
                if (data != null) {
                    // The host's waiting state is made cancelable before the upload task starts.
                    if (this.activity != null && (this.activity instanceof BaseActivity)) {
                        ((BaseActivity) this.activity).setWaitingCancelable(true);
                    }
                    handleCroppedBitmap(data);
                    return true;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 200 by 200, with the bitmap returned in the
     * result extras under key data for handleCroppedBitmap. If no activity can be started, any
     * exception is logged and the no-gallery toast is shown.
     */
    private void startCrop(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            this.activity.startActivityForResult(intent, 13);
        } catch (Exception e) {
            Logger.debug("$$$ No Gallery.");
            Toaster.showResourceWithGravity(R.string.tip_no_gallery, 17, 0);
        }
    }

    /**
     * Does nothing without extras or a bitmap. Otherwise the callback sees the bitmap before the
     * upload task starts, and the upload result arrives later through PhotoUploadCallback.
     */
    private void handleCroppedBitmap(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            if (bitmap != null) {
                if (this.callback != null) {
                    this.callback.onBitmapCropped(bitmap);
                }
                AvatarUploadTask avatarUploadTask = new AvatarUploadTask(this.activity, new Intent(), bitmap);
                avatarUploadTask.setCallback(this.uploadCallback);
                avatarUploadTask.execute();
            }
        }
    }
}
