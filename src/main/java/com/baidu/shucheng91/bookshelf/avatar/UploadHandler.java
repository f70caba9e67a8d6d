/*
 * Handles the upload reply on the Looper the task was built on. It hides the waiting indicator,
 * parses the reply as a BDWXResponse, shows a success or failure toast and forwards the outcome to
 * the owner's callback if one is set. User-info listeners are notified afterwards whatever the
 * outcome.
 */
package com.baidu.shucheng91.bookshelf.avatar;

import android.os.Handler;
import android.os.Message;

import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.zone.login.UserInfoManager;

class UploadHandler extends Handler{
    final AvatarUploadTask owner;
    UploadHandler(AvatarUploadTask owner){
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(owner.activity!=null&&owner.activity instanceof BaseActivity){
            ((BaseActivity)owner.activity).hideWaiting();
        }
        Object obj = msg.obj;
        if(obj!=null){
            // The reply string is turned back into bytes with the platform default charset before
            // parsing.
            BDWXResponse bdwxResponse = new BDWXResponse(obj.toString().getBytes());
            // Only code 0 counts as success; any other code, like a null reply, takes the failure
            // path.
            if(bdwxResponse.getCode()==0){
                Toaster.showResource(R.string.user_avater_edit_success);
                if(this.owner.callback!=null){
                    this.owner.callback.onSuccess(bdwxResponse.getResult());
                }
            }else{
                Toaster.showResource(R.string.user_avater_edit_fail);
                if(this.owner.callback!=null){
                    this.owner.callback.onFailure();
                }
            }
        }else{
            Toaster.showResource(R.string.user_avater_edit_fail);
            if(this.owner.callback!=null){
                this.owner.callback.onFailure();
            }
        }
        UserInfoManager.notifyUserInfoChanged();
    }
    
}
