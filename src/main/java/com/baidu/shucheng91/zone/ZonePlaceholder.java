/*
 * Empty package-private class with only a no-argument constructor.
 */
package com.baidu.shucheng91.zone;

class ZonePlaceholder {
	
	ZonePlaceholder() {
	}
}
