/*
 * Turns a bitmap into JPEG bytes off the main thread, writes a copy to external storage, puts the
 * bytes into the caller's intent and uploads them to the user-image address through
 * MultipartUploader. The server's reply is posted to an UploadHandler. The handler hides the
 * waiting indicator that onPreExecute showed and reports to the callback, so setCallback must be
 * called before the upload finishes for the result to be delivered.
 */
package com.baidu.shucheng91.bookshelf.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.net2.MultipartUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class AvatarUploadTask extends AsyncTask<Object, Object, Object>{
    private Intent intent;
    private Bitmap bitmap;
    Activity activity;
    UploadCallback callback ;
    /**
     * UploadHandler relies on the implicit no-argument Handler constructor, so it binds to the
     * Looper of the thread that constructs this task; building the task on the main thread lets
     * handleMessage touch the UI.
     */
    public Handler handler = new UploadHandler(this);
    
    public AvatarUploadTask(Activity activity,Intent intent,Bitmap bitmap){
        this.intent=intent;
        this.bitmap=bitmap;
        this.activity =activity;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        // Always returns null; the outcome reaches the caller only through the handler message.
        return processBitmap(bitmap);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(activity!=null&&activity instanceof BaseActivity){
            ((BaseActivity)activity).showWaiting(0);
        }
        
    }
    
    
    private Object processBitmap(Bitmap photo){
        Bundle extras = new Bundle();
        byte[] input = null;
        if(photo!=null){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            input = baos.toByteArray();
            File file = new File(Environment.getExternalStorageDirectory(), "aa.dat");
            try{
                FileOutputStream fout = new FileOutputStream(file);
                fout.write(input);
                fout.flush();
                fout.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            extras.putByteArray("img", input);
        }
        // The extras are attached even when photo is null; the bundle is then empty and input
        // stays null for the upload.
        intent.putExtras(extras);
        uploadImage(input);
        return null;
    }
    
    
    
    private void uploadImage(byte[] input) {
        String data = MultipartUploader.upload(input, NetParameters.getUploadUserImgUrl());
        handler.sendMessage(handler.obtainMessage(0, data));
    }
    
    
    public void setCallback(UploadCallback callback){
        this.callback = callback;
    }
    
}
