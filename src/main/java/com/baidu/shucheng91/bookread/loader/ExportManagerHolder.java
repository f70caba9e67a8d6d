/*
 * Creates the shared ExportManager when this class is initialized, which happens on the first
 * getInstance call.
 */
package com.baidu.shucheng91.bookread.loader;

class ExportManagerHolder {
    final static ExportManager instance = new ExportManager();
}
