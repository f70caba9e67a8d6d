/*
 * Callback for entry enumeration; returning false stops the walk.
 */
package com.nd.android.pandareaderlib.parser.chm;

interface ChmEntryFilter {

    public boolean accept(ChmEntry entry, String buffer);
}
