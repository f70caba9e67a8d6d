package com.baidu.shucheng91.share.common;

/**
 * The QQ share client that tencent.ShareState holds. Nothing in this build calls on it.
 */
public class ShareClient {
}
