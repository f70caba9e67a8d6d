/*
 * Adds nothing to StylePagingCallback beyond its own type name.
 */
package com.baidu.shucheng91.zone.style.view;

public interface StylePagingListener extends StylePagingCallback {
}
