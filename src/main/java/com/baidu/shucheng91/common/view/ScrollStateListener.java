/*
 * Callback told the new ScrollState when scrolling changes phase.
 */
package com.baidu.shucheng91.common.view;

public interface ScrollStateListener {

    void onScrollStateChanged(ScrollState pState);

}
