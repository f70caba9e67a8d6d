/*
 * Listener that UploadHandler calls with the parsed response result on success, or with nothing on
 * failure.
 */
package com.baidu.shucheng91.bookshelf.avatar;

public interface UploadCallback<T>{
    public void onSuccess(T data);
    
    public void onFailure();
}
