/*
 * Receives the page-sized typeface list produced by FontFolder.refreshTypefaces.
 */
package com.baidu.shucheng91.setting.color;

import java.util.ArrayList;

public interface TypefaceListCallback {

    void onTypefacesLoaded(ArrayList<TypefaceEntity> typefaces);
}
