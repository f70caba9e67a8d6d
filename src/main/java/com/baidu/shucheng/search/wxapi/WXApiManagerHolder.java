/*
 * The first getInstance call initializes this class and creates the shared WXApiManager.
 */
package com.baidu.shucheng.search.wxapi;

class WXApiManagerHolder {

    public static final WXApiManager instance = new WXApiManager();

}
