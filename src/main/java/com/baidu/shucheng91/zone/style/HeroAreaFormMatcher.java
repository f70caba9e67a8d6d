/*
 * Decides whether a pooled FormView can serve a request: the view's type must be the same enum
 * constant, and a DETAIL_HERO view must also report an equal hero area type for its current data;
 * a null view never matches.
 */
package com.baidu.shucheng91.zone.style;

import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.netprotocol.NdDataConst.HeroAreaType;
import com.baidu.shucheng91.zone.style.view.FormView;

class HeroAreaFormMatcher implements HeroAreaTypeMatcher {

    final FormViewPool pool;

    HeroAreaFormMatcher(FormViewPool pool) {
        this.pool = pool;
    }

    @Override
    public boolean matches(FormView view, Enum<?> type, HeroAreaType areaType) {
        boolean matches = false;
        if (view != null) {
            Enum<?> //
                    formType = view.getType();
            if (formType == type && (formType != FormStyle.DETAIL_HERO //
                    || view.matchesHeroAreaType(areaType))) {
                matches = true;
            }
        }
        return matches;
    }

}
