/*
 * Holds one int result code for a login attempt: 1 success, 2 failure, 3 not yet decided.
 */
package com.baidu.shucheng91.zone.login;

/**
 * 
 * @desc 登录结果的返回值
 */
public class LoginStatus {
    
    /**
     * 1 登录成功，2 登录失败，3 初始值
     */
    private int status;
    
    
    public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
}
