package com.nd.android.pandareaderlib.parser.chm;

/**
 * A long passed by reference, for methods that hand back more than one value.
 */
class LongRef {

    /**
     * Set by the method called and read by the caller afterwards.
     */
    long value;
}
