/*
 * Reads CHM archives. The constructor parses the ITSF header and the directory header, finds the
 * reset table, content and control-data entries, and derives the LZX parameters. Those values live
 * in ChmState and are shared by every later read. Entries are found by walking PMGL listing chunks
 * along their nextChunk links, or through PMGI index chunks in searchEntry. Their bytes are read
 * either straight from the file or by LZX-decoding blocks through a small block cache. open keeps
 * a single shared reader that is rebuilt when the path changes, and the extract methods copy
 * entries into a per-archive directory and return the written path.
 */
package com.nd.android.pandareaderlib.parser.chm;

import android.text.TextUtils;

import com.baidu.chm.ChmJNIInterface;
import com.baidu.chm.ChmUnitInfo;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.d.b.StorageResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChmReader {

	private String path;
	private ChmState state;
	private String tempDir;
	/**
	 * Per-chunk entry lists cached by findEntry. Slot chunk % 3 in entryCache holds the filtered
	 * entries of the chunk whose number sits in the same slot here; -1 marks an empty slot.
	 */
	private int[] entryCacheIndex;
	private Object[] entryCache;
	/**
	 * Created on the first compressed read and then kept, because each block is decoded against
	 * the history of the blocks before it since the last reset.
	 */
	private LzxDecoder decompressor;
	
	/**
	 * One reader shared through open; lastPath records the path it was built for.
	 */
	private static ChmReader instance;
	private static String lastPath = null;

    /**
     * Drops the shared reader so the next open call builds a new one regardless of lastPath.
     */
    public static void releaseInstance() {
        if(instance!=null) {
            instance = null;
            System.gc();
        }
    }
    
	/**
	 * Returns the shared reader. A new one is built when none exists, or when path is non-empty
	 * and differs from lastPath; otherwise the existing reader comes back unchanged. The temp dir
	 * becomes /temp/chm/ plus the file name without its extension, e.g. /sd/books/guide.chm gives
	 * /temp/chm/guide. On any exception lastPath is cleared so the next call retries, and null is
	 * returned when the constructor failed.
	 */
	public static ChmReader open(String path) {
		try {
		    boolean newReader = false;
            if ((!TextUtils.isEmpty(path) && !path.equals(lastPath))
                    || null == instance) {
                newReader = true;
            }
            if(newReader) {
                // Releasing the previous reader before constructing the next one lets its buffers
                // be collected first.
                instance = null;
                System.gc();
                instance = new ChmReader(path);
                String name = path.substring(Math.max(0, path.lastIndexOf("/") + 1));
                name = name.substring(0, name.lastIndexOf("."));
                instance.setTempDir("/temp/chm/" + name);
                lastPath = path;
            }
		} catch (Exception e) {
			lastPath = null;
			Logger.e(e);
		}
		return instance;
	}

	/**
	 * All metadata is read here, so a malformed archive fails construction with an IOException or
	 * a RuntimeException from the validators. Cache slots start at -1, which no chunk number
	 * equals.
	 */
	private ChmReader(String path) throws IOException {
		this.path = path;
		readMetadata();
		this.tempDir = StoragePaths.getWritableDir();
		entryCache = new Object[3];
		entryCacheIndex = new int[3];
		for (int i = 0; i < entryCacheIndex.length; ++i)
			entryCacheIndex[i] = -1;
	}

	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}

	/**
	 * The order is fixed. The ITSF header gives the directory position, the directory header after
	 * it gives the chunk geometry, and only then can searchEntry walk chunks to find the
	 * compression entries.
	 */
	private void readMetadata() throws IOException {
		state = new ChmState(path);
		ChmHeader header = new ChmHeader();
		header.read(state.reader);
		header.validate();
		state.dataOffset = header.dirOffset;
		state.indexLength = header.dirLength;
		state.baseOffset = header.fileSize;
		state.reader.seek(header.dirOffset);
		ChmHeaderInfo headerInfo = new ChmHeaderInfo();
		headerInfo.read(state.reader);
		headerInfo.validate();
		// Chunks begin right after the directory header, e.g. dirOffset 120 with headerLength 84
		// puts chunk 0 at 204 and chunk n at 204 + n * chunkSize.
		state.dataOffset += headerInfo.headerLength;
		state.indexLength -= headerInfo.headerLength;
		state.firstIndexChunk = headerInfo.firstIndexChunk;
		state.lastIndexChunk = headerInfo.lastIndexChunk;
		state.chunkSize = headerInfo.chunkSize;
		state.blockCount = headerInfo.blockCount;
		// With a negative first chunk, searchEntry starts from lastIndexChunk instead.
		if (state.firstIndexChunk < 0) {
			state.firstIndexChunk = state.lastIndexChunk;
		}
		state.compressed = true;
		state.resetTableEntry = searchEntry("::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable");
		state.contentEntry = searchEntry("::DataSpace/Storage/MSCompressed/Content");
		ChmEntry controlEntry = searchEntry("::DataSpace/Storage/MSCompressed/ControlData");
		// Any missing entry, or control data in section 1, makes every later read go straight to
		// the file.
		if (state.resetTableEntry == null || state.contentEntry == null || controlEntry == null || controlEntry.space == 1) {
			state.compressed = false;
		}
		if (state.compressed) {
			// The reset table header uses the first 40 bytes. The control data is then read whole
			// into the same buffer, so its length must not exceed 256.
			byte[] buffer = new byte[256];
			readEntry(state.resetTableEntry, buffer, 0, 40);
			ChmResetTable resetTable = new ChmResetTable();
			resetTable.read(buffer, new ChmCursor());
			resetTable.validate();
			state.resetTableInfo = resetTable;
			readEntry(controlEntry, buffer, 0, (int) controlEntry.length);
			ChmControlData controlData = new ChmControlData(this);
			controlData.read(buffer, new ChmCursor());
			controlData.validate();
			state.windowSize = controlData.windowSize;
			state.resetInterval = controlData.resetInterval;
			// resetInterval counted in half-windows, times windowsPerReset. E.g. resetInterval
			// 0x10000 and windowSize 0x10000 give 2, so with windowsPerReset 1 there is a reset
			// every 2 blocks.
			int resetMultiple = state.resetInterval / (state.windowSize / 2);
			state.blocksPerReset = resetMultiple * controlData.windowsPerReset;
		}
		// Allocates the five-slot decoded-block cache.
		resizeCache(0, 5);
	}

	/**
	 * Walks listing chunks from lastIndexChunk along nextChunk links until it meets a negative
	 * link or a chunk not tagged PMGL. Each entry is tagged with flags and matches go to callback;
	 * a false return stops the walk, and buffer is passed to it unchanged. The low three bits of
	 * flags pick kinds (1 normal, 2 meta, 4 special), and bits 8 and 16 pick file or directory;
	 * with no type bits set, any type passes. E.g. flags 9 keeps only normal files.
	 */
	private void enumerateEntries(int flags, ChmEntryFilter callback, String buffer) throws IOException {
		byte[] buf = new byte[state.chunkSize];
		int typeFilter = flags & 7;
		int extraFilter = flags & 248;
		int currentChunk = state.lastIndexChunk;
		while (currentChunk >= 0) {
		    Logger.debug("enumerate:"+String.valueOf(currentChunk));
			state.reader.seek(state.dataOffset + currentChunk * state.chunkSize);
			state.reader.read(buf, 0, state.chunkSize);			
			String tag = new String(buf, 0, 4);
			if (!"PMGL".equals(tag))
				break;
			ChmChunkHeader header = new ChmChunkHeader();
			ChmCursor cursor = new ChmCursor();
			header.read(buf, cursor);
			header.validate();
			// Entries stop where the unused space at the end of the chunk begins.
			int endOfFreeSpace = buf.length - header.freeSpace;
			while (hasMoreEntries(buf, endOfFreeSpace, cursor)) {
				ChmEntry entry = readEntryHeader(buf, cursor);
				// Classify the entry: directory/file, then normal, special (#/$) or meta
				int end = entry.path.length() - 1;
				if (entry.path.charAt(end) == '/')
					entry.flags |= 16;
				else
					entry.flags |= 8;
				if (entry.path.charAt(0) == '/') {
					if (entry.path.length() > 1 && (entry.path.charAt(1) == '#' || entry.path.charAt(1) == '$')) {
						entry.flags |= 4;
					} else
						entry.flags |= 1;
				} else
					entry.flags |= 2;
				// The kind must match a requested bit; the type check applies only when type bits
				// were requested.
				if ((entry.flags & typeFilter) == 0)
					continue;
				if (extraFilter != 0 && (entry.flags & extraFilter) == 0)
					continue;
				if (!callback.accept(entry, buffer))
					return;
			}
			currentChunk = header.nextChunk;
		}
	}

	/**
	 * Searches the three cached chunk lists, ignoring case; returns null when no list holds the
	 * path.
	 */
	private ChmEntry findCachedEntry(String buffer) {
		if (entryCache != null) {
			for (int i = 0; i < entryCache.length; i++) {
				List entries = (List) entryCache[i];
				if (entries != null) {
					Iterator iterator = entries.iterator();
					while (iterator.hasNext()) {
						ChmEntry entry = (ChmEntry) iterator.next();
						if (entry.path.equalsIgnoreCase(buffer))
							return entry;
					}
				}
			}
			return null;
		} else
			return null;
	}

	/**
	 * Looks up a nonempty file under / that is neither a directory nor a # or $ entry, ignoring
	 * case. It checks the cache first, then walks listing chunks from currentChunk, or from
	 * lastIndexChunk when currentChunk is negative. The chunk holding the match has its whole
	 * filtered list stored in slot chunk % 3, e.g. chunk 7 replaces slot 1; chunks without a match
	 * are not cached. Returns null when the walk ends without a match.
	 */
	private ChmEntry findEntry(String buffer, int currentChunk) throws IOException {
		ChmEntry matchedEntry = findCachedEntry(buffer);
		if (matchedEntry == null) {
			byte[] buf = new byte[state.chunkSize];
			if (currentChunk < 0)
				currentChunk = state.lastIndexChunk;
			while (currentChunk >= 0) {
				state.reader.seek(state.dataOffset + state.chunkSize * currentChunk);
				state.reader.read(buf, 0, state.chunkSize);
				String entry = new String(buf, 0, 4);
				if (!"PMGL".equals(entry))
					break;
				List entries = new ArrayList();
				ChmChunkHeader list = new ChmChunkHeader();
				ChmCursor cursor = new ChmCursor();
				list.read(buf, cursor);
				list.validate();
				// A chunk already in its slot is skipped, since findCachedEntry has just searched
				// that list without a match.
				if (entryCache == null || currentChunk != entryCacheIndex[currentChunk % 3]) {
					int endOfFreeSpace = buf.length - list.freeSpace;
					while (hasMoreEntries(buf, endOfFreeSpace, cursor)) {
						ChmEntry entryHeader = readEntryHeader(buf, cursor);
						if (entryHeader.length == 0L)
							continue;
						if (entryHeader.path.charAt(0) != '/')
							continue;
						if (entryHeader.path.charAt(entryHeader.path.length() - 1) == '/')
							continue;
						if (entryHeader.path.length() > 1 && (entryHeader.path.charAt(1) == '#' || entryHeader.path.charAt(1) == '$'))
							continue;
						// Scanning continues after a match so the cached list covers the whole
						// chunk.
						if (entryHeader.path.equalsIgnoreCase(buffer))
							matchedEntry = entryHeader;
						entries.add(entryHeader);
					}
					if (matchedEntry != null) {
						if (entryCache != null) {
							entryCache[currentChunk % 3] = entries;
							entryCacheIndex[currentChunk % 3] = currentChunk;
						}
						return matchedEntry;
					}
				}
				currentChunk = list.nextChunk;
			}
			return null;
		} else
			return matchedEntry;
	}

	/**
	 * Reads the whole entry into one array and writes it to out, which is closed afterwards
	 * whenever entry and out are non-null. Errors are only logged, so a failure leaves a short or
	 * empty file. An empty entry fails this way because readEntry rejects start 0 when length is
	 * 0.
	 */
	private void writeEntry(ChmEntry entry, OutputStream out) {
		if (entry != null && out != null) {
			try {
				byte[] data = new byte[(int) entry.length];
				long length = entry.length;
				int n = (int) readEntry(entry, data, (int) 0L, data.length);
				out.write(data, 0, n);
			} catch (Exception exception) {
			    Logger.e(exception);
			} finally {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger.debug(e);
                }
			}
		}
	}

	/**
	 * Only mode 0 does anything: when the size changes, it swaps in fresh block and index arrays
	 * of newSize slots and discards every cached block. New index slots hold 0, which is why
	 * readChunk also requires a non-null block before counting a hit.
	 */
	private void resizeCache(int cacheSize, int newSize) {
		switch (cacheSize) {
		case 0:
			if (newSize != state.cacheSize) {
				Object[] obj = new Object[newSize];
				long[] newBlockIndexCache = new long[newSize];
				state.blockCache = obj;
				state.blockIndexCache = newBlockIndexCache;
				state.cacheSize = newSize;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Copies entry bytes from offset start into buffer beginning at index 0, clamping len to the
	 * entry end, and returns the count. E.g. length 100, start 90 and len 40 copy 10 bytes.
	 * Section-0 entries, and all entries of an uncompressed archive, are read straight from the
	 * file at baseOffset + entry.start + start. Other entries are assembled block by block from
	 * readChunk, returning early when a call yields 0.
	 */
	private long readEntry(ChmEntry entry, byte[] buffer, int start, int len) throws IOException {
		// start must fall inside the entry, so a zero-length entry always throws here.
		checkValid(start >= 0);
		checkValid(start < entry.length);
		if (start + len > entry.length) {
			len = (int) (entry.length - start);
		}
		long offset = start;
		if (entry.space == 0 || !state.compressed) {
	        state.reader.seek((int)(state.baseOffset + entry.start + offset));
	        return state.reader.read(buffer, 0, len);
		}
		ChmCursor cur = new ChmCursor();
		long total = 0;
		do {
			// The offset passed is a position in the decompressed content stream: entry.start plus
			// the bytes done so far. cur is the write position in buffer.
			long result = readChunk(buffer, (int) (entry.start + offset), len, cur);
			if (result == 0)
				return total;
			total += result;
			len = (int) (len - result);
			offset = (int) (result + offset);
			cur.offset = (int) (cur.offset + result);
		} while (len > 0);
		return total;
	}

	/**
	 * Copies from one decompressed block; cur is the byte count and len the destination cursor.
	 * The stream offset splits into a block number and a position, and the count is capped at what
	 * remains in that block. E.g. blockLength 0x8000 and offset 0x9010 give block 1, position
	 * 0x1010 and at most 0x6FF0 bytes. A block found in slot num % cacheSize is copied directly;
	 * otherwise decodeBlock produces it. Returns the count copied, or 0 when cur is not positive.
	 */
	private long readChunk(byte[] buffer, long offset, long cur, ChmCursor len) throws IOException {
		if (cur <= 0)
			return 0;
		long num = offset / state.resetTableInfo.blockLength;
		long tempLong = offset % state.resetTableInfo.blockLength;
		if (cur > state.resetTableInfo.blockLength - tempLong)
			cur = state.resetTableInfo.blockLength - tempLong;
		if (state.blockIndexCache[(int) (num % state.cacheSize)] == num && state.blockCache[(int) (num % state.cacheSize)] != null)
			System.arraycopy(((byte[]) state.blockCache[(int) (num % state.cacheSize)]), (int) tempLong, buffer, len.offset, (int) cur);
		else {
			if (decompressor == null) {
				// The decoder takes lowestBitIndex(windowSize) - 1, e.g. 15 for windowSize 0x8000.
				// lastBlockIndex -1 marks that no block has been decoded yet.
				int resetTableBlockSize = lowestBitIndex(state.windowSize) - 1;
				state.lastBlockIndex = -1;
				decompressor = LzxDecoder.create(resetTableBlockSize);
			}
			LongRef arr = new LongRef();
			byte[] temp = decodeBlock(num, arr);
			long result = arr.value;
			// The copy is capped at the decoded length that decodeBlock reports through arr.
			if (result < cur)
				cur = result;
			System.arraycopy(temp, (int) tempLong, buffer, len.offset, (int) cur);
		}
		return cur;
	}

	/**
	 * Reads little-endian 8-byte reset table entries. Entry blockIndex is the block's compressed
	 * start relative to the content entry, and its end is the next entry, or compressedLength for
	 * the last block. out gets the absolute file offset and length gets the difference, e.g.
	 * entries 0x1000 and 0x1C00 give length 0xC00. It always returns 1.
	 */
	int getBlockRange(long blockIndex, LongRef out, LongRef length) throws IOException {
		byte[] lengthBuffer = new byte[8];
		long blockLength;
		long top;
		if (blockIndex < state.resetTableInfo.blockCount - 1) {
			state.reader.seek(state.baseOffset + state.resetTableEntry.start + state.resetTableInfo.tableOffset + 8L * blockIndex);
			state.reader.read(lengthBuffer);
			blockLength = readLongLE(lengthBuffer, 0);
			state.reader.seek(state.baseOffset + state.resetTableEntry.start + state.resetTableInfo.tableOffset + 8L * blockIndex + 8L);
			state.reader.read(lengthBuffer);
			top = readLongLE(lengthBuffer, 0);
		} else {
			state.reader.seek(state.baseOffset + state.resetTableEntry.start + state.resetTableInfo.tableOffset + 8L * blockIndex);
			state.reader.read(lengthBuffer);
			blockLength = readLongLE(lengthBuffer, 0);
			top = state.resetTableInfo.compressedLength;
		}
		length.value = top - blockLength;
		out.value = state.baseOffset + state.contentEntry.start + blockLength;
		return 1;
	}

	/**
	 * Decodes block blockIndex into its cache slot. LZX output depends on every block since the
	 * last reset, so earlier blocks back to the reset point are decoded first. If lastBlockIndex
	 * already lies in that range, decoding resumes just after it. E.g. with blocksPerReset 4 and
	 * blockIndex 6, lastBlockIndex 5 means only block 6 is decoded, while -1 means blocks 4 and 5
	 * come first. Returns the slot's buffer with out_ set to blockLength, or null when a range is
	 * out of bounds or the decoder reports an error.
	 */
	byte[] decodeBlock(long blockIndex, LongRef out_) throws IOException {
		// Compressed input may exceed blockLength by up to 6144 bytes, the same bound checked on
		// each range below.
		byte[] compBuffer = new byte[(int) (6144L + state.resetTableInfo.blockLength)];
		LongRef start = new LongRef();
		LongRef length = new LongRef();
		int i = (int) (blockIndex % state.blocksPerReset);
		if (blockIndex - i <= state.lastBlockIndex && blockIndex >= state.lastBlockIndex)
			i = (int) (blockIndex - state.lastBlockIndex);
		if (i != 0) {
			// Decode the preceding blocks since the last reset point first
			while (i > 0) {
				int currentIndex = (int) (blockIndex - i);
				if (state.lastBlockIndex != currentIndex) {
					// Crossing a reset boundary clears the decoder state so it matches how the
					// block was encoded.
					if (currentIndex % state.blocksPerReset == 0)
						decompressor.reset();
					// Intermediate blocks are cached too, in slot currentIndex % cacheSize.
					int targetIndex = currentIndex % state.cacheSize;
					if (state.blockCache[targetIndex] == null)
						state.blockCache[targetIndex] = new byte[(int) state.resetTableInfo.blockLength];
					state.blockIndexCache[targetIndex] = currentIndex;
					byte[] output = (byte[]) state.blockCache[targetIndex];
					if (getBlockRange(currentIndex, start, length) == 0 || length.value < 0 || length.value > state.resetTableInfo.blockLength + 6144L)
						return null;
					state.reader.seek(start.value);
					state.reader.read(compBuffer, 0, (int) length.value);
					if (decompressor.decompress(compBuffer, output, (int) length.value, (int) state.resetTableInfo.blockLength) != 0)
						return null;
					state.lastBlockIndex = currentIndex;
				}
				i--;
			}
		} else if (blockIndex % state.blocksPerReset == 0)
			decompressor.reset();
		int pos = (int) (blockIndex % state.cacheSize);
		if (state.blockCache[pos] == null)
			state.blockCache[pos] = new byte[(int) state.resetTableInfo.blockLength];
		state.blockIndexCache[pos] = blockIndex;
		byte[] buf = (byte[]) state.blockCache[pos];
		if (getBlockRange(blockIndex, start, length) == 0)
			buf = null;
		else {
			state.reader.seek(start.value);
			state.reader.read(compBuffer, 0, (int) length.value);
			if (decompressor.decompress(compBuffer, buf, (int) length.value, (int) state.resetTableInfo.blockLength) != 0)
				buf = null;
			else {
				// Recording the decoded block lets the next sequential block skip the catch-up
				// loop.
				state.lastBlockIndex = (int) blockIndex;
				out_.value = state.resetTableInfo.blockLength;
			}
		}
		return buf;
	}

	/**
	 * Returns the 1-based position of the lowest set bit, e.g. 12 (binary 1100) gives 3; 0 gives
	 * 0.
	 */
	int lowestBitIndex(int val) {
		int result = 0;
		int v = 1;
		for (result = 1; v != 0; result++) {
			if ((val & v) == 0)
				v <<= 1;
			else
				break;
		}
		if (v == 0)
			result = 0;
		return result;
	}

	/**
	 * Finds an entry by exact, case-sensitive path, starting at firstIndexChunk. PMGI chunks pick
	 * the next chunk through findNextChunk. PMGL chunks are scanned, and on a miss the walk
	 * follows their nextChunk link, passed back in cursor.offset. A negative chunk number or any
	 * other tag ends the search with null.
	 */
	private ChmEntry searchEntry(String needle) throws IOException {
		byte[] buf = new byte[state.chunkSize];
		int currentChunk = state.firstIndexChunk;
		ChmEntry result = null;
		ChmCursor cursor = new ChmCursor();
		while (currentChunk >= 0) {
			state.reader.seek(state.dataOffset + state.chunkSize * currentChunk);
			state.reader.read(buf, 0, state.chunkSize);
			String tag = new String(buf, 0, 4);
			if ("PMGL".equals(tag)) {
				result = findEntryInChunk(buf, needle, cursor);
				if (result != null) {
					checkValid(result != null);
					return result;
				}
				currentChunk = cursor.offset;
			} else if ("PMGI".equals(tag)) {
				int previousChunk = findNextChunk(buf, needle);
				currentChunk = previousChunk;
			} else {
				break;
			}
		}
		return null;
	}

	/**
	 * Scans one listing chunk for an exact path. On a miss it stores the chunk's nextChunk link in
	 * nextChunk.offset, using that cursor as an output.
	 */
	private ChmEntry findEntryInChunk(byte[] buf, String needle, ChmCursor nextChunk) throws UnsupportedEncodingException {
		ChmCursor cursor = new ChmCursor();
		ChmChunkHeader header = new ChmChunkHeader();
		header.read(buf, cursor);
		int endOfFreeSpace = buf.length - header.freeSpace;
		while (hasMoreEntries(buf, endOfFreeSpace, cursor)) {
			ChmEntry entry = readEntryHeader(buf, cursor);
			if (needle.equals(entry.path))
				return entry;
		}
		if (nextChunk != null)
			nextChunk.offset = header.nextChunk;
		return null;
	}

	/**
	 * Peeks at the next entry's length byte. A zero, or a name that would run past endOfFreeSpace,
	 * ends the chunk's entries.
	 */
	private boolean hasMoreEntries(byte[] buf, int endOfFreeSpace, ChmCursor cursor) {
		int entrySize = buf[cursor.offset] & 0xFF;
		if (entrySize != 0 && entrySize + cursor.offset < endOfFreeSpace) {
			return true;
		}
		return false;
	}

	/**
	 * Scans the index chunk's pairs of name and chunk number. On an exact name match it returns
	 * the chunk number read with the previous pair, or -1 if the first name matches. With no match
	 * it returns lastIndexChunk.
	 */
	private int findNextChunk(byte[] buf, String needle) throws UnsupportedEncodingException {
		ChmIndexChunkHeader header = new ChmIndexChunkHeader();
		ChmCursor cursor = new ChmCursor();
		header.read(buf, cursor);
		int endOfFreeSpace = buf.length - header.freeSpace;
		int lastResult = -1;
		while (cursor.offset < endOfFreeSpace) {
			int length = buf[cursor.offset++] & 0xFF;
			String name = new String(buf, cursor.offset, length, "UTF-8");
			cursor.offset += length;
			if (needle.equals(name))
				return lastResult;
			lastResult = (int) readVarInt(buf, cursor);
		}
		return state.lastIndexChunk;
	}

	/**
	 * Parses one entry at the cursor: a length byte, that many UTF-8 bytes of path, then section,
	 * start and length as varints. The cursor is left on the next entry.
	 */
	private static ChmEntry readEntryHeader(byte[] buffer, ChmCursor offset) throws UnsupportedEncodingException {
		int entrySize = buffer[offset.offset++] & 0xFF;
		ChmEntry entry = new ChmEntry();
		entry.path = new String(buffer, offset.offset, entrySize, "UTF-8");
		offset.offset += entrySize;
		entry.space = (int) readVarInt(buffer, offset);
		entry.start = readVarInt(buffer, offset);
		entry.length = readVarInt(buffer, offset);
		return entry;
	}

	// Variable-length integer: 7 bits per byte, high bit set means more bytes follow
	private static long readVarInt(byte[] buf, ChmCursor offset) {
		// Groups are big-endian, e.g. bytes 0x81 0x00 give (1 << 7) | 0 = 128. Reading stops at
		// the buffer end even mid-number.
		long length = 0;
		while (offset.offset < buf.length) {
			length = length << 7;
			length |= buf[offset.offset] & 127;
			if ((buf[offset.offset++] & 128) == 0)
				break;
		}
		return length;
	}

	/**
	 * Canonical paths resolve .. and links, so an entry path that leads outside baseDir fails the
	 * test. The added separator keeps /a/b2 from matching the base /a/b.
	 */
	private static boolean isInsideDir(String baseDir, File file) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	static void checkEquals(int a, int b) {
		if (a != b)
			throw new RuntimeException(a + "!=" + b);
	}

	/**
	 * Tags are little-endian: the first expected character must be the low byte of tag.
	 */
	static void checkTag(int tag, String expected) {
		checkEquals(expected.length(), 4);
		checkEquals(tag & 255, expected.charAt(0) & 255);
		checkEquals(tag >> 8 & 255, expected.charAt(1) & 255);
		checkEquals(tag >> 16 & 255, expected.charAt(2) & 255);
		checkEquals(tag >> 24 & 255, expected.charAt(3) & 255);
	}

	static void checkValid(boolean flag) {
		if (!flag)
			throw new RuntimeException("invalidFormat");
	}

	static void throwInvalidFormat() {
		throw new RuntimeException("invalidFormat");
	}

	public static int readIntLE(byte[] buf, int pos) {
		return buf[pos] & 255 | (buf[pos + 1] & 255) << 8 | (buf[pos + 2] & 255) << 16 | (buf[pos + 3] & 255) << 24;
	}

	/**
	 * The int at pos forms the low half and the one at pos + 4 the high half.
	 */
	public static long readLongLE(byte[] buf, int pos) {
		return readIntLE(buf, pos) | (long) readIntLE(buf, pos + 4) << 0x20;
	}

	/**
	 * Writes the first normal file ending in .hhc to disk, under /temp/chm/ plus the archive name
	 * without its extension. StoragePaths places it at the primary path when it reports enough
	 * space for the entry, and at resolvePath's result otherwise. An existing file is kept as is.
	 * Returns its path, or null when there is no such entry or its path resolves outside the base
	 * directory.
	 */
	public String extractToc() throws IOException {
		ChmTocFinder tocFinder = new ChmTocFinder();
		// Flags 9 select normal (1) files (8).
		enumerateEntries(9, tocFinder, null);
		ChmEntry entry = tocFinder.getTocEntry();
		if (entry == null)
			return null;
		else {
			String f = "";
			File fi = null;
			String tocPath = path.substring(Math.max(0, path.lastIndexOf("/") + 1));
			tocPath = tocPath.substring(0, tocPath.lastIndexOf("."));
			tocPath = "/temp/chm/"+tocPath;
			StorageResult sr = StoragePaths.resolveStorageFile(tocPath, entry.length);
			String baseDir;
			if (sr.isSufficientSpace()) {
			    baseDir = String.valueOf(sr.getPrimaryPath());
            } else {
                baseDir = String.valueOf(StoragePaths.resolvePath(tocPath));
            }
			// Entry paths begin with '/', so appending joins them to baseDir.
			f = baseDir+entry.path;
			
			fi = new File(f);
			if (!isInsideDir(baseDir, fi))
				return null;
			if (!fi.exists()) {
				fi.getParentFile().mkdirs();
				writeEntry(entry, new FileOutputStream(fi));
			}
			
			return f;
		}
	}
	
	/**
	 * Works like extractToc, but the entry comes from findEntry, so matching ignores case and uses
	 * the chunk cache. An existing file is rewritten when its size differs from the entry length,
	 * e.g. after a failed earlier write.
	 */
	public String extractFile(String url) throws IOException {
		ChmEntry entry = findEntry(url, -1);
        if(null==entry) {
            return null;
        } else {
            String f = "";
            File fi = null;
            String tocPath = path.substring(Math.max(0, path.lastIndexOf("/") + 1));
            tocPath = tocPath.substring(0, tocPath.lastIndexOf("."));
            tocPath = "/temp/chm/"+tocPath;
            StorageResult sr = StoragePaths.resolveStorageFile(tocPath, entry.length);
            String baseDir;
            if (sr.isSufficientSpace()) {
                baseDir = String.valueOf(sr.getPrimaryPath());
            } else {
                baseDir = String.valueOf(StoragePaths.resolvePath(tocPath));
            }
            f = baseDir+entry.path;
            
            fi = new File(f);
            if (!isInsideDir(baseDir, fi)) {
                return null;
            }
            if (!fi.exists() || fi.length() != entry.length) {
                fi.getParentFile().mkdirs();
                writeEntry(entry, new FileOutputStream(fi));
            }
            
            return f;
        }
	}
	
	/**
	 * Writes the entry that unit describes to target; used by the exporter that extractFiles calls.
	 */
	public boolean export(ChmUnitInfo unit, File target) throws IOException {
		// Success means the written file's size equals the unit's length.
		ChmEntry entry = new ChmEntry();
		entry.path = unit.getPath();
		entry.start = unit.getStart();
		entry.length = unit.getLength();
		entry.space = unit.getSpace();
		entry.flags = unit.getFlags();
		writeEntry(entry, new FileOutputStream(target));
		return target.length() == entry.length;
	}

	/**
	 * Walks listing chunks from lastIndexChunk and collects, in chunk order, a CHMIndex for each
	 * nonempty normal file (under /, not a directory, not # or $) that filter accepts. A null
	 * filter accepts all.
	 */
	public ArrayList<CHMIndex> listEntries(EntryNameFilter filter) throws IOException {
        ArrayList<CHMIndex> infos = new ArrayList<CHMIndex>();
        byte[] buf = new byte[state.chunkSize];
        int currentChunk = state.lastIndexChunk;
        ChmEntry entry = null;
        while (currentChunk >= 0) {
            state.reader.seek(state.dataOffset + currentChunk * state.chunkSize);
            state.reader.read(buf, 0, buf.length);            
            String tag = new String(buf, 0, 4);
            if (!"PMGL".equals(tag))
                break;
            ChmChunkHeader header = new ChmChunkHeader();
            ChmCursor cursor = new ChmCursor();
            header.read(buf, cursor);
            header.validate();
            int endOfFreeSpace = buf.length - header.freeSpace;
            while (hasMoreEntries(buf, endOfFreeSpace, cursor)) {
                entry = readEntryHeader(buf, cursor);
                if (entry.length <= 0)
                    continue;
                if (entry.path.charAt(0) != '/')
                    continue;
                if (entry.path.charAt(entry.path.length() - 1) == '/')
                    continue;
                if (entry.path.length() > 1
                        && (entry.path.charAt(1) == '#' || entry.path
                                .charAt(1) == '$'))
                    continue;
                if ((null == filter) || filter.accept(entry.path)) {
                    CHMIndex info = new CHMIndex(entry.path);
                    infos.add(info);
                }
            }
            currentChunk = header.nextChunk;
        }
        return infos;
    }
	
	/**
	 * Walks every listing chunk. Each nonempty normal file whose path StringUtils.matchesAny finds
	 * in urls goes to the native ChmJNIInterface.Export, which writes into the same per-archive
	 * directory as extractFile. Files already present, or resolving outside that directory, are
	 * skipped.
	 */
	public void extractFiles(String[] urls) throws IOException {
        byte[] buf = new byte[state.chunkSize];
        int currentChunk = state.lastIndexChunk;
        ChmEntry entry = null;
        while (currentChunk >= 0) {
            state.reader.seek(state.dataOffset + state.chunkSize * currentChunk);
            state.reader.read(buf, 0, state.chunkSize);            
            String tag = new String(buf, 0, 4);
            if (!"PMGL".equals(tag))
                break;
            ChmChunkHeader header = new ChmChunkHeader();
            ChmCursor cursor = new ChmCursor();
            header.read(buf, cursor);
            header.validate();
            boolean check = true;
            if (entryCache == null || currentChunk != entryCacheIndex[currentChunk % 3])
            {
                check = true;
            }
            if(!check) {
                currentChunk = header.nextChunk;
                continue;
            }
            int endOfFreeSpace = buf.length - header.freeSpace;
            while (hasMoreEntries(buf, endOfFreeSpace, cursor)) {
                entry = readEntryHeader(buf, cursor);
                if (entry.length == 0)
                    continue;
                if (entry.path.charAt(0) != '/')
                    continue;
                if (entry.path.charAt(entry.path.length() - 1) == '/')
                    continue;
                if (entry.path.length() > 1
                        && (entry.path.charAt(1) == '#' || entry.path
                                .charAt(1) == '$'))
                    continue;
                if (com.nd.android.pandareaderlib.util.StringUtils.matchesAny(entry.path, urls)) {
                    String f = "";
                    File fi = null;
                    String tocPath = path.substring(Math.max(0, path.lastIndexOf("/") + 1));
                    tocPath = tocPath.substring(0, tocPath.lastIndexOf("."));
                    tocPath = "/temp/chm/"+tocPath;
                    StorageResult sr = StoragePaths.resolveStorageFile(tocPath, entry.length);
                    String baseDir;
                    if (sr.isSufficientSpace()) {
                        baseDir = String.valueOf(sr.getPrimaryPath());
                    } else {
                        baseDir = String.valueOf(StoragePaths.resolvePath(tocPath));
                    }
                    f = baseDir+entry.path;
                    fi = new File(f);
                    if (!isInsideDir(baseDir, fi))
                        continue;
                    fi.getParentFile().mkdirs();
                    if(!fi.exists()) {
                        ChmUnitInfo unitInfo = new ChmUnitInfo();
                        unitInfo.setStart(entry.start);
                        unitInfo.setLength(entry.length);
                        unitInfo.setFlags(entry.flags);
                        unitInfo.setSpace(entry.space);
                        unitInfo.setPath(entry.path);
                        Logger.e(path);
                        Logger.e(fi.getAbsolutePath());
                        ChmJNIInterface.Export(path, fi.getAbsolutePath(), unitInfo);
                    }
                }
            }
            currentChunk = header.nextChunk;
        }
    }
}
