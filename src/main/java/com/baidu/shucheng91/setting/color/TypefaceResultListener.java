/*
 * Stores the page-sized list from FontFolder on the typeface screen and sends message 1100, so the
 * handler puts it into the adapter.
 */
package com.baidu.shucheng91.setting.color;

import java.util.ArrayList;

class TypefaceResultListener implements TypefaceListCallback {

	final TypefaceActivity activity; 
	
	TypefaceResultListener(TypefaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTypefacesLoaded(ArrayList<TypefaceEntity> typefaces) {
        activity.typefaces = typefaces;
        activity.handler.sendEmptyMessage(1100);
	}

}
