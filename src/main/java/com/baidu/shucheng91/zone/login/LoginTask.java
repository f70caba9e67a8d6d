/*
 * Runs a login on an AsyncTask worker thread and returns a LoginStatus code. doInBackground goes
 * through queryStatus to the static login with the stored context, and subclasses can override
 * queryStatus or deliverResult to change the work or the result handling. login and notifyResult
 * are static synchronized, so they share the class lock and concurrent calls run one at a time.
 */
package com.baidu.shucheng91.zone.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.baidu.shucheng91.listener.ReadCallback;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * @desc 异步登陆task，这个task只负责登录这个动作，不会做其他过多亲密的请求
 */
public class LoginTask extends AsyncTask<String, Object, LoginStatus> {

    /**
     * context
     */
    private Context context;

    public LoginTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected LoginStatus doInBackground(String... params) {
        return queryStatus(params);
    }

    /**
     * 执行登录操作
     */
    protected LoginStatus queryStatus(String... params) {
        return login(context);
    }

    /**
     * 执行登录操作，属于耗时操作<strong><font color="red">请在工作线程中调用</font></strong>。
     */
    public static synchronized LoginStatus login(Context context) {
        UserInfo info = UserSessionUtil.findActiveSession(context);
        if (info == null) {
            info = new UserInfo();
        }
        LoginStatus loginStatus = new LoginStatus();
        // Every path below overwrites 3 with 1 or 2, so login never returns 3.
        loginStatus.setStatus(3);
        LoginService service = new LoginService();
        Message msg = new Message();
        msg.setData(new Bundle());
        try {
            boolean isReg = service.login(info, false) == 0;
            // Both a 0 return and a non-null token are needed; e.g. a 0 return with a null token
            // still gives status 2.
            boolean loginSuccess = isReg && service.getToken() != null;
            if (loginSuccess) {
                UserSessionUtil.saveSession(info, context);
                
                UserInfoManager.setCurrentUserInfo(info);
                loginStatus.setStatus(1);
            } else {
                loginStatus.setStatus(2);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
            loginStatus.setStatus(2);
        }
        return loginStatus;
    }
    
    public static synchronized void notifyResult(LoginStatus loginStatus, ReadCallback callback) {
        // Any status but 1 ends in onFailure; 1 first broadcasts onCleared to all listeners, then
        // calls onSuccess. A null callback is allowed.
        if (loginStatus.getStatus() == 3) {
            if (callback != null) {
                callback.onFailure();
            }
        } else if (loginStatus.getStatus() == 1) {
            UserInfoManager.notifyUserInfoChanged();
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
    
    /**
     * Main-thread hook for the result; the result is not passed to notifyResult here.
     */
    protected void deliverResult(LoginStatus result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPostExecute(LoginStatus result) {
        deliverResult(result);
    }
}
