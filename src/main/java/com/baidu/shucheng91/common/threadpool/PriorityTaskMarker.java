/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.baidu.shucheng91.common.threadpool;

class PriorityTaskMarker {
}
