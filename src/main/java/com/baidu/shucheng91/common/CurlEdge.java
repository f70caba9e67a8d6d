/*
 * Picks which edge or shadow strip a box bitmap is drawn along.
 */
package com.baidu.shucheng91.common;

/**
 * 定义页面边角
 */
public enum CurlEdge {
    left, top, right, bottom, shadow_middle, shadow_lefe
}
