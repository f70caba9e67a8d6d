/*
 * Creates a page by reflection and attaches the host activity before calling init, so init can use
 * it.
 */
package com.baidu.shucheng91.page;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

public class PageFactory {
    public PageFactory() {
    }

    /**
     * Returns null when the class or activity is null, when called off the main thread, or when
     * newInstance throws, e.g. with no accessible no-argument constructor; the exception is
     * logged.
     */
    public static BasePage create(Class<? extends BasePage> basePage, Activity activity, Bundle args) {
        boolean valid = (basePage != null);
        BasePage page = null;
        try {
            if (valid & AppUtils.isMainThread() && activity != null) {
                page = basePage.newInstance();
                if (page != null) {
                    page.activity = activity;
                    page.init(args);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return page;
    }
}
