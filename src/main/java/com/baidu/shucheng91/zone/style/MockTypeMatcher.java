/*
 * Test used by FormViewPool to pick a pooled view by type and mock type.
 */
package com.baidu.shucheng91.zone.style;

import com.baidu.netprotocol.NdDataConst.MockType;
import com.baidu.shucheng91.zone.style.view.FormView;

public interface MockTypeMatcher {

    boolean matches(FormView view, Enum<?> type, MockType mockType);

}
