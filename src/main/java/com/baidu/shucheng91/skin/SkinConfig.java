/*
 * Maps names to one skin's drawable sets and palette colors for SkinManager lookups.
 */
package com.baidu.shucheng91.skin;

import java.util.HashMap;
import java.util.Map;

public class SkinConfig {
    private Map<String, SkinSet> skinItems = new HashMap<String, SkinSet>();
    private Map<String, SkinColor> colorValues = new HashMap<String, SkinColor>();

    String skinName;

    public SkinSet getSkinSet(String name) {
        return skinItems.get(name);
    }

    public int getColor(String key) {
        if (colorValues != null) {
            SkinColor color = colorValues.get(key);
            if (color != null) {
                return color.getValue();
            }
        }
        // A missing key yields 0, the same int as fully transparent black.
        return 0;
    }
}
