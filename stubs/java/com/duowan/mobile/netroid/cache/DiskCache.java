/*
 * Part of the stand-in for the Netroid HTTP library (com.duowan.mobile.netroid), which can't be
 * had: a small working replacement over HttpURLConnection that keeps the names its users import.
 */
package com.duowan.mobile.netroid.cache;

/** The response cache a queue may be given; the app gives none, and nothing is cached. */
public class DiskCache {
}
