/*
 * Marker type with no methods, used to identify the popup passed to dismiss listeners.
 */
package com.baidu.shucheng91.menu;

public interface PopupWindowHost {

}
