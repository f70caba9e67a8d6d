/*
 * Test used by FormViewPool to pick a pooled view by type and hero area type.
 */
package com.baidu.shucheng91.zone.style;

import com.baidu.netprotocol.NdDataConst.HeroAreaType;
import com.baidu.shucheng91.zone.style.view.FormView;

public interface HeroAreaTypeMatcher {

    boolean matches(FormView view, Enum<?> type, HeroAreaType areaType);

}
