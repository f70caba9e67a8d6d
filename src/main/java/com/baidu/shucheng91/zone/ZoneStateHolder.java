/*
 * Holds the single ZoneState, which the JVM creates once, when this class is first used.
 */
package com.baidu.shucheng91.zone;

class ZoneStateHolder {
	static final ZoneState instance = new ZoneState();
}
