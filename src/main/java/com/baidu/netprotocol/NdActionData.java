package com.baidu.netprotocol;

import com.baidu.netprotocol.netreader.NetReader;

/**
 * Reply to a user action (favourite, sign in, auto pay...). After the common fields the body holds:
 * int isActionNewStatus (1 when the action is now on), string message.
 */
public class NdActionData extends SuperByteNdData {

	private static final long serialVersionUID = 1L;

	/** isActionNewStatus (类型：boolean)：操作后的新状态是否为开启 */
	public boolean isActionNewStatus;

	/** message (类型：String)：成功时的提示信息 */
	public String message;

	public NdActionData(byte[] data) {
		super(data);
	}

	@Override
	protected void parseBody(NetReader netReader) {
		// The int goes through text so the shared rule applies: only 1 is on, and 0 or any other
		// number is off.
		isActionNewStatus = parseBoolean("" + netReader.readInt());
		// Reads follow the body's order. Reading message before the int would misread both values.
		message = netReader.readString();
	}
}
