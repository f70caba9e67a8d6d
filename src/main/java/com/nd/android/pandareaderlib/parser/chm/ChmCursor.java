/*
 * Mutable position that parsing methods advance as they read.
 */
package com.nd.android.pandareaderlib.parser.chm;

public class ChmCursor
{

    public ChmCursor()
    {
        offset = 0;
    }

    int offset;
}
