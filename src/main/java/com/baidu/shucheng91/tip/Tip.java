/*
 * Defines the contract for a tip dialog: a preference key, dialog texts, a remembered flag, and a
 * show method that reports to a TipListener.
 */
package com.baidu.shucheng91.tip;

public interface Tip {

    void setRemembered(boolean remember);

    boolean isRemembered();

    String getKey();

    String getTitle();

    String getMessage();

    String getPositiveText();

    String getNegativeText();

    void show(TipListener listener);

}
