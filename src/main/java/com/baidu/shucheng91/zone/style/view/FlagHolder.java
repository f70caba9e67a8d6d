/*
 * Holds a single mutable boolean flag that callers read and set directly.
 */
package com.baidu.shucheng91.zone.style.view;

class FlagHolder {
  public boolean enabled;

  public FlagHolder(boolean enabled) {
    this.enabled = enabled;
  }
}
