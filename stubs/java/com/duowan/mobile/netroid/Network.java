/*
 * Part of the stand-in for the Netroid HTTP library (com.duowan.mobile.netroid), which can't be
 * had: a small working replacement over HttpURLConnection that keeps the names its users import.
 */
package com.duowan.mobile.netroid;

/** Carries out a request over the network and gives back its parsed result. */
public interface Network {

    <T> T performRequest(Request<T> request) throws NetroidError;
}
