/*
 * Decides whether a pooled FormView can serve a request: the view's type must be the same enum
 * constant, and an OPT_WIDGET_BUTTON view must also report an equal mock type for its current
 * data; a null view never matches.
 */
package com.baidu.shucheng91.zone.style;

import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.netprotocol.NdDataConst.MockType;
import com.baidu.shucheng91.zone.style.view.FormView;

class MockTypeFormMatcher implements MockTypeMatcher {

    final FormViewPool pool;

    MockTypeFormMatcher(FormViewPool pool) {
        this.pool = pool;
    }

    @Override
    public boolean matches(FormView view, Enum<?> type, MockType mockType) {
        boolean matches = false;
        if (view != null) {
            Enum<?> //
                    formType = view.getType();
            if (formType == type && (formType != FormStyle.OPT_WIDGET_BUTTON //
                    || view.matchesMockType(mockType))) {
                matches = true;
            }
        }
        return matches;
    }

}
