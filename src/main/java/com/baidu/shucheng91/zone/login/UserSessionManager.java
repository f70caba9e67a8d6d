/*
 * Synchronous login through one process-wide instance from getInstance; the package-private
 * constructor keeps other packages on that instance. login repeats LoginTask.login's steps on the
 * calling thread. On success it also posts an empty message to a SessionHandler on the main
 * looper, so listeners get onCleared on the main thread.
 */
package com.baidu.shucheng91.zone.login;

import android.os.Looper;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 类描述：用户管理者，用于调用登录接口
 */
public class UserSessionManager {
    
    public static UserSessionManager getInstance() {
        return SessionManagerHolder.instance;
    }

    UserSessionManager() {
        super();
    }
    
    /**
     * @desc 登录
     * @return 登录是否成功
     */
    public boolean login() {
        UserInfo info = UserSessionUtil.findActiveSession(ApplicationInit.appContext);
        if(info == null) {
            info = new UserInfo();
        }
        // Any balance from the saved session is replaced with 5 before the login call.
        info.setBalance(5);
        
        LoginStatus loginStatus = new LoginStatus();
        loginStatus.setStatus(3);
        LoginService service = new LoginService();
        try {
            boolean isReg = service.login(info, false) == 0;
            boolean loginSuccess = isReg && service.getToken() != null;
            if(loginSuccess) {
                UserSessionUtil.saveSession(info, ApplicationInit.appContext);
                
                UserInfoManager.setCurrentUserInfo(info);
                loginStatus.setStatus(1);

                SessionHandler handler = new SessionHandler(this, Looper.getMainLooper());
                handler.sendEmptyMessage(0);
            } else {
                loginStatus.setStatus(2);
            }
        } catch (Exception e) {
            Logger.e(e);
            loginStatus.setStatus(2);
        }
        // True only for status 1; a thrown exception gives false.
        return loginStatus.getStatus() == 1;
    }

    
}
