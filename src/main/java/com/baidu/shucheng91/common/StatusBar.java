package com.baidu.shucheng91.common;

/**
 * The status bar height under the name the reader's pop-ups use; see StatusBarHelper.
 */
public class StatusBar extends StatusBarHelper {
}
