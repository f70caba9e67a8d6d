/*
 * Kinds of history step a StyleRequest carries in its action field.
 */
package com.baidu.shucheng91.zone.style.view;

public enum HistoryAction {
    NONE, PUSH, RESET, GO_BACK
}
