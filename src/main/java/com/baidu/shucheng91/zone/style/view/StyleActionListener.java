/*
 * Receives a style action: form style, motion url, acting view and state Bundle.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.baidu.netprotocol.NdDataConst;

public interface StyleActionListener {
    void onAction(NdDataConst.FormStyle formStyle, String motionUrl, View view, Bundle bundle);
}
