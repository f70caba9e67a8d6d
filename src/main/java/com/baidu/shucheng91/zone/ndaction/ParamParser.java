/*
 * Implemented by each parser to write one raw action parameter into an NdActionData2.
 */
package com.baidu.shucheng91.zone.ndaction;

public interface ParamParser {
	/**
	 * Parses paramValue and stores the results on ndData.
	 */
	public void apply(NdActionData2 ndData, String paramValue);
}
