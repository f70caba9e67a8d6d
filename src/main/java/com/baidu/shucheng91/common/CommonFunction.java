package com.baidu.shucheng91.common;

/**
 * The activity stack's checks under the name the page scroller uses; see ActivityStack.
 */
public class CommonFunction extends ActivityStack {
}
