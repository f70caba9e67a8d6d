/*
 * Declares two enum constants, END and FRIST, naming a scroll edge.
 */
package com.baidu.shucheng91.zone.style.view;

/**
 * 边缘
 */
public enum ScrollEdge {
    END, FRIST
}
