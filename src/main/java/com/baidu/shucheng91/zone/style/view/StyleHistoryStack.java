/*
 * Stores StyleLayout.HistoryState objects in one SparseArray, both as a stack whose entries sit at
 * keys from 1000 upward and as a map reached directly through put and get.
 */
package com.baidu.shucheng91.zone.style.view;

import android.util.SparseArray;

public class StyleHistoryStack {
    /**
     * Index of the newest stack entry; -1 means empty. Entry n is kept at key n + 1000, so the
     * first push uses key 1000.
     */
    private int top = -1;
    private SparseArray<StyleLayout.HistoryState> states = new SparseArray<>();

    public void push(StyleLayout.HistoryState state) {
        if (states != null && state != null) {
            top++;
            states.put(toKey(top), state);
        }
    }

    public StyleLayout.HistoryState pop() {
        StyleLayout.HistoryState state = null;
        if (states == null || isEmpty()) {
            return null;
        }
        state = states.get(toKey(top));
        // top only moves down when a state was found at its key.
        if (state != null) {
            states.delete(toKey(top));
            top--;
        }
        return state;
    }

    public void put(int key, StyleLayout.HistoryState state) {
        if (states != null && state != null) {
            states.put(key, state);
        }
    }

    public StyleLayout.HistoryState get(int key) {
        if (states != null) {
            return states.get(key);
        }
        return null;
    }

    public boolean isEmpty() {
        return top < 0;
    }

    public int toKey(int index) {
        return index + 1000;
    }

    /**
     * Removes the stored states and resets top to -1.
     */
    public void clear() {
        if (states != null) {
            states.clear();
        }
        top = -1;
    }
}
