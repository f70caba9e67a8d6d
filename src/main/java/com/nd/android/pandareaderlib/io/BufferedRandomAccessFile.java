/*
 * Wraps RandomAccessFile with one aligned in-memory window of the file and reads text lines from
 * it in five byte encodings selected by an int code. seek is the hub: when the target leaves the
 * current window it flushes pending writes, rounds the window start down to a multiple of the
 * buffer size and refills it. The read, write and line methods move forward by calling seek. The
 * line readers scan the window for '\n' and copy lines that cross a window end into lineBuffer.
 * When a line outgrows that buffer, helpers cut it at the bytes of U+3002 instead. position is the
 * logical pointer and can differ from the underlying file pointer, which moves only on flush, fill
 * or direct transfers.
 */
package com.nd.android.pandareaderlib.io;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * A file with a BOM presents offset 0 as the byte after it: seek(0) lands on 3 and getRawPosition
 * adds 3.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

	/**
	 * Set by the constructor when the first three bytes are EF BB BF; seek and getRawPosition then
	 * shift offset 0 by three bytes.
	 */
	private boolean hasBom = false;
	/**
	 * Holds the bytes of one line while it spans several buffer windows. It grows for a line whose
	 * newline is found; a line still open at a window end that does not fit is cut by the split
	 * helpers instead.
	 */
	private byte[] lineBuffer = new byte[(1024 * 64)];

	/**
	 * The current window: file bytes from bufferStart, of which the first validBytes are loaded or
	 * written.
	 */
	private byte buffer[];

	/**
	 * Window length in bytes, 1024 to 1048576; bufferMask rounds to window starts only when this
	 * is a power of two, as the default 131072 is.
	 */
	private int bufferSize;

	/**
	 * All bits above the window size, so pos & bufferMask rounds pos down to its window start,
	 * e.g. 200000 & ~131071 = 131072.
	 */
	private long bufferMask;

	/**
	 * True once write has changed the window; flush writes it back before the window moves or the
	 * file closes.
	 */
	private boolean dirty;
	/**
	 * Bytes of the window that hold file data; fill sets it from the read count, which is -1 at
	 * end of file, so scans bounded by it stop at once.
	 */
	private int validBytes;

	/**
	 * Logical file pointer used by every scan; it moves through seek except where
	 * findPreviousLineStart resets it to 0.
	 */
	private long position;

	/**
	 * First and last file offsets the window covers; both start at -1 so the first seek to any
	 * offset of 0 or more lies outside and loads a window.
	 */
	private long bufferStart;
	private long bufferEnd;

	/**
	 * Starts as the byte count of the underlying file; write raises it to the last offset written
	 * and setLength sets it to newLength - 1.
	 */
	private long fileLength;

	public BufferedRandomAccessFile(String file, String mode)
			throws IOException {
		// Default window of 131072 bytes, a power of two as bufferMask needs.
		this(file, mode, 1024 * 128);
	}

	/**
	 * Opens the file, probes its first bytes for a UTF-8 BOM through a separate stream, then
	 * checks bufSize and sets up an empty window.
	 */
	private BufferedRandomAccessFile(String file, String mode, int bufSize)
			throws IOException {
		super(file, mode);

		// Detect a UTF-8 byte order mark at the start of the file
		InputStream fin = null;
		try {
			fin = new FileInputStream(file);
			byte[] bt = new byte[4];
			// A file shorter than three bytes leaves the tail of bt at 0, so no BOM is detected.
			fin.read(bt);
			if (bt[0] == (byte) 0xEF && bt[1] == (byte) 0xBB
					&& bt[2] == (byte) 0xBF) {
				hasBom = true;
			}
		} catch (FileNotFoundException e) {
			Logger.e(e);
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException ignored) {
					// nothing to do if closing the probe stream fails
				}
			}
		}

		this.fileLength = super.length();
		// A freshly opened RandomAccessFile points at 0, so this is 0, or 3 when a BOM was found.
		this.position = getRawPosition();
		if ((bufSize < 1024) || (bufSize > (1024 * 1024))) {
			throw new IllegalArgumentException(String.valueOf(bufSize));
		}

		this.bufferSize = bufSize;

		this.buffer = new byte[this.bufferSize];

		this.bufferMask = ~(this.bufferSize - 1L);

		this.dirty = false;
		this.validBytes = 0;
		this.bufferStart = -1;
		this.bufferEnd = -1;
	}

	/**
	 * Writes the window back only when dirty, first moving the underlying pointer to bufferStart;
	 * validBytes bounds the write, so bytes past the last one loaded or written are not touched.
	 */
	private void flush() throws IOException {
		if (this.dirty) {
			if (getRawPosition() != this.bufferStart) {
				super.seek(this.bufferStart);
			}
			super.write(this.buffer, 0, this.validBytes);
			this.dirty = false;
		}
	}

	/**
	 * Loads the window from bufferStart and returns the read count, -1 at end of file. It clears
	 * dirty without writing, so callers flush first, as seek does.
	 */
	private int fill() throws IOException {
		super.seek(this.bufferStart);

		this.dirty = false;

		return super.read(this.buffer, 0, this.buffer.length);
	}

	/**
	 * Copies into the window when the last byte falls inside it, else writes straight to the file
	 * at position; either way fileLength and position then move past the written bytes.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		long pos2 = this.position + len - 1;

		if (pos2 <= this.bufferEnd) {
			System.arraycopy(b, off, this.buffer, (int) (this.position
					- this.bufferStart), len);

			this.dirty = true;
			// Counts the valid bytes up to the last one written, keeping any already loaded beyond
			// it. For example, a window starting at 131072 written up to 131171 gives at least 100.
			this.validBytes = (int) max(pos2 - this.bufferStart + 1, this.validBytes);
		} else {
			super.seek(this.position);
			super.write(b, off, len);
		}

		// fileLength tracks the last offset written, so writing past the end grows it.
		if (pos2 > this.fileLength)
			this.fileLength = pos2;
		// Moving to the next offset may shift the window, which flushes the dirty bytes just
		// copied.
		seek(pos2 + 1);

	}

	/**
	 * Serves the request from the window when its last byte lies inside both the window and
	 * fileLength; otherwise it reads from the file directly.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int rlen;

		long pos2 = this.position + len - 1;

		if (pos2 <= this.bufferEnd && pos2 < this.fileLength) {
			System.arraycopy(this.buffer, (int) (this.position
					- this.bufferStart), b, off, len);
			rlen = len;
		} else {
			// A request running past fileLength is trimmed to what length() leaves, e.g. position
			// 90 with length() 100 gives len 11.
			if (pos2 > this.fileLength) {
				len = (int) (length() - position + 1);
			}

			super.seek(this.position);
			rlen = super.read(b, off, len);
			// pos2 is recomputed from the count actually read, so position moves by rlen.
			pos2 = this.position + rlen - 1;
		}

		seek(pos2 + 1);
		return rlen;
	}

	@Override
	public void write(byte[] b) throws IOException {
		this.write(b, 0, b.length);
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * Moves the logical pointer and, when the target leaves the window, flushes and reloads.
	 * Inside the file the window starts at pos rounded down by bufferMask. At 0 in an empty file,
	 * or at fileLength + 1, the window starts exactly at pos with no valid bytes. For other
	 * offsets the window start is kept.
	 */
	@Override
	public void seek(long pos) throws IOException {
		// Position 0 means the first byte after the BOM
		if (this.hasBom && pos == 0) {
			pos += 3;
		}

		if ((pos < this.bufferStart) || (pos > this.bufferEnd)) {
			flush();

			if ((pos >= 0 && pos <= this.fileLength && this.fileLength != 0)) {
				// With the default size, pos 300000 gives bufferStart 262144 and, below, bufferEnd
				// 393215.
				this.bufferStart = (pos & this.bufferMask);
				this.validBytes = fill();
			} else {
				if ((pos == 0 && this.fileLength == 0)
						|| (pos == (this.fileLength + 1))) {
					this.bufferStart = pos;
					this.validBytes = 0;
				}
			}

			this.bufferEnd = (this.bufferStart + this.bufferSize - 1);
		}
		this.position = pos;
	}

	/**
	 * Reports the larger of fileLength + 1 and the underlying length, so bytes held only in a
	 * dirty window count toward the length.
	 */
	@Override
	public long length() throws IOException {
		return max(this.fileLength + 1, super.length());
	}

	/**
	 * Reads the next line. fc selects the encoding: 1 GBK, 2 UTF-16LE,
	 * 3 UTF-8, 4 UTF-16BE, 5 Big5.
	 */
	public String readLine(int fc) throws IOException {
		int index = 0;
		// lineBuffer is zeroed on each call, so the byte after the copied text, which index still
		// covers, decodes from a zero rather than from an earlier line.
		for (int i = 0; i < this.lineBuffer.length; i++) {
			this.lineBuffer[i] = 0;
		}
		int bufferStrSize = 0;
		int bufIndex = 0;
		int start;

		while (true) {
			// Offset of position inside the current window, recomputed after each seek, which may
			// have loaded the next window.
			start = (int) (this.position - this.bufferStart);

			for (bufIndex = start; bufIndex < this.validBytes; bufIndex++) {
				index++;
				if (this.buffer[bufIndex] == '\n') {
					// Grows lineBuffer to fit the bytes gathered so far, the new part and two
					// more; Arrays.copyOf pads with zeros.
					if (bufferStrSize + (bufIndex - start) + 2 > this.lineBuffer.length) {
						this.lineBuffer = Arrays.copyOf(this.lineBuffer,
								bufferStrSize + (bufIndex - start) + 2);
					}
					System
							.arraycopy(this.buffer, start, this.lineBuffer,
									bufferStrSize, bufIndex - start);

					switch (fc) {
						case 1:
							seek(this.position + bufIndex + 1 - start);
							break;
						case 2:
							// In UTF-16LE a newline is 0A 00, so a 0A followed by a nonzero byte
							// belongs to another character and the scan goes on.
							if (this.buffer[bufIndex + 1] != 0) {
								continue;
							}
							seek(this.position + bufIndex + 2 - start);
							// Counts the zero high byte so the decoded length covers both bytes of
							// the newline.
							index++;
							break;
						case 3:
							seek(this.position + bufIndex + 1 - start);
							break;
						case 4:
							seek(this.position + bufIndex + 1 - start);
							break;
						case 5:
							seek(this.position + bufIndex + 1 - start);
							break;
						default:
							break;
					}

					if (fc == 1) {
						// Decodes index bytes from the start of lineBuffer: for a 10-byte GBK line
						// in one window, index is 11 and byte 10 is a zero left by the clearing
						// loop.
						return decode(this.lineBuffer, 0, index, "GBK");
					} else if (fc == 3) {
						return decode(this.lineBuffer, 0, index, "utf8");
					} else if (fc == 2) {
						return decode(this.lineBuffer, 0, index, "UTF-16LE");
					} else if (fc == 4) {
						return decode(this.lineBuffer, 0, index, "UTF-16BE");
					} else if (fc == 5) {
						return decode(this.lineBuffer, 0, index, "Big5");
					}
				}

			}
			// The window ran out without a newline and the gathered bytes would overflow
			// lineBuffer, so readLineSegment cuts the line at a split point in this window; an
			// empty or null result becomes "".
			if (bufferStrSize + (bufIndex - start) > this.lineBuffer.length) {
				String line = readLineSegment(fc, start);
				if (TextUtils.isEmpty(line)) {
					line = "";
				}
				return line;
			}
			System.arraycopy(this.buffer, start, this.lineBuffer,
					bufferStrSize, (bufIndex - start));
			// The window's data reaches fileLength: null when this call found no bytes, else the
			// gathered tail is the last line, with GBK read through the gb2312 name here.
			if ((this.position + (bufIndex - start)) >= this.fileLength) {
				if (index == 0) {
					return null;
				}

				seek(this.position + bufIndex - start);
				if (fc == 1) {
					return decode(this.lineBuffer, 0, index, "gb2312");
				} else if (fc == 3) {
					return decode(this.lineBuffer, 0, index, "utf8");
				} else if (fc == 2) {
					return decode(this.lineBuffer, 0, index, "UTF-16LE");
				} else if (fc == 4) {
					return decode(this.lineBuffer, 0, index, "UTF-16BE");
				} else if (fc == 5) {
					return decode(this.lineBuffer, 0, index, "Big5");
				}
			}
			// Moves to the first byte past this window's data, which loads the next window, and
			// records how much of the line lineBuffer already holds.
			seek(this.position + bufIndex - start);
			bufferStrSize = bufferStrSize + (bufIndex - start);

		}
	}

	/**
	 * Decodes index bytes from start in enc, then turns every tab and carriage return into a
	 * space. An unknown encoding name is logged and gives null.
	 */
	private final String decode(byte[] lineBuffer, int start, int index,
			String enc) {
		String t = null;
		try {
			t = new String(lineBuffer, start, index, enc);
			if (t != null) {
				if (t.indexOf('\t') != -1 || t.indexOf('\r') != -1) {
					t = t.replace('\t', ' ');
				}
				if (t.indexOf('\r') != -1) {
					t = t.replace('\r', ' ');
				}
			}
		} catch (UnsupportedEncodingException e) {
			Logger.e(e);
		}
		return t;
	}

	/**
	 * Like readLine, but a line whose byte count, newline included, exceeds lineLen comes back as
	 * "", as does an empty line. It trims a trailing carriage return and decodes straight from the
	 * window when the line lies in one window, using lineBuffer only for lines that crossed a
	 * window end. It does not clear lineBuffer first.
	 */
	public String readLineLimited(int fc, int lineLen) throws IOException {
		int index = 0;
		int bufferStrSize = 0;
		int strSize = 0;
		int bufIndex = 0;
		int start;
		String str = "";
		while (true) {
			start = (int) (this.position - this.bufferStart);
			for (bufIndex = start; bufIndex < this.validBytes; bufIndex++) {
				index++;
				if (this.buffer[bufIndex] == '\n') {
					// Only for a line that crossed a window end: appends the last part and zeroes
					// the two bytes after the newline slot, unless the line is already too long.
					if (bufferStrSize != 0) {
						if (index <= lineLen) {
							System.arraycopy(this.buffer, start,
									this.lineBuffer, bufferStrSize, bufIndex
											- start);
							this.lineBuffer[bufferStrSize + bufIndex - start
									+ 1] = 0;
							this.lineBuffer[bufferStrSize + bufIndex - start
									+ 2] = 0;
						}
					}
					// Length of the line without its trailing carriage return
					strSize = bufIndex - start;
					if (fc == 2) {
						// UTF-16LE "\r\n" is 0D 00 0A 00, so the '\r' sits two bytes before the 0A
						// and both of its bytes are dropped.
						if (bufIndex >= 2 && this.buffer[bufIndex - 2] == '\r') {
							strSize -= 2;
						}
					} else if (fc == 4) {
						// For UTF-16BE two bytes are dropped when the byte just before the 0A is
						// '\r'.
						if (bufIndex >= 1 && this.buffer[bufIndex - 1] == '\r') {
							strSize -= 2;
						}
					} else if (bufIndex >= 1 && this.buffer[bufIndex - 1] == '\r') {
						// Single-byte and UTF-8 text drop one '\r' byte, e.g. "ab\r\n" gives
						// strSize 3, then 2.
						strSize -= 1;
					}
					switch (fc) {
						case 1:
							if (bufferStrSize == 0) {
								if (strSize > 0 && index <= lineLen) {
									str = new String(this.buffer, start,
											strSize, "GBK");
								}
							}
							seek(this.position + bufIndex + 1 - start);
							break;
						case 2:
							if (this.buffer[bufIndex + 1] != 0) {
								continue;
							}
							if (bufferStrSize == 0) {
								if (strSize > 0 && index <= lineLen) {
									str = new String(this.buffer, start,
											strSize, "UTF-16LE");
								}
							}
							seek(this.position + bufIndex + 2 - start);
							index++;
							break;
						case 3:
							if (bufferStrSize == 0) {
								if (strSize > 0 && index <= lineLen) {
									str = new String(this.buffer, start,
											strSize, "utf8");
								}
							}
							seek(this.position + bufIndex + 1 - start);
							break;
						case 4:
							if (bufferStrSize == 0) {
								if (strSize > 0 && index <= lineLen) {
									// In UTF-16BE a newline is 00 0A, so decoding strSize - 1
									// bytes leaves out the 00 before the 0A.
									str = new String(this.buffer, start,
											strSize - 1, "UTF-16BE");
								}
							}
							seek(this.position + bufIndex + 1 - start);
							break;
						case 5:
							if (bufferStrSize == 0) {
								if (strSize > 0 && index <= lineLen) {
									str = new String(this.buffer, start,
											strSize, "Big5");
								}
							}
							seek(this.position + bufIndex + 1 - start);
							break;
						default:
							break;
					}
					if (fc == 1) {
						// A line longer than lineLen bytes, or one whose newline is the first byte
						// scanned in this window, gives "" although position has already moved
						// past it.
						if (index > lineLen || bufIndex - start == 0) {
							return "";
						}
						if (bufferStrSize != 0) {
							str = new String(this.lineBuffer, 0, index, "GBK");
						}
						return str;
					} else if (fc == 3) {
						if (index > lineLen || bufIndex - start == 0) {
							return "";
						}
						if (bufferStrSize != 0) {
							str = new String(this.lineBuffer, 0, index, "utf8");
						}
						return str;
					} else if (fc == 2) {
						if (index > lineLen || bufIndex - start == 0) {
							return "";
						}
						if (bufferStrSize != 0) {
							str = new String(this.lineBuffer, 0, index,
									"UTF-16LE");
						}
						return str;
					} else if (fc == 4) {
						if (index > lineLen || bufIndex - start == 0) {
							return "";
						}
						if (bufferStrSize != 0) {
							str = new String(this.lineBuffer, 0, index,
									"UTF-16BE");
						}
						return str;
					} else if (fc == 5) {
						if (index > lineLen || bufIndex - start == 0) {
							return "";
						}
						if (bufferStrSize != 0) {
							str = new String(this.lineBuffer, 0, index, "Big5");
						}
						return str;
					}
				}
			}
			// Overflow goes to decodeLine, which applies the same length limit at a split point in
			// this window.
			if (bufferStrSize + (bufIndex - start) > this.lineBuffer.length) {
				String line = decodeLine(fc, lineLen, start);
				if (TextUtils.isEmpty(line)) {
					line = "";
				}
				return line;
			}
			System.arraycopy(this.buffer, start, this.lineBuffer,
					bufferStrSize, (bufIndex - start));
			if ((this.position + (bufIndex - start)) >= this.fileLength) {
				if (index == 0) {
					return null;
				}
				seek(this.position + bufIndex - start);
				// At end of file the whole gathered tail counts, so strSize is index and the line
				// is "" when longer than lineLen.
				strSize = index;
				if (fc == 1) {
					if (index > lineLen || strSize <= 0) {
						return "";
					}

					return new String(this.lineBuffer, 0, index, "gb2312");
				} else if (fc == 3) {
					if (index > lineLen || strSize <= 0) {
						return "";
					}
					return new String(this.lineBuffer, 0, index, "utf8");
				} else if (fc == 2) {
					if (index > lineLen || strSize <= 0) {
						return "";
					}
					return new String(this.lineBuffer, 0, index, "UTF-16LE");
				} else if (fc == 4) {
					if (index > lineLen || strSize <= 0) {
						return "";
					}
					return new String(this.lineBuffer, 0, index, "UTF-16BE");
				} else if (fc == 5) {
					if (index > lineLen || strSize <= 0) {
						return "";
					}
					return new String(this.lineBuffer, 0, index, "Big5");
				}
			}
			seek(this.position + bufIndex - start);
			bufferStrSize = bufferStrSize + (bufIndex - start);
		}
	}

	/**
	 * Reads the next line into a ChapterData whose type is fc and whose setTime receives the
	 * position where reading began; the text is null at end of data. Within one window it decodes
	 * straight from the buffer, which it patches with zeros around the newline and restores before
	 * returning. Crossing lines go through lineBuffer and oversized ones through
	 * readLineFromIndex.
	 */
	public ChapterData readLineRecord(int fc, long startOffset)
			throws IOException {

		int index = 0;
		int bufferStrSize = 0;
		int bufIndex = 0;
		int start;
		ChapterData ret = new ChapterData();
		ret.setType(fc);

		// Captured before any seek so the record carries the offset of its first byte.
		long StartPos = this.position;
		// Bounds the scan to the current window's valid bytes and is refreshed after each window
		// change.
		long leftBytes = this.validBytes;
		if (-1L >= 0L) {
			leftBytes = Math.min(leftBytes, -1L);
		}
		// A window with zero valid bytes ends the loop with a null-text record.
		while (this.validBytes != 0) {
			start = (int) (this.position - this.bufferStart);
			for (bufIndex = start; (bufIndex < leftBytes); bufIndex++) {
				index++;
				if (this.buffer[bufIndex] == '\n') {
					if (bufferStrSize != 0) {
						System.arraycopy(this.buffer, start, this.lineBuffer,
								bufferStrSize, bufIndex - start);
						this.lineBuffer[bufferStrSize + bufIndex - start + 1] = 0;
					}

					// Temporarily terminate the line in place; restored below
					byte x1 = 0;
					byte x2 = 0;
					// Saves the two bytes after the newline, then zeroes the first; byteAt and
					// setByteAt ignore offsets past the array, so a newline at the window's last
					// byte does not throw here.
					x1 = byteAt(this.buffer, bufIndex + 1);
					x2 = byteAt(this.buffer, bufIndex + 2);
					setByteAt(this.buffer, bufIndex + 1, (byte) 0);
					String line = null;
					switch (fc) {
						case 1:
							if (bufferStrSize == 0) {
								// index bytes from start run through the newline byte, so the
								// decoded text ends with it.
								line = decode(this.buffer, start, index, "GBK");
							}
							seek(this.position + bufIndex + 1 - start);
							break;
						case 2:
							// x1 is the byte after 0A; nonzero means this 0A is not a UTF-16LE
							// newline, so the byte is put back and the scan goes on.
							if (x1 != 0) {
								setByteAt(this.buffer, bufIndex + 1, x1);
								continue;
							}

							if (bufferStrSize == 0) {
								if (this.buffer.length > bufIndex + 2) {
									this.buffer[bufIndex + 2] = 0;
								}
								// The extra byte takes in the newline's zero high byte.
								line = decode(this.buffer, start, index + 1,
										"UTF-16LE");
							}

							seek(this.position + bufIndex + 2 - start);
							index++;
							break;
						case 3:
							if (bufferStrSize == 0) {
								line = decode(this.buffer, start, index, "utf8");
							}
							seek(this.position + bufIndex + 1 - start);
							break;
						case 4:
							// A UTF-16BE newline is 00 0A, so the 0A only counts when the byte
							// before it is zero.
							if (bufIndex != 0 && this.buffer[bufIndex - 1] == 0) {
								if (bufferStrSize == 0) {
									line = decode(this.buffer, start, index,
											"UTF-16BE");
								}
								seek(this.position + bufIndex + 1 - start);
							} else {
								setByteAt(this.buffer, bufIndex + 1, x1);
								continue;
							}
							break;
						case 5:
							if (bufferStrSize == 0) {
								line = decode(this.buffer, start, index, "Big5");
							}
							seek(this.position + bufIndex + 1 - start);
							break;
						default:
							break;
					}

					// Restores the window bytes patched above so later reads see the file's data.
					setByteAt(this.buffer, bufIndex + 1, x1);
					setByteAt(this.buffer, bufIndex + 2, x2);

					// line is still null when the line crossed a window end or decoding failed;
					// lineBuffer then supplies the bytes.
					switch (fc) {
						case 1:
							if (line == null) {
								line = decode(this.lineBuffer, 0, index, "GBK");
							}
							ret.setTime(StartPos);
							ret.setText(line);
							return ret;
						case 3:
							if (line == null) {
								line = decode(this.lineBuffer, 0, index, "utf8");
							}
							ret.setTime(StartPos);
							ret.setText(line);
							return ret;
						case 2:
							if (line == null) {
								line = decode(this.lineBuffer, 0, index,
										"UTF-16LE");
							}
							ret.setTime(StartPos);
							ret.setText(line);
							return ret;
						case 4:
							if (line == null) {
								line = decode(this.lineBuffer, 0, index,
										"UTF-16BE");
							}
							ret.setTime(StartPos);
							ret.setText(line);
							return ret;
						case 5:
							if (line == null) {
								line = decode(this.lineBuffer, 0, index, "Big5");
							}
							ret.setTime(StartPos);
							ret.setText(line);
							return ret;
						default:
							break;
					}
				}

			}
			// When the gathered bytes would overflow lineBuffer, readLineFromIndex splits within
			// this window; if it finds no split point the record gets null text and no time is
			// set.
			if (bufferStrSize + (bufIndex - start) > this.lineBuffer.length) {
				ChapterData found = readLineFromIndex(fc, start, leftBytes);
				if (found == null) {
					ret.setText(null);
					found = ret;
				}
				return found;
			}
			System.arraycopy(this.buffer, start, this.lineBuffer,
					bufferStrSize, (bufIndex - start));
			// At the end of the file's data, an empty scan gives a null-text record; otherwise the
			// tail becomes the last line, with GBK read as gb2312.
			if ((this.position + (bufIndex - start)) >= this.fileLength) {
				if (index == 0) {
					ret.setText(null);
					return ret;
				}

				seek(this.position + bufIndex - start);
				String line = null;
				if (fc == 1) {
					line = decode(this.lineBuffer, 0, index, "gb2312");
					ret.setTime(StartPos);
					ret.setText(line);
					return ret;
				} else if (fc == 3) {
					line = decode(this.lineBuffer, 0, index, "utf8");
					ret.setTime(StartPos);
					ret.setText(line);
					return ret;
				} else if (fc == 2) {
					line = decode(this.lineBuffer, 0, index, "UTF-16LE");
					ret.setTime(StartPos);
					ret.setText(line);
					return ret;
				} else if (fc == 4) {
					line = decode(this.lineBuffer, 0, index, "UTF-16BE");
					ret.setTime(StartPos);
					ret.setText(line);
					return ret;
				} else if (fc == 5) {
					line = decode(this.lineBuffer, 0, index, "Big5");
					ret.setTime(StartPos);
					ret.setText(line);
					return ret;
				}
			}

			seek(this.position + bufIndex - start);
			// The next window's valid count becomes the new scan bound.
			leftBytes = this.validBytes;

			bufferStrSize = bufferStrSize + (bufIndex - start);
		}
		ret.setTime(StartPos);
		ret.setText(null);
		return ret;
	}

	/**
	 * Writes value only when pos is inside the array; otherwise does nothing.
	 */
	public final void setByteAt(byte[] buffer, int pos, byte value) {
		if (pos < 0 || pos >= buffer.length) {
			return;
		}
		buffer[pos] = value;
	}

	/**
	 * Returns 0 for an offset outside the array, which the callers treat like a zero byte.
	 */
	public final byte byteAt(byte[] buffer, int pos) {
		if (pos < 0 || pos >= buffer.length) {
			return 0;
		}
		return buffer[pos];
	}

	/**
	 * Returns the text from startOffset up to, not including, endOffset, then seeks back to the
	 * position held before the call. The scan runs over the window range up to bufferEnd rather
	 * than validBytes and collects bytes in bufFrag. It returns "" when they outgrow one window's
	 * size and null when end of file comes before any byte.
	 */
	public String readLineBetween(int fc, long startOffset, long endOffset)
			throws IOException {
		String line = null;
		byte[] bufFrag = new byte[this.bufferSize];
		int bufSize = 0;
		int index = 0;
		long posStart = this.position;
		seek(startOffset);
		while (true) {
			int start = (int) (this.position - this.bufferStart);
			long posMax = this.position;
			int bufIndex;
			for (bufIndex = start; bufIndex <= this.bufferEnd - this.bufferStart; bufIndex++) {
				index++;
				// posMax is the file offset of bufIndex; startOffset 100 and endOffset 110 in one
				// window reach it at index 11, which drops to 10, so bytes 100 to 109 are decoded.
				if (posMax == endOffset) {
					index--;
					System.arraycopy(this.buffer, start, bufFrag, bufSize,
							(bufIndex - start));
					switch (fc) {
						case 1:
							seek(this.position + bufIndex + 1 - start);
							break;
						case 2:
							seek(this.position + bufIndex + 2 - start);
							break;
						case 3:
							seek(this.position + bufIndex + 1 - start);
							break;
						case 4:
							seek(this.position + bufIndex + 1 - start);
							break;
						case 5:
							seek(this.position + bufIndex + 1 - start);
							break;
						default:
							break;
					}
					seek(posStart);
					if (fc == 1) {
						return decode(bufFrag, 0, index, "GBK");
					} else if (fc == 3) {
						return decode(bufFrag, 0, index, "utf8");
					} else if (fc == 2) {
						return decode(bufFrag, 0, index, "UTF-16LE");
					} else if (fc == 4)
					{
						return decode(bufFrag, 0, index, "UTF-16BE");
					} else if (fc == 5) {
						return decode(bufFrag, 0, index, "Big5");
					}
				}
				posMax++;
			}
			if (bufSize + (bufIndex - start) > bufFrag.length) {
				seek(posStart);
				line = "";
				return line;
			}

			System.arraycopy(this.buffer, start, bufFrag, bufSize, (bufIndex
					- start));
			// End of file before endOffset: position is restored, and the collected bytes are
			// decoded, GBK through the gb2312 name.
			if ((this.position + (bufIndex - start)) >= this.fileLength) {
				seek(posStart);
				if (index == 0) {
					return null;
				}
				if (fc == 1) {
					return decode(bufFrag, 0, index, "gb2312");
				} else if (fc == 3) {
					return decode(bufFrag, 0, index, "utf8");
				} else if (fc == 2) {
					return decode(bufFrag, 0, index, "UTF-16LE");
				} else if (fc == 4) {
					return decode(bufFrag, 0, index, "UTF-16BE");
				} else if (fc == 5) {
					return decode(bufFrag, 0, index, "Big5");
				}
			}
			seek(this.position + (bufIndex - start));
			bufSize = bufSize + (bufIndex - start);
		}
	}

	/**
	 * Scans backward from just before position for the nearest newline, seeks to the byte after it
	 * and returns that offset; at the start of the file it returns 0. It first skips 2 bytes, or 3
	 * for the UTF-16 codes, so the terminator right before position is passed over. Windows are
	 * walked backward one size at a time.
	 */
	public long findPreviousLineStart(int fc) throws IOException {
		int bufIndex = 0;
		int start = 0;
		if (fc == 1 || fc == 3 || fc == 5) {
			start = (int) (this.position - this.bufferStart - 2);
		} else {
			start = (int) (this.position - this.bufferStart - 3);
		}
		while (true) {
			// bufIndex stays above 0, so each pass checks window offsets from start down to 1.
			for (bufIndex = start; bufIndex > 0; bufIndex--) {
				if (this.buffer[bufIndex] == '\n') {
					switch (fc) {
						case 1:
							seek(bufIndex + this.bufferStart + 1);
							break;
						case 3:
							seek(bufIndex + this.bufferStart + 1);
							break;
						case 5:
							seek(bufIndex + this.bufferStart + 1);
							break;
						case 2:
							// UTF-16LE: a 0A counts only when followed by 00, and the line then
							// starts two bytes later.
							if (this.buffer[bufIndex + 1] != 0) {
								continue;
							}
							seek(bufIndex + this.bufferStart + 2);
							break;
						case 4:
							// UTF-16BE: a 0A counts only when preceded by 00.
							if (bufIndex == 0 || this.buffer[bufIndex - 1] != 0) {
								continue;
							}
							seek(bufIndex + this.bufferStart + 1);
							break;
					}
					return this.position;
				}
			}
			if (this.position == 0) {
				return 0;
			}
			// At the first window, position is set to 0 without seek, and the next pass reaches
			// the position == 0 return.
			if (this.bufferStart == 0) {
				this.position = 0;
				continue;
			}

			// Step back to the previous buffer-sized block
			seek(this.bufferStart - this.bufferSize);

			// A start below 0 means position was within 2 or 3 bytes of the window start, and the
			// shortfall carries into the previous window: fc 1 at bufferStart + 1 gives start -1,
			// so the next pass starts at offset 131070 with the default size.
			if (bufIndex < 0) {
				start = this.bufferSize - 1 + bufIndex;
			} else {
				start = this.bufferSize - 1;
			}
		}
	}

	/**
	 * Stores newLength - 1 as fileLength, or 0 for a length of 0 or less, before resizing the
	 * underlying file.
	 */
	@Override
	public void setLength(long newLength) throws IOException {

		if (newLength > 0) {
			this.fileLength = (newLength - 1);
		} else {
			this.fileLength = 0;
		}

		super.setLength(newLength);
	}

	/**
	 * Returns the logical position, which can differ from the underlying file pointer while the
	 * window serves reads and writes.
	 */
	@Override
	public long getFilePointer() {
		return this.position;
	}

	/**
	 * The underlying pointer plus 3 when a BOM was found.
	 */
	public long getRawPosition() throws IOException {
		return this.hasBom ? super.getFilePointer() + 3 : super
				.getFilePointer();
	}

	private long max(long arg1, long arg2) {
		return arg1 > arg2 ? arg1 : arg2;
	}

	/**
	 * Drops lineBuffer, writes any dirty window back, then closes the file.
	 */
	@Override
	public void close() throws IOException {
		lineBuffer = null;
		flush();
		super.close();
	}

	/**
	 * The stored value, unlike length(), which adds one and compares with the file's size.
	 */
	public long getFileLength() {
		return this.fileLength;
	}

	/**
	 * Cuts an over-long line at the first offset in bufStart to bufEnd where the bytes of U+3002,
	 * in the platform default charset, begin, or at any offset that close to bufEnd. The UTF-16
	 * checks on neighbouring bytes match readLineRecord's. It returns a ChapterData like
	 * readLineRecord's, decoding straight from the window and seeking past the cut, or null when
	 * no cut is found.
	 */
	private ChapterData readLineFromIndex(int fc, int bufStart, long bufEnd)
			throws IOException {
		int index = 0;
		ChapterData ret = new ChapterData();
		ret.setType(fc);
		long StartPos = this.position;

		byte[] splitArr = "\u3002".getBytes();
		int splitLen = splitArr.length;
		for (int bufIndex = bufStart; bufIndex < bufEnd; bufIndex++) {
			index++;
			// Near the end of the range the position counts as a split point
			boolean bEnd = true;
			// With a 3-byte split sequence and bufEnd 1000, offsets 997 to 999 are cut points
			// whatever their bytes.
			if (((bufIndex + splitLen) < bufEnd)) {
				for (int i = 0; i < splitArr.length; i++) {
					if (this.buffer[bufIndex + i] != splitArr[i]) {
						bEnd = false;
						break;
					}
				}
			}
			if (bEnd) {
				String line = null;
				byte x1 = 0;
				byte x2 = 0;
				x1 = byteAt(this.buffer, bufIndex + 1);
				x2 = byteAt(this.buffer, bufIndex + 2);
				setByteAt(this.buffer, bufIndex + 1, (byte) 0);
				switch (fc) {
					case 1:
						// index bytes from bufStart run through the first byte at the cut point.
						line = decode(this.buffer, bufStart, index, "GBK");
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					case 2:
						if (x1 != 0) {
							setByteAt(this.buffer, bufIndex + 1, x1);
							continue;
						}
						if (this.buffer.length > bufIndex + 2) {
							this.buffer[bufIndex + 2] = 0;
						}

						line = decode(this.buffer, bufStart, index + 1,
								"UTF-16LE");
						seek(this.position + bufIndex + 2 - bufStart);
						index++;
						break;
					case 3:
						line = decode(this.buffer, bufStart, index, "utf8");
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					case 4:
						if (bufIndex != 0 && this.buffer[bufIndex - 1] == 0) {
							line = decode(this.buffer, bufStart, index,
									"UTF-16BE");
							seek(this.position + bufIndex + 1 - bufStart);
						} else {
							setByteAt(this.buffer, bufIndex + 1, x1);
							continue;
						}
						break;
					case 5:
						line = decode(this.buffer, bufStart, index, "Big5");
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					default:
						break;
				}

				setByteAt(this.buffer, bufIndex + 1, x1);
				setByteAt(this.buffer, bufIndex + 2, x2);
				switch (fc) {
					case 1:
						if (line == null) {
							line = decode(this.lineBuffer, 0, index, "GBK");
						}
						ret.setTime(StartPos);
						ret.setText(line);
						return ret;
					case 3:
						if (line == null) {
							line = decode(this.lineBuffer, 0, index, "utf8");
						}
						ret.setTime(StartPos);
						ret.setText(line);
						return ret;
					case 2:
						if (line == null) {
							line = decode(this.lineBuffer, 0, index,
									"UTF-16LE");
						}
						ret.setTime(StartPos);
						ret.setText(line);
						return ret;
					case 4:
						if (line == null) {
							line = decode(this.lineBuffer, 0, index,
									"UTF-16BE");
						}
						ret.setTime(StartPos);
						ret.setText(line);
						return ret;
					case 5:
						if (line == null) {
							line = decode(this.lineBuffer, 0, index, "Big5");
						}
						ret.setTime(StartPos);
						ret.setText(line);
						return ret;
					default:
						break;
				}
			}
		}

		return null;
	}

	/**
	 * Cuts an over-long line for readLineLimited at the first split point in the window, found as
	 * in readLineFromIndex but bounded by validBytes. It trims a trailing carriage return and
	 * returns "" when the piece is empty or longer than lineLen bytes. Returns null when no split
	 * point is found.
	 */
	private String decodeLine(int fc, int lineLen, int bufStart)
			throws IOException {
		int index = 0;
		String str = "";
		byte[] splitArr = "\u3002".getBytes();
		int splitLen = splitArr.length;
		for (int bufIndex = bufStart; bufIndex < this.validBytes; bufIndex++) {
			index++;
			// Near the end of the buffer the position counts as a split point
			boolean bEnd = true;
			if (((bufIndex + splitLen) < this.validBytes)) {
				for (int i = 0; i < splitArr.length; i++) {
					if (this.buffer[bufIndex + i] != splitArr[i]) {
						bEnd = false;
						break;
					}
				}
			}
			if (bEnd) {
				int bufferStrSize = bufIndex - bufStart;
				if (fc == 2) {
					if (bufIndex >= 2 && this.buffer[bufIndex - 2] == '\r') {
						bufferStrSize -= 2;
					}
				} else if (fc == 4) {
					if (bufIndex >= 1 && this.buffer[bufIndex - 1] == '\r') {
						bufferStrSize -= 2;
					}
				} else if (bufIndex >= 1 && this.buffer[bufIndex - 1] == '\r') {
					bufferStrSize -= 1;
				}
				switch (fc) {
					case 1:
						if (bufferStrSize > 0 && index <= lineLen) {
							str = new String(this.buffer, bufStart,
									bufferStrSize, "GBK");
						}
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					case 2:
						if (this.buffer[bufIndex + 1] != 0) {
							continue;
						}
						if (bufferStrSize > 0 && index <= lineLen) {
							str = new String(this.buffer, bufStart,
									bufferStrSize, "UTF-16LE");
						}
						seek(this.position + bufIndex + 2 - bufStart);
						index++;
						break;
					case 3:
						if (bufferStrSize > 0 && index <= lineLen) {
							str = new String(this.buffer, bufStart,
									bufferStrSize, "utf8");
						}
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					case 4:
						if (bufferStrSize > 0 && index <= lineLen) {
							str = new String(this.buffer, bufStart,
									bufferStrSize - 1, "UTF-16BE");
						}
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					case 5:
						if (bufferStrSize > 0 && index <= lineLen) {
							str = new String(this.buffer, bufStart,
									bufferStrSize, "Big5");
						}
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					default:
						break;
				}
				if (fc == 1) {
					if (index > lineLen || bufIndex - bufStart == 0) {
						return "";
					}
					return str;
				} else if (fc == 3) {
					if (index > lineLen || bufIndex - bufStart == 0) {
						return "";
					}
					return str;
				} else if (fc == 2) {
					if (index > lineLen || bufIndex - bufStart == 0) {
						return "";
					}
					return str;
				} else if (fc == 4) {
					if (index > lineLen || bufIndex - bufStart == 0) {
						return "";
					}
					return str;
				} else if (fc == 5) {
					if (index > lineLen || bufIndex - bufStart == 0) {
						return "";
					}
					return str;
				}
			}
		}
		return null;
	}

	/**
	 * Cuts an over-long line for readLine at the first split point in the window. It copies the
	 * bytes before that point into a fresh window-sized array and decodes index bytes from it, so
	 * the byte at the cut decodes from a zero. Position moves past the cut, and null means no
	 * split point was found.
	 */
	private String readLineSegment(int fc, int bufStart) throws IOException {
		byte[] bufFrag = new byte[this.bufferSize];
		int index = 0;
		byte[] splitArr = "\u3002".getBytes();
		int splitLen = splitArr.length;
		for (int bufIndex = bufStart; bufIndex < this.validBytes; bufIndex++) {
			index++;
			// Near the end of the buffer the position counts as a split point
			boolean bEnd = true;
			if (((bufIndex + splitLen) < this.validBytes)) {
				for (int i = 0; i < splitArr.length; i++) {
					if (this.buffer[bufIndex + i] != splitArr[i]) {
						bEnd = false;
						break;
					}
				}
			}
			if (bEnd) {
				System.arraycopy(this.buffer, bufStart, bufFrag, 0, (bufIndex
						- bufStart));
				switch (fc) {
					case 1:
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					case 2:
						if (this.buffer[bufIndex + 1] != 0) {
							continue;
						}
						seek(this.position + bufIndex + 2 - bufStart);
						index++;
						break;
					case 3:
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					case 4:
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					case 5:
						seek(this.position + bufIndex + 1 - bufStart);
						break;
					default:
						break;
				}
				if (fc == 1) {
					return decode(bufFrag, 0, index, "GBK");
				} else if (fc == 3) {
					return decode(bufFrag, 0, index, "utf8");
				} else if (fc == 2) {
					return decode(bufFrag, 0, index, "UTF-16LE");
				} else if (fc == 4)
				{
					return decode(bufFrag, 0, index, "UTF-16BE");
				} else if (fc == 5) {
					return decode(bufFrag, 0, index, "Big5");
				}
			}
		}
		return null;
	}
}
