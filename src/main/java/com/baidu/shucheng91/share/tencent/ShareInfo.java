/*
 * Plain mutable holder for sharing credentials, an expiry time, and target and image URLs.
 */
package com.baidu.shucheng91.share.tencent;

public class ShareInfo {
    public String appName;
    public String openId;
    public String accessToken;
    public long expireTime;
    public String targetUrl;
    public String imageUrl;
}
