package com.baidu.netprotocol.netreader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;

/**
 * Reader of the store's binary replies.
 * <p>
 * Layout, all integers little-endian:
 * <pre>
 * head    : 4 bytes magic 'N' 'D' 'B' '1', then int32 length of the body that follows
 * int     : 4 bytes
 * int64   : 8 bytes
 * string  : int32 byte count, then that many UTF-8 bytes (a count of 0 or less is "")
 * record  : int32 byte count of the record's fields, then the fields
 * </pre>
 * A record lets an older reader skip the fields it does not know: {@link #recordEnd()} moves to
 * the end of the record whatever was read inside it. Reads past the end of the data, or of the
 * current record, give 0 or "" and set {@link #isError()}.
 */
public class NetReader {

	public static final byte[] MAGIC = { 'N', 'D', 'B', '1' };

	public static final int HEAD_LENGTH = 8;

	private final byte[] data;

	private int position;

	/** Ends of the records opened and not closed yet, innermost first. */
	private final ArrayDeque<Integer> recordEnds = new ArrayDeque<Integer>();

	private boolean error;

	public NetReader(byte[] data) {
		// Null is read as empty data, which fails the head check.
		this.data = data != null ? data : new byte[0];
	}

	/**
	 * Checks the magic and the body length of the head and moves past it. False for data that is
	 * not a binary reply (a JSON reply, a truncated download...).
	 */
	public boolean headCheck() {
		// All state is reset, so the head can be checked again from the start.
		position = 0;
		recordEnds.clear();
		error = false;
		if (data.length < HEAD_LENGTH) {
			error = true;
			return false;
		}
		for (int i = 0; i < MAGIC.length; i++) {
			if (data[i] != MAGIC[i]) {
				error = true;
				return false;
			}
		}
		position = MAGIC.length;
		int bodyLength = readInt();
		// The length must match exactly: an 8-byte head and a 20-byte body make 28 bytes with
		// length 20. Extra or missing bytes fail.
		if (bodyLength != data.length - HEAD_LENGTH) {
			error = true;
			return false;
		}
		return true;
	}

	private int limit() {
		Integer end = recordEnds.peek();
		return end != null ? end : data.length;
	}

	private boolean ensure(int count) {
		// The long sum keeps a huge count from wrapping. On failure the position jumps to the
		// limit, so later reads fail too instead of reading the wrong bytes.
		if (count < 0 || (long) position + count > limit()) {
			error = true;
			position = limit();
			return false;
		}
		return true;
	}

	public int readByte() {
		if (!ensure(1)) {
			return 0;
		}
		return data[position++] & 0xff;
	}

	public int readInt() {
		if (!ensure(4)) {
			return 0;
		}
		int value = (data[position] & 0xff) | (data[position + 1] & 0xff) << 8 | (data[position + 2] & 0xff) << 16
				| (data[position + 3] & 0xff) << 24;
		position += 4;
		return value;
	}

	public long readInt64() {
		if (!ensure(8)) {
			return 0L;
		}
		long low = readInt() & 0xffffffffL;
		long high = readInt() & 0xffffffffL;
		return high << 32 | low;
	}

	public String readString() {
		int count = readInt();
		// A negative count gives "" without setting the error.
		if (count <= 0) {
			return "";
		}
		if (!ensure(count)) {
			return "";
		}
		String value;
		try {
			value = new String(data, position, count, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			value = "";
		}
		position += count;
		return value;
	}

	/** Opens a record: reads its length; reads stay inside it until {@link #recordEnd()}. */
	public void recordBegin() {
		int length = readInt();
		// A negative length counts as 0. A record reaching past its parent is cut at the parent's
		// end and flags an error.
		long end = position + (long) Math.max(length, 0);
		if (end > limit()) {
			error = true;
			end = limit();
		}
		recordEnds.push((int) end);
	}

	/** Closes the innermost record and moves past its end. */
	public void recordEnd() {
		Integer end = recordEnds.poll();
		// A recordEnd with no open record changes nothing.
		if (end != null) {
			position = end;
		}
	}

	/** Bytes left in the current record (or in the data outside of records). */
	public int available() {
		return limit() - position;
	}

	public boolean isError() {
		return error;
	}
}
