/*
 * Serves CHM index entries from a list held in memory; count and lookup go straight to that list,
 * so a position outside it throws from List.get.
 */
package com.baidu.shucheng91.bookread.chm.cache.adapter;

import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

import java.util.List;

public class ListIndexAdapter extends IndexAdapter {
    private List<CHMIndex> entries;

    public ListIndexAdapter(List<CHMIndex> entries) {
        this.entries = entries;
    }

    public int getCount() {
        return entries.size();
    }

    @Override
    public CHMIndex getEntry(int position) {
        return entries.get(position);
    }
}
