/*
 * Empty package-private class that declares no members.
 */
package com.baidu.shucheng.search.wxapi;

class WXApiPlaceholder {

}
