/*
 * Caches one index list adapter for the most recently used CHMReader, holding both the adapter and
 * the reader through soft references so the garbage collector may drop them when memory is short.
 * getAdapter rebuilds the adapter when nothing is cached, the cached adapter was collected, or a
 * different reader object is passed. createAdapter picks a windowed adapter when the reader
 * reports an index file, and otherwise lists the entries HtmlImageFilter accepts.
 */
package com.baidu.shucheng91.bookread.chm.cache;

import com.baidu.shucheng91.bookread.chm.cache.adapter.IndexAdapter;
import com.baidu.shucheng91.bookread.chm.cache.adapter.ListIndexAdapter;
import com.baidu.shucheng91.bookread.chm.cache.adapter.WindowedIndexAdapter;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;
import com.nd.android.pandareaderlib.parser.chm.CHMReader;
import com.nd.android.pandareaderlib.parser.chm.EntryFilter;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class CHMAdapterCache {
    private static SoftReference<IndexAdapter> cachedAdapter = null;
    private static SoftReference<CHMReader> cachedReader = null;

    public static IndexAdapter getAdapter(CHMReader reader) {
        // A file that could not be opened as a CHM has no adapter.
        if (reader == null) {
            return null;
        }
        // Readers are compared by identity, so an equal but distinct reader object also triggers a
        // rebuild, as does a reader reference that was collected.
        if ((cachedAdapter == null) || (cachedAdapter.get() == null) || (reader != cachedReader.get())) {
            try {
                cachedAdapter = new SoftReference<IndexAdapter>(createAdapter(reader, new HtmlImageFilter(), new DataDecoder()));
                cachedReader = new SoftReference<CHMReader>(reader);
            } catch (IOException e) {
                Logger.error(e);
                // Clearing both references makes this call return null and lets the next call try
                // again.
                cachedAdapter = null;
                cachedReader = null;
            }
        }
        return cachedAdapter == null ? null : cachedAdapter.get();
    }

    /**
     * 从 CHMReader 里面获取数据
     */
    private static IndexAdapter createAdapter(CHMReader reader, EntryFilter filter, ContentDecoder decoder) throws IOException {
        String file = reader.getIndexPath();

        if (file != null)
            return new WindowedIndexAdapter(file, decoder);

        ArrayList<CHMIndex> docs = reader.listEntries(filter);
        return new ListIndexAdapter(docs);
    }
}
