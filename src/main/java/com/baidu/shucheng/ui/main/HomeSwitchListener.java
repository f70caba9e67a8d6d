/*
 * Lets HomeFragment ask its host activity to show the menu page.
 */
package com.baidu.shucheng.ui.main;

public interface HomeSwitchListener {
    void showMenuPage(boolean smoothScroll);
}
