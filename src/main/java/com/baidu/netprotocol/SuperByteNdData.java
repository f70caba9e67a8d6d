package com.baidu.netprotocol;

import com.baidu.netprotocol.netreader.NetReader;

/**
 * Base of the replies the store sends in its binary form (see {@link NetReader} for the layout).
 * The body starts with the fields every reply carries, in this order: int resultState, string
 * errMsg, int nextUpdateTimeSpan. The rest is read by the subclass in {@link #parseBody}.
 * Data that fails the head check leaves resultState at -1.
 */
public abstract class SuperByteNdData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public SuperByteNdData(byte[] data) {
		NetReader netReader = new NetReader(data);
		// A failed check skips parseBody, so subclass fields keep their Java defaults.
		if (netReader.headCheck()) {
			// These reads must follow the layout order; any change shifts every later field.
			resultState = netReader.readInt();
			errMsg = netReader.readString();
			nextUpdateTimeSpan = netReader.readInt();
			parseBody(netReader);
		} else {
			resultState = -1;
		}
	}

	/**
	 * Reads the fields of this reply that follow the common ones. Runs from the constructor, so
	 * subclass fields must not have initializers (they would overwrite what was read here).
	 */
	protected abstract void parseBody(NetReader netReader);
}
