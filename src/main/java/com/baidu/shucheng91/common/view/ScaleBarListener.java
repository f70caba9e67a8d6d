/*
 * Callbacks from a ScaleBar for selection and for touch down and up, each passing the position and
 * its LabeledValue.
 */
package com.baidu.shucheng91.common.view;

public interface ScaleBarListener {

    void onScaleSelected(ScaleBar scaleBar, int position, LabeledValue<?> value);

    void onScaleTouchDown(ScaleBar scaleBar, int position, LabeledValue<?> value);

    void onScaleTouchUp(ScaleBar scaleBar, int position, LabeledValue<?> value);
}
