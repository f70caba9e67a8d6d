package com.baidu.shucheng91.util;

/**
 * Base64 character decoder.
 */

public final class Base64Decoder {

	/**
	 * Entries stay at -1 for any ASCII character outside the alphabet. Characters at 128 or above
	 * are rejected before any lookup.
	 */
	private static final byte DECODE_TABLE[] = new byte[128];
	private static final char ENCODE_TABLE[] = new char[64];

	static {
		int idx;
		int jdx;
		for (idx = 0; idx < 128; idx++) {
			DECODE_TABLE[idx] = -1;
		}

		for (idx = 'Z'; idx >= 'A'; idx--) {
			// Decodes 'A' to 0 to 'Z' to 25
			DECODE_TABLE[idx] = (byte) (idx - 'A');
		}
		for (idx = 'z'; idx >= 'a'; idx--) {
			// Decodes 'a' to 26 to 'z' to 51
			DECODE_TABLE[idx] = (byte) (idx - 'a' + 26);
		}

		for (idx = '9'; idx >= '0'; idx--) {
			// Decodes '0' to 52-'9' to 61
			DECODE_TABLE[idx] = (byte) (idx - '0' + 52);
		}
		// Decodes '+' to 62
		DECODE_TABLE['+'] = 62;
		// Decodes '/' to 63
		DECODE_TABLE['/'] = 63;

		for (idx = 0; idx <= 25; idx++) {
			// Encodes 0 to 'A' to 25 to 'Z'
			ENCODE_TABLE[idx] = (char) ('A' + idx);
		}
		for (idx = 26, jdx = 0; idx <= 51; idx++, jdx++) {
			// Encodes 26 to 'a' to 51 to 'z'
			ENCODE_TABLE[idx] = (char) (jdx + 'a');
		}
		for (idx = 52, jdx = 0; idx <= 61; idx++, jdx++) {
			// Encodes 52 to '0' to 61 to '9'
			ENCODE_TABLE[idx] = (char) (jdx + '0');
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	/**
	 * Tests whether the given character is whitespace.
	 */
	protected static boolean isWhitespace(char character) {
		return (character == ' ' || character == '\r' || character == '\n' || character == '\t');
	}

	/**
	 * Tests whether the given character is padding (equals sign).
	 */
	protected static boolean isPadding(char character) {
		return (character == '=');
	}

	/**
	 * Tests whether the given character falls within the base 64 alphabet.
	 */
	protected static boolean isValidChar(char character) {
		// The range check must come first, because DECODE_TABLE only has 128 entries.
		return ((character < 128) && DECODE_TABLE[character] != -1);
	}

	/**
	 * Decodes a base64 string, ignoring whitespace.
	 * 
	 * @param data
	 *            base64 encoded text
	 * @return the decoded bytes, or null for null or malformed input
	 */
	public static byte[] decode(String data) {
		byte[] buffer = null;
		if (data == null) {
			return buffer;
		}

		// Whitespace is compacted in this local copy, so the caller's string is untouched.
		char[] dataChars = data.toCharArray();
		/* strip whitespace from data */
		int count = stripWhitespace(dataChars);
		// If no padding was added then data's length had better be divisible by
		// 4!
		if ((count % 4) != 0) {
			return null;
		}

		// Each 4-character block gives up to 3 bytes. For example, 8 characters means 2 blocks and
		// at most 6 bytes.
		int totalBlocks = count / 4;

		// Handle case where there is no data
		if (totalBlocks == 0) {
			buffer = new byte[0];
			return buffer;
		}

		/*
		 * Create an intermediate byte array based on the number of blocks
		 */
		byte[] intermediate = new byte[totalBlocks * 3];
		int charIdx = 0;
		int bufferLen = 0;
		int blockIdx;
		char c0;
		char c1;
		char c2;
		char c3;
		byte b0;
		byte b1;
		byte b2;
		byte b3;

		// All blocks except the last must be free of padding. An '=' inside them returns null.
		for (blockIdx = 0; blockIdx < totalBlocks - 1; blockIdx++) {
			c0 = dataChars[charIdx++];
			if (!isValidChar(c0)) {
				// Error in input stream
				return null;
			}
			c1 = dataChars[charIdx++];
			if (!isValidChar(c1)) {
				// Error in input stream
				return null;
			}
			c2 = dataChars[charIdx++];
			if (!isValidChar(c2)) {
				// Error in input stream
				return null;
			}
			c3 = dataChars[charIdx++];
			if (!isValidChar(c3)) {
				// Error in input stream
				return null;
			}
			b0 = DECODE_TABLE[c0];
			b1 = DECODE_TABLE[c1];
			b2 = DECODE_TABLE[c2];
			b3 = DECODE_TABLE[c3];
			// Repacks four 6-bit values into three bytes. For example, 'T','W','F','u'
			// (19,22,5,46) decode to 77, 97, 110.
			intermediate[bufferLen++] = (byte) (b0 << 2 | b1 >> 4);
			intermediate[bufferLen++] = (byte) (((b1 & 0xf) << 4) | (b2 >> 2 & 0xf));
			intermediate[bufferLen++] = (byte) ((b2 << 6) | b3);
		}

		// The final block may end in padding:
		// no padding => 3 data bytes
		// one '=' => 2 data bytes
		// two '=' => 1 data byte
		c0 = dataChars[charIdx++];
		if (!isValidChar(c0)) {
			// Error in input stream
			return null;
		}
		c1 = dataChars[charIdx++];
		if (!isValidChar(c1)) {
			// Error in input stream
			return null;
		}
		b0 = DECODE_TABLE[c0];
		b1 = DECODE_TABLE[c1];
		c2 = dataChars[charIdx++];
		c3 = dataChars[charIdx++];

		// The last block has no padding. Here the full intermediate buffer is already exactly
		// sized.
		if (isValidChar(c2) && isValidChar(c3)) {
			b2 = DECODE_TABLE[c2];
			b3 = DECODE_TABLE[c3];
			intermediate[bufferLen++] = (byte) ((b0 << 2) | (b1 >> 4));
			intermediate[bufferLen++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
			intermediate[bufferLen++] = (byte) ((b2 << 6) | b3);
			return intermediate;
		}

		// With "==" only one byte remains, and the low 4 bits of b1 must be zero. Otherwise null
		// is returned.
		if (isPadding(c2) && isPadding(c3)) {
			// otherwise a bad base64 String
			if ((b1 & 0xf) == 0) {
				// At this point blockIdx equals totalBlocks-1 and bufferLen equals blockIdx*3, so
				// the last byte lands at the end.
				buffer = new byte[blockIdx * 3 + 1];
				System.arraycopy(intermediate, 0, buffer, 0, blockIdx * 3);
				buffer[bufferLen] = (byte) ((b0 << 2) | (b1 >> 4));
			}
			return buffer;
		}

		// With a single '=' two bytes remain, and the low 2 bits of b2 must be zero.
		if (!isPadding(c2) && isPadding(c3)) {
			b2 = DECODE_TABLE[c2];
			if ((b2 & 3) == 0) {
				buffer = new byte[blockIdx * 3 + 2];
				System.arraycopy(intermediate, 0, buffer, 0, blockIdx * 3);
				buffer[bufferLen] = (byte) ((b0 << 2) | (b1 >> 4));
				buffer[bufferLen + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
				return buffer;
			}
		}

		// Error in input stream
		return buffer;
	}

	/**
	 * Strips whitespace from the given array and returns the remaining length.
	 */
	protected static int stripWhitespace(char[] data) {
		// Compacts the array in place. Slots past the returned length keep stale characters.
		int newSize = 0;
		if (data == null) {
			return newSize;
		}

		for (int i = 0, len = data.length; i < len; i++) {
			if (!isWhitespace(data[i])) {
				data[newSize++] = data[i];
			}
		}
		return newSize;
	}
}
