/*
 * Kind of a theme, parsed from the config's numeric type field.
 */
package com.baidu.shucheng91.setting.theme;

import com.baidu.shucheng91.util.NumberChecker;

public enum ThemeType {

    unknown,
    matrix,
    drawable,
    custom;

    public static ThemeType parse(String type) {
        ThemeType themeType = unknown;
        // Config values 3, 2 and 1 map to matrix, drawable and custom, so these codes differ from
        // the ordinals; anything else gives unknown.
        switch (NumberChecker.parseInt(type, 0)) {
            case 3:
                themeType = matrix;
                break;
            case 2:
                themeType = drawable;
                break;
            case 1:
                themeType = custom;
                break;
            default:
                break;
        }

        return themeType;
    }
}
