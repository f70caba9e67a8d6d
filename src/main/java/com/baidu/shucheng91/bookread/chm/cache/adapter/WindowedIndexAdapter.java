/*
 * Serves CHM index entries from an index file. When CHMIndex.open yields the full entry list,
 * every entry comes from it; otherwise entries are read on demand through a per-entry offset table
 * and a slice of them is cached. Given a decoder, the constructor has initialize derive one decode
 * key from the first titles; that key goes on the entries already in hand and into every later
 * read. getEntry keeps loadedEntries and windowStart together as the cached slice. On a miss it
 * reloads the slice, or extends it backwards or forwards around the requested position, depending
 * on windowSize.
 */
package com.baidu.shucheng91.bookread.chm.cache.adapter;

import com.baidu.shucheng91.bookread.chm.cache.ContentDecoder;
import com.nd.android.pandareaderlib.io.IndexFileReader;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 滑动窗口数据获取类
 */
public class WindowedIndexAdapter extends IndexAdapter {
    /**
     * Number of entries to keep on each side of the requested position. maxWindow is computed from
     * this when the class initialises, while it is still 0, so maxWindow is 1 and later writes
     * here leave it unchanged.
     */
    public static int windowSize = 0;

    //  缓存窗口的最大尺寸
    private static final int maxWindow = 2 * windowSize + 1;

    /**
     * One file offset per index entry; its length is the entry count when allEntries is null, and
     * readEntries starting at offsets[i] yields entry i first.
     */
    private int[] pageOffsets;
    private IndexFileReader reader;
    /**
     * Stays null when the constructor gets no decoder, since initialize is then skipped.
     */
    private String decodedKey;

    /**
     * Cached slice of entries; a hit is served from index position - windowStart.
     */
    private ArrayList<CHMIndex> loadedEntries;
    /**
     * When non-null, getEntry and getCount use only this list and the window stays unused.
     */
    private ArrayList<CHMIndex> allEntries;
    private int windowStart;

    public WindowedIndexAdapter(String path, ContentDecoder decoder) throws IOException {
        super();

        reader = new IndexFileReader(path);
        pageOffsets = CHMIndex.readOffsets(path);
        allEntries = CHMIndex.open(path).getEntries();

        // Without a decoder, loadedEntries stays null when allEntries is null, so the first
        // getEntry call loads from the file.
        if (decoder != null)
            initialize(decoder);
    }

    /**
     * Concatenates the titles of up to the first 20 entries, decodes their bytes into decodedKey
     * and sets that key on the entries in hand. When the full list is unavailable, those 20
     * entries are read from the first offset and also seed the window at start 0.
     */
    private void initialize(ContentDecoder decoder) throws IOException {
        ArrayList<CHMIndex> entries;

        if (allEntries == null)
            entries = CHMIndex.readEntries(reader, pageOffsets[0], 20, null, 0);
        else
            entries = allEntries;

        StringBuilder titles = new StringBuilder();

        int l = Math.min(20, entries.size());

        for (int i = 0; i < l; i++) {
            CHMIndex doc = entries.get(i);
            titles.append(doc.getTitle());
        }

        // ISO-8859-1 turns each char up to 255 into one byte of the same value before decoding.
        decodedKey = decoder.decode(titles.toString().getBytes("ISO-8859-1"));

        if (allEntries != null) {
            for (CHMIndex doc : allEntries)
                doc.setDecodeKey(decodedKey);
        } else {
            loadedEntries = entries;
            windowStart = 0;

            for (CHMIndex doc : loadedEntries)
                doc.setDecodeKey(decodedKey);
        }
    }

    @Override
    public int getCount(){
        return allEntries  == null ? pageOffsets.length : allEntries.size();
    }

    @Override
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetInvalidated();
    }

    @Override
    public CHMIndex getEntry(int position) {
        /*
		 * 如果position 不在saved 范围中，则读取文件；
		 * 如果能够成功读取，则更新buffer并返回；
		 * 如果读取失败，返回null.
		 */
        if (allEntries != null)
            return allEntries.get(position);

        // A load is needed when nothing is cached, when position lies outside [windowStart,
        // windowStart + size), or when position is 0, which is read again every time even if
        // cached.
        if (loadedEntries == null || position < windowStart
                || position == 0 || position >= windowStart + loadedEntries.size() ) {
            try {

                // With windowSize 0, a single entry (maxWindow) is read at the position's offset
                // and windowStart is left alone. Example after initialize (slice 0..19): position
                // 20 misses, one entry is read at pageOffsets[20] and returned; the slice now
                // holds one entry while windowStart is still 0, so any later position above 0 is
                // read again.
                if (windowSize == 0) {
                    //第一页，或者就没有保存
                    if (windowStart != position || position == 0 || loadedEntries == null){
                        loadedEntries = CHMIndex.readEntries(reader, pageOffsets[position],
                                maxWindow, decodedKey, position);
                    }
                    return loadedEntries.get(0);

                } else {
                    //没有储存
                    if (loadedEntries == null || windowStart > position + windowSize
                            || windowStart + maxWindow + windowSize < position) {
                        //从position - windowSize 开始，加载maxWindow个数据。
                        windowStart = Math.max(position - windowSize, 0);
                        // The count is clamped so the read never runs past the last offset.
                        loadedEntries = CHMIndex.readEntries(reader,
                                pageOffsets[windowStart],
                                Math.min(pageOffsets.length - windowStart, maxWindow),
                                decodedKey, windowStart);
                        return loadedEntries.get(position - windowStart);
                    } else if (windowStart > position) {
                        //记录的要大,需要减小
                        int min = Math.max(0, position - windowSize);
                        // Backward shift: reads the entries from min up to the old windowStart,
                        // then appends at most windowSize - length entries from the front of the
                        // old slice after them.
                        int length = windowStart - min;
                        ArrayList<CHMIndex> currentslot = CHMIndex.readEntries(reader,
                                pageOffsets[min], length, decodedKey, min);
                        int count = Math.min(windowSize - length, loadedEntries.size());
                        for (int i = 0; i < count; i++) {
                            currentslot.add(loadedEntries.get(i));
                        }
                        windowStart = min;
                        loadedEntries = currentslot;
                        return loadedEntries.get(position - windowStart);
                    } else if (windowStart < position) {
                        // Forward shift: firstLoaded is the first entry after the cached slice,
                        // and entries from there up to position + windowSize (capped at the table
                        // end) are read. The last count entries of the old slice are kept in front
                        // of them, so the new slice starts at firstLoaded - count.
                        int firstLoaded = windowStart + loadedEntries.size();
                        int last = Math.min(pageOffsets.length, position + windowSize + 1);
                        int length = last - firstLoaded;
                        ArrayList<CHMIndex> currentSlot = CHMIndex.readEntries(reader,
                                pageOffsets[firstLoaded], length,
                                decodedKey, firstLoaded);
                        ArrayList<CHMIndex> newData = new ArrayList<CHMIndex>();

                        int count = Math.min(loadedEntries.size(),
                                WindowedIndexAdapter.maxWindow - length);
                        int firstNew = loadedEntries.size() - count;

                        for (int i = 0; i < count; i++) {
                            newData.add(loadedEntries.get(firstNew + i));
                        }

                        newData.addAll(currentSlot);
                        windowStart = firstLoaded - count;
                        loadedEntries = newData;
                        return loadedEntries.get(position - windowStart);
                    }
                }
            } catch (IOException ioex) {
                // A read failure gives a null entry, which getView shows as an empty row.
                return null;
            }
        } else {
            return loadedEntries.get(position - windowStart);
        }
        return null;
    }
}
