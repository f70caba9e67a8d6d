/*
 * Receives the recommendation task's start signal and its result list, which may be null.
 */
package com.baidu.shucheng91.bookread.text;

import java.util.ArrayList;

public interface RecommendCallback {

    void onStart();

    void onResult(ArrayList<?> recommends);

}
