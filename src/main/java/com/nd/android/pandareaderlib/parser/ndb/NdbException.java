/*
 * Unchecked exception with an optional detail message, so callers need not declare it.
 */
package com.nd.android.pandareaderlib.parser.ndb;

public class NdbException extends RuntimeException {

    public NdbException() {
        super();
    }

    public NdbException(String detailMessage) {
        super(detailMessage);
    }
}
