/*
 * Click handler for the two options in PhotoPicker's dialog. Each option closes the dialog, then
 * starts the camera (request code 12) or the gallery picker (request code 11) for a result that
 * PhotoPicker.onActivityResult handles. If the activity cannot be started, the exception is logged
 * and a toast is shown.
 */
package com.baidu.shucheng91.zone.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class PickClickListener implements View.OnClickListener {
    final PhotoPicker owner;

    PickClickListener(PhotoPicker photoPicker) {
        this.owner = photoPicker;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_from_camera:
                if (this.owner.dialog != null) {
                    this.owner.dialog.dismiss();
                }
                try {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    PhotoPicker photoPicker = this.owner;
                    // The name must be stored on the owner before launching, because the result
                    // handler rebuilds the same external-storage file name from it. The
                    // millisecond time gives each capture a new file name.
                    photoPicker.photoName = "" + System.currentTimeMillis();
                    intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), this.owner.photoName + ".jpg")));
                    this.owner.activity.startActivityForResult(intent, 12);
                    return;
                } catch (Exception e) {
                    Logger.debug("$$$ No Camera.");
                    Toaster.showResourceWithGravity(R.string.tip_no_camera, 17, 0);
                    return;
                }
            case R.id.ly_from_gallery:
                if (this.owner.dialog != null) {
                    this.owner.dialog.dismiss();
                }
                try {
                    // Picks from the external image store; the chosen item's URI comes back as the
                    // result data that request 11 crops.
                    Intent pickIntent = new Intent("android.intent.action.PICK", (Uri) null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    this.owner.activity.startActivityForResult(pickIntent, 11);
                    return;
                } catch (Exception e) {
                    Logger.debug("$$$ No Gallery.");
                    Toaster.showResourceWithGravity(R.string.tip_no_gallery, 17, 0);
                    return;
                }
            default:
                return;
        }
    }
}
