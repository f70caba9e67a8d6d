/*
 * Receives NdStyleFormData through two hooks, one for a load and one for an update.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.netprotocol.NdStyleFormData;

public interface StyleFormListener {
    public void onUpdated(NdStyleFormData formData);

    public void onLoaded(NdStyleFormData formData);
}
