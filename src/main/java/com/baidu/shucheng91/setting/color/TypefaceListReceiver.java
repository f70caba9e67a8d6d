/*
 * Receives a reloaded typeface list, stores it on the activity reached through the payment
 * callback, and posts 1100 so the activity's handler takes up the new list.
 */
package com.baidu.shucheng91.setting.color;

import java.util.ArrayList;

class TypefaceListReceiver implements TypefaceListCallback {
    final TypefacePaymentCallback paymentCallback;

    TypefaceListReceiver(TypefacePaymentCallback callback) {
        paymentCallback = callback;
    }

    @Override
    public void onTypefacesLoaded(ArrayList<TypefaceEntity> object) {
        paymentCallback.activity2.typefaces = object;
        paymentCallback.activity2.handler.sendEmptyMessage(1100);
    }
}
