/*
 * Callbacks that report a loaded book ref or a loaded recommendation item to a listener.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.netprotocol.RecommendBean;
import com.baidu.shucheng91.bookread.text.bookfile.BookFileRef;

public interface RecommendListener {
    void onItemLoaded(BookFileRef bookFileRef);

    void onRecommendLoaded(RecommendBean.RecommendData recommendData);
}
