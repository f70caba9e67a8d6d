package com.nd.android.pandareaderlib.parser.chm;

/**
 * LZX decompressor for the compressed content section of CHM files. Each call decodes one frame
 * (one reset-table block) into the caller's buffer; the sliding window, the repeated offsets and
 * the Huffman code lengths carry over between calls until {@link #reset()}, as the format demands.
 */
class LzxDecoder {

    private static final int BLOCK_VERBATIM = 1;
    private static final int BLOCK_ALIGNED = 2;
    private static final int BLOCK_UNCOMPRESSED = 3;

    private static final int NUM_CHARS = 256;
    private static final int MIN_MATCH = 2;
    private static final int NUM_PRIMARY_LENGTHS = 7;
    private static final int NUM_SECONDARY_LENGTHS = 249;
    private static final int PRETREE_SYMBOLS = 20;
    private static final int ALIGNED_SYMBOLS = 8;

    /**
     * Indexed by position slot: how many extra bits follow the slot, and the smallest offset (plus
     * 2) the slot stands for.
     */
    private static final int[] EXTRA_BITS = new int[51];
    private static final int[] POSITION_BASE = new int[51];

    static {
        // Extra bits run 0,0,0,0,1,1,2,2,3,3,... rising by one every two slots and stopping at 17.
        for (int i = 0, j = 0; i < 51; i += 2) {
            EXTRA_BITS[i] = j;
            if (i + 1 < 51)
                EXTRA_BITS[i + 1] = j;
            if (i != 0 && j < 17)
                j++;
        }
        // Each base is the previous base plus the range its extra bits cover:
        // 0,1,2,3,4,6,8,12,16,...
        for (int i = 0, j = 0; i < 51; i++) {
            POSITION_BASE[i] = j;
            j += 1 << EXTRA_BITS[i];
        }
    }

    private final byte[] window;
    private final int windowSize;
    private final int mainElements;
    private int windowPosition;
    /**
     * The last three match offsets, most recent first.
     */
    private int r0, r1, r2;
    private boolean headerRead;
    private int blockType;
    private int blockLength;
    /**
     * Bytes of the current block still to produce; a block can go on across frames.
     */
    private int blockRemaining;
    private int framesRead;
    private int intelFileSize;
    private int intelCurrentPosition;
    private boolean intelStarted;

    private final int[] mainLengths;
    private final int[] lengthLengths = new int[NUM_SECONDARY_LENGTHS];
    private final int[] alignedLengths = new int[ALIGNED_SYMBOLS];
    private final int[] preLengths = new int[PRETREE_SYMBOLS];
    private int[] mainTable;
    private int[] lengthTable;
    private int[] alignedTable;

    // bit stream over the current input: 16-bit little-endian words read most significant bit first
    private byte[] input;
    private int inputLength;
    private int inputPosition;
    private long bitBuffer;
    private int bitsLeft;

    private LzxDecoder(int windowBits) {
        windowSize = 1 << windowBits;
        window = new byte[windowSize];
        // Windows of 2^20 and 2^21 have 42 and 50 position slots; smaller ones have twice
        // windowBits, e.g. 30 for 2^15.
        int positionSlots = windowBits == 20 ? 42 : windowBits == 21 ? 50 : windowBits << 1;
        // 256 literals plus 8 length headers per position slot: 256 + 30 * 8 = 496 for a 2^15
        // window.
        mainElements = NUM_CHARS + (positionSlots << 3);
        mainLengths = new int[mainElements];
        reset();
    }

    /**
     * A decoder for a window of 2^windowBits bytes; null for a size that LZX does not have.
     */
    public static LzxDecoder create(int windowBits) {
        // LZX windows range from 2^15 to 2^21 bytes.
        if (windowBits < 15 || windowBits > 21)
            return null;
        return new LzxDecoder(windowBits);
    }

    /**
     * Starts over at a reset point: empty window, initial repeated offsets, zero code lengths.
     */
    public void reset() {
        // After a reset the next frame reads the Intel header again, and the block header is read
        // anew.
        r0 = r1 = r2 = 1;
        headerRead = false;
        framesRead = 0;
        blockRemaining = 0;
        blockType = 0;
        intelCurrentPosition = 0;
        intelStarted = false;
        windowPosition = 0;
        // Lengths are sent as deltas against these, so they must be zero after a reset; aligned
        // lengths are read whole with every aligned block.
        java.util.Arrays.fill(mainLengths, 0);
        java.util.Arrays.fill(lengthLengths, 0);
    }

    /**
     * Decodes inLength bytes of in into exactly outLength bytes of out.
     *
     * @return 0 on success, non-zero when the data is damaged
     */
    public int decompress(byte[] in, byte[] out, int inLength, int outLength) {
        try {
            return decode(in, out, inLength, outLength);
        } catch (RuntimeException e) {
            // Any runtime failure while decoding, such as a bad code, is reported as damaged data
            // (2).
            return 2;
        }
    }

    private int decode(byte[] in, byte[] out, int inLength, int outLength) {
        input = in;
        inputLength = inLength;
        // Every call starts a fresh bit stream at the start of in, so each frame must begin on its
        // own 16-bit boundary.
        inputPosition = 0;
        initBits();
        int togo = outLength;

        // Only the first frame after a reset carries the Intel header: one flag bit, then a 32-bit
        // file size as two 16-bit halves.
        if (!headerRead) {
            int high = 0, low = 0;
            if (readBits(1) != 0) {
                high = readBits(16);
                low = readBits(16);
            }
            // Without the flag the size is zero, which turns the CALL translation off.
            intelFileSize = (high << 16) | low;
            headerRead = true;
        }

        while (togo > 0) {
            if (blockRemaining == 0) {
                // An uncompressed block is padded to even length, and the bit stream starts over
                // after it.
                if (blockType == BLOCK_UNCOMPRESSED) {
                    if ((blockLength & 1) != 0)
                        inputPosition++;
                    initBits();
                }
                blockType = readBits(3);
                int high = readBits(16);
                int low = readBits(8);
                // The block length is 24 bits: 16 high, then 8 low.
                blockRemaining = blockLength = (high << 8) | low;
                switch (blockType) {
                case BLOCK_ALIGNED:
                    for (int i = 0; i < ALIGNED_SYMBOLS; i++)
                        alignedLengths[i] = readBits(3);
                    alignedTable = buildTable(alignedLengths, ALIGNED_SYMBOLS);
                    // the rest of the aligned header is the verbatim one
                case BLOCK_VERBATIM:
                    // The main tree lengths come in two passes, the 256 literals and then the
                    // match symbols, each with its own pre-tree.
                    readLengths(mainLengths, 0, NUM_CHARS);
                    readLengths(mainLengths, NUM_CHARS, mainElements);
                    mainTable = buildTable(mainLengths, mainElements);
                    // A non-zero length for byte 0xE8 means CALL bytes can occur, so the
                    // translation starts.
                    if (mainLengths[0xE8] != 0)
                        intelStarted = true;
                    readLengths(lengthLengths, 0, NUM_SECONDARY_LENGTHS);
                    lengthTable = buildTable(lengthLengths, NUM_SECONDARY_LENGTHS);
                    break;
                case BLOCK_UNCOMPRESSED:
                    intelStarted = true;
                    // Drops the bits left over from the current 16-bit word; when a whole unread
                    // word is still buffered, stepping back 2 bytes gives it back.
                    ensureBits(16);
                    if (bitsLeft > 16)
                        inputPosition -= 2;
                    // The three repeated offsets are stored as 32-bit little-endian ints at the
                    // start of an uncompressed block.
                    r0 = readIntLE();
                    r1 = readIntLE();
                    r2 = readIntLE();
                    break;
                default:
                    return 1;
                }
            }

            // Up to 2 bytes past the input are allowed, because the bit buffer reads ahead and
            // byteAt gives zeros there.
            if (inputPosition > inputLength + 2)
                return 1;

            int thisRun;
            while ((thisRun = blockRemaining) > 0 && togo > 0) {
                if (thisRun > togo)
                    thisRun = togo;
                togo -= thisRun;
                blockRemaining -= thisRun;
                // A run may not cross the end of the window, since the frame is copied out of one
                // contiguous stretch of it.
                windowPosition &= windowSize - 1;
                if (windowPosition + thisRun > windowSize)
                    return 1;
                if (blockType == BLOCK_UNCOMPRESSED) {
                    if (inputPosition + thisRun > inputLength)
                        return 1;
                    System.arraycopy(input, inputPosition, window, windowPosition, thisRun);
                    inputPosition += thisRun;
                    windowPosition += thisRun;
                } else {
                    decodeRun(thisRun, blockType == BLOCK_ALIGNED);
                }
            }
        }

        // The frame is the outLength bytes just before windowPosition; a position of 0 means the
        // window has just filled, so they end at windowSize.
        int end = windowPosition == 0 ? windowSize : windowPosition;
        System.arraycopy(window, end - outLength, out, 0, outLength);
        // The translation works on the copy in out, so the window keeps the untranslated bytes
        // that later matches refer to.
        undoIntelCalls(out, outLength);
        return 0;
    }

    private void decodeRun(int thisRun, boolean aligned) {
        while (thisRun > 0) {
            int element = readSymbol(mainTable);
            if (element < NUM_CHARS) {
                window[windowPosition++] = (byte) element;
                thisRun--;
                continue;
            }
            element -= NUM_CHARS;
            // The low 3 bits are the length header; 7 means a length symbol follows. E.g. header 7
            // with symbol 10 gives 7 + 10 + 2 = 19.
            int matchLength = element & NUM_PRIMARY_LENGTHS;
            if (matchLength == NUM_PRIMARY_LENGTHS)
                matchLength += readSymbol(lengthTable);
            matchLength += MIN_MATCH;
            // The high bits are the position slot; slots 0 to 2 stand for r0, r1 and r2.
            int matchOffset = element >>> 3;
            if (matchOffset > 2) {
                int extra = EXTRA_BITS[matchOffset];
                if (!aligned) {
                    // Offsets are stored plus 2; slot 3 has no extra bits and means offset 1.
                    matchOffset = matchOffset != 3 ? POSITION_BASE[matchOffset] - 2 + readBits(extra) : 1;
                } else {
                    matchOffset = POSITION_BASE[matchOffset] - 2;
                    // In aligned blocks the lowest 3 bits of the offset come from the aligned tree
                    // when the slot has 3 or more extra bits.
                    if (extra > 3) {
                        matchOffset += readBits(extra - 3) << 3;
                        matchOffset += readSymbol(alignedTable);
                    } else if (extra == 3) {
                        matchOffset += readSymbol(alignedTable);
                    } else if (extra > 0) {
                        matchOffset += readBits(extra);
                    } else {
                        matchOffset = 1;
                    }
                }
                // A new offset pushes the older ones down.
                r2 = r1;
                r1 = r0;
                r0 = matchOffset;
            } else if (matchOffset == 0) {
                matchOffset = r0;
            } else if (matchOffset == 1) {
                // Using r1 or r2 swaps it with r0.
                matchOffset = r1;
                r1 = r0;
                r0 = matchOffset;
            } else {
                matchOffset = r2;
                r2 = r0;
                r0 = matchOffset;
            }

            thisRun -= matchLength;
            int dest = windowPosition;
            int src;
            if (windowPosition >= matchOffset) {
                src = dest - matchOffset;
            } else {
                // the match starts in the data at the end of the window
                src = dest + (windowSize - matchOffset);
                // E.g. window 32768, position 10, offset 20, length 15: 10 bytes come from 32758
                // up to the end of the window, then 5 from index 0.
                int copyLength = matchOffset - windowPosition;
                if (copyLength < matchLength) {
                    matchLength -= copyLength;
                    windowPosition += copyLength;
                    while (copyLength-- > 0)
                        window[dest++] = window[src++];
                    src = 0;
                }
            }
            windowPosition += matchLength;
            // Byte by byte on purpose: an offset shorter than the length repeats the bytes just
            // written.
            while (matchLength-- > 0)
                window[dest++] = window[src++];
        }
    }

    /**
     * Reads code lengths first..last-1 as deltas against the previous ones, through a pre-tree.
     */
    private void readLengths(int[] lengths, int first, int last) {
        for (int i = 0; i < PRETREE_SYMBOLS; i++)
            preLengths[i] = readBits(4);
        int[] preTable = buildTable(preLengths, PRETREE_SYMBOLS);
        int x = first;
        while (x < last) {
            int z = readSymbol(preTable);
            // Pre-tree symbols 17 and 18 are runs of 4-19 and 20-51 zeros, 19 is a run of 4 or 5
            // equal lengths, and 0-16 are single deltas.
            if (z == 17) {
                int run = readBits(4) + 4;
                while (run-- > 0 && x < last)
                    lengths[x++] = 0;
            } else if (z == 18) {
                int run = readBits(5) + 20;
                while (run-- > 0 && x < last)
                    lengths[x++] = 0;
            } else if (z == 19) {
                int run = readBits(1) + 4;
                z = lengths[x] - readSymbol(preTable);
                if (z < 0)
                    z += 17;
                while (run-- > 0 && x < last)
                    lengths[x++] = z;
            } else {
                // Deltas are taken modulo 17: previous length 2 and symbol 5 give 2 - 5 + 17 = 14.
                z = lengths[x] - z;
                if (z < 0)
                    z += 17;
                lengths[x++] = z;
            }
        }
    }

    /**
     * A lookup table indexed by the next 16 bits of the stream: (symbol << 5 | code length), or -1
     * where no code starts. Codes are the canonical ones for the given lengths.
     */
    private static int[] buildTable(int[] lengths, int count) {
        // Codes are at most 16 bits, so 65536 entries; a code of length len fills 2^(16 - len) of
        // them.
        int[] table = new int[1 << 16];
        java.util.Arrays.fill(table, -1);
        int code = 0;
        for (int len = 1; len <= 16; len++) {
            for (int symbol = 0; symbol < count; symbol++) {
                if (lengths[symbol] != len)
                    continue;
                int start = code << (16 - len);
                int end = (code + 1) << (16 - len);
                // Lengths that overfill the code space throw, and decompress reports that as
                // damaged data.
                if (end > table.length)
                    throw new IllegalStateException("bad code lengths");
                java.util.Arrays.fill(table, start, end, symbol << 5 | len);
                code++;
            }
            code <<= 1;
        }
        return table;
    }

    private int readSymbol(int[] table) {
        ensureBits(16);
        // The top 16 bits of the buffer are the next bits of the stream.
        int entry = table[(int) (bitBuffer >>> 48)];
        if (entry < 0)
            throw new IllegalStateException("bad code");
        // Only the code's own length is used up.
        int len = entry & 31;
        bitBuffer <<= len;
        bitsLeft -= len;
        return entry >>> 5;
    }

    private void initBits() {
        bitBuffer = 0;
        bitsLeft = 0;
    }

    private void ensureBits(int n) {
        while (bitsLeft < n) {
            // Words are little-endian; past the end of the input, zeros are read.
            int word = byteAt(inputPosition) | byteAt(inputPosition + 1) << 8;
            // The new word goes just below the bits still held, which count down from bit 63.
            bitBuffer |= (long) word << (48 - bitsLeft);
            bitsLeft += 16;
            inputPosition += 2;
        }
    }

    private int readBits(int n) {
        if (n == 0)
            return 0;
        ensureBits(n);
        int value = (int) (bitBuffer >>> (64 - n));
        bitBuffer <<= n;
        bitsLeft -= n;
        return value;
    }

    private int byteAt(int pos) {
        return pos < inputLength && pos >= 0 ? input[pos] & 0xFF : 0;
    }

    private int readIntLE() {
        int value = byteAt(inputPosition) | byteAt(inputPosition + 1) << 8 | byteAt(inputPosition + 2) << 16
                | byteAt(inputPosition + 3) << 24;
        inputPosition += 4;
        return value;
    }

    /**
     * Turns the absolute addresses of x86 CALL instructions (0xE8) back into relative ones, for
     * the first 32768 frames when the stream says it was so translated.
     */
    private void undoIntelCalls(byte[] data, int length) {
        // Every frame is counted; after 32768 frames, or when the header gave size zero, the data
        // is left as it is.
        if (framesRead++ >= 32768 || intelFileSize == 0)
            return;
        if (length <= 6 || !intelStarted) {
            // The position still advances, so later frames know their offset in the output.
            intelCurrentPosition += length;
            return;
        }
        int position = intelCurrentPosition;
        intelCurrentPosition = position + length;
        int i = 0;
        // The last 10 bytes of a frame are left alone; an E8 there is not translated.
        int end = length - 10;
        while (i < end) {
            if ((data[i++] & 0xFF) != 0xE8) {
                position++;
                continue;
            }
            int absolute = (data[i] & 0xFF) | (data[i + 1] & 0xFF) << 8 | (data[i + 2] & 0xFF) << 16 | (data[i + 3] & 0xFF) << 24;
            // Only operands in [-position, intelFileSize) are translated; e.g. at position 100 an
            // absolute 500 becomes 400, and -50 becomes intelFileSize - 50.
            if (absolute >= -position && absolute < intelFileSize) {
                int relative = absolute >= 0 ? absolute - position : absolute + intelFileSize;
                data[i] = (byte) relative;
                data[i + 1] = (byte) (relative >>> 8);
                data[i + 2] = (byte) (relative >>> 16);
                data[i + 3] = (byte) (relative >>> 24);
            }
            i += 4;
            // Counts the E8 byte and its 4-byte operand.
            position += 5;
        }
    }
}
