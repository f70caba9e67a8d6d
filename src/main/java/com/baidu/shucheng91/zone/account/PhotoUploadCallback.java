/*
 * Adapts AvatarUploadTask's result for PhotoPicker's callback: success becomes onPhotoResult(0,
 * result) and failure onPhotoResult(-1, null). When the picker has no callback, the result is
 * dropped.
 */
package com.baidu.shucheng91.zone.account;

import com.baidu.shucheng91.bookshelf.avatar.UploadCallback;

class PhotoUploadCallback implements UploadCallback<String> {
    final PhotoPicker owner;

    PhotoUploadCallback(PhotoPicker photoPicker) {
        this.owner = photoPicker;
    }

    @Override
    public void onSuccess(String result) {
        if (this.owner.callback != null) {
            this.owner.callback.onPhotoResult(0, result);
        }
    }

    @Override
    public void onFailure() {
        if (this.owner.callback != null) {
            this.owner.callback.onPhotoResult(-1, null);
        }
    }
}
