package com.baidu.netprotocol;

import com.baidu.netprotocol.netreader.NetReader;

/**
 * A store page: its forms (see {@link SuperStyleFormData#parseFormEntity}), then the string
 * focusFormName.
 */
public class NdStyleFormData extends SuperStyleFormData {

	private static final long serialVersionUID = 1L;

	/** focusFormName (类型：String)：页面初始选中的表单名称 */
	public String focusFormName;

	public NdStyleFormData(byte[] data) {
		super(data);
	}

	@Override
	protected void parseBody(NetReader netReader) {
		// Forms come first, then focusFormName. The reads must keep the body's order.
		parseFormEntity(netReader);
		focusFormName = netReader.readString();
	}
}
