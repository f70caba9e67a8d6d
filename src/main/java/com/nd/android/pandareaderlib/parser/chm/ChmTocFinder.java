/*
 * Entry filter that records the first entry whose path ends in .hhc, ignoring case, and stops the
 * enumeration there; all other entries let it continue.
 */
package com.nd.android.pandareaderlib.parser.chm;

class ChmTocFinder
    implements ChmEntryFilter
{

    @Override
    public boolean accept(ChmEntry entry, String buffer)
    {
        if (entry.path.toLowerCase().endsWith(".hhc"))
        {
            tocEntry = entry;
            return false;
        } else
        {
            return true;
        }
    }

    public ChmEntry getTocEntry()
    {
        return tocEntry;
    }

    private ChmEntry tocEntry;
}
