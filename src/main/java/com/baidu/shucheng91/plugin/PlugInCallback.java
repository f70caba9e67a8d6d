/*
 * Empty callback type with no methods; PlugInUtils.installByType takes one as a parameter.
 */
package com.baidu.shucheng91.plugin;

public interface PlugInCallback {
}
