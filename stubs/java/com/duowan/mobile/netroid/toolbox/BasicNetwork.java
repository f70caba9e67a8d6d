/*
 * Part of the stand-in for the Netroid HTTP library (com.duowan.mobile.netroid), which can't be
 * had: a small working replacement over HttpURLConnection that keeps the names its users import.
 */
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.stack.HttpStack;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Performs requests through an HttpStack; any status outside 2xx is an error. */
public class BasicNetwork implements Network {

    private final HttpStack stack;
    private final String defaultCharset;

    public BasicNetwork(HttpStack stack, String defaultCharset) {
        this.stack = stack;
        this.defaultCharset = defaultCharset;
    }

    @Override
    public <T> T performRequest(Request<T> request) throws NetroidError {
        HttpURLConnection connection = null;
        try {
            connection = stack.open(request);
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new NetroidError("HTTP " + status + " for " + request.getUrl(), status);
            }
            return request.handleResponse(connection, defaultCharset);
        } catch (IOException e) {
            throw new NetroidError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
