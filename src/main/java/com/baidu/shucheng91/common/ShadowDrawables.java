/*
 * Builds eight linear gradient drawables for curl shadows in one color mode, chosen by
 * ReadSettings' color mode index at construction. Pairs A, B and C each run left-to-right and
 * right-to-left, and C also runs top-down and bottom-up. PageCurlHelper keeps one instance per
 * index.
 */
package com.baidu.shucheng91.common;

import android.graphics.drawable.GradientDrawable;

import com.baidu.shucheng91.setting.ReadSettings;

/**
 * 页面阴影数据集合
 */
class ShadowDrawables {

    /**
     * The color mode index picks row 0 or 1, and any other index throws; row 1 uses a darker gray.
     * A fades from transparent to alpha 0xB0.
     */
    private static final int[][] colorsA = {{0x00454545, 0xB0454545},
            {0x00151515, 0xB0151515}};

    /**
     * B fades from opaque gray to transparent.
     */
    private static final int[][] colorsB = {{0xFF454545, 0x00454545},
            {0xFF151515, 0x00151515}};

    /**
     * C starts at half alpha (0x80) and fades to transparent.
     */
    private static final int[][] colorsC = {{0x80454545, 0x00454545},
            {0x80151515, 0x00151515}};

    GradientDrawable reverseGradientA;
    GradientDrawable gradientA;
    GradientDrawable reverseGradientB;
    GradientDrawable gradientB;
    GradientDrawable gradientC;
    GradientDrawable reverseGradientC;
    GradientDrawable topDownGradient;
    GradientDrawable bottomUpGradient;

    ShadowDrawables() {
        // The index is read here instead of being passed in, and that one value picks the row in
        // all three tables.
        int i = ReadSettings.getInstance().getColorModeIndex();
        reverseGradientA = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, colorsA[i]);
        reverseGradientA.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientA = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colorsA[i]);
        gradientA.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        reverseGradientB = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, colorsB[i]);
        reverseGradientB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientB = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colorsB[i]);
        gradientB.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        gradientC = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colorsC[i]);
        gradientC.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        reverseGradientC = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, colorsC[i]);
        reverseGradientC.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        topDownGradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colorsC[i]);
        topDownGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bottomUpGradient = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colorsC[i]);
        bottomUpGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }
}
