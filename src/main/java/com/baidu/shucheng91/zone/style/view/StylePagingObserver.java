/*
 * Adds no methods to StylePagingCallback; its contract is the same.
 */
package com.baidu.shucheng91.zone.style.view;

public interface StylePagingObserver extends StylePagingCallback {
}
