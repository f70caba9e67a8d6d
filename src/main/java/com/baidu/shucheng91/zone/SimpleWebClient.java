package com.baidu.shucheng91.zone;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.view.SuperWebViewClient;

/**
 * Web client of the plain pages of the app (error page...): links go through the nd actions
 * ({@link SuperWebViewClient}), with no page events handled beyond that.
 */
public class SimpleWebClient extends SuperWebViewClient {

    /**
     * Adds nothing; the base class handles the links.
     */
    public SimpleWebClient(BaseActivity baseActivity) {
        super(baseActivity);
    }
}
