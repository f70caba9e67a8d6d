/*
 * Names five update modes: none, append, set, shove and remove.
 */
package com.baidu.shucheng91.zone.style.view;

public enum StyleUpdateMode {
    NONE,
    APPEND,
    SET,
    SHOVE,
    REMOVE
}
