package com.baidu.netprotocol.netengine;

/**
 * Holds the body of a transfer made into memory ({@link CNetHttpTransfer#netGetData}).
 */
public class BufferData {

	/**
	 * A cancelled or failed transfer does not set it.
	 */
	private byte[] byteBuffer;

	public BufferData() {
	}

	public byte[] getByteBuffer() {
		return byteBuffer;
	}

	public void setByteBuffer(byte[] byteBuffer) {
		this.byteBuffer = byteBuffer;
	}
}
