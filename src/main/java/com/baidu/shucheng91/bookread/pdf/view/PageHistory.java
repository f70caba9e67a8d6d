/*
 * Keeps a back and forward list of visited page numbers with a cursor, capped at 50 entries.
 * position counts entries up to and including the current one, so the current page is at index
 * position - 1. After pushing 3, 7, 9, position is 3; goBack moves to 2 and returns 7, and
 * goForward then returns 9. Only push is synchronized.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import java.util.LinkedList;

public class PageHistory {

    private LinkedList<Integer> history = null;

    /**
     * Ranges from 0 (empty) to history.size().
     */
    private int position = 0;

    public PageHistory() {
        history = new LinkedList<Integer>();
    }

    public void removeLastEntry() {
        int size = history.size();
        // Drops the newest entry only when the cursor sits on it; otherwise the history is left
        // unchanged.
        if (size > 0 && position == size) {
            position --;
            history.remove(size - 1);
        }
    }

    public void resetPosition() {
        position = history.size();
    }

    /**
     * Below the cap the cursor advances with the append; when full, the head is dropped and the
     * append keeps the size at 50, so the cursor stays at 50.
     */
    public synchronized void push(Integer page) {
        // at most 50 entries; the oldest one is dropped when full
        if (history.size() < 50) {
            position ++;
            history.add(page);
        } else {
            history.remove();
            history.add(page);
        }
    }

    public void pushFromCurrent(Integer page) {
        // Moves the cursor to the end first so the new entry is appended after all existing ones,
        // without dropping any forward entries.
        resetPosition();
        push(page);
    }

    public Integer goBack() {
        // Pre-decrement then index: from position 3 this returns index 1, the second entry.
        if(history.size() > 1 && position > 1){
            return history.get(--position - 1);
        }else{
            return null;
        }
    }

    public Integer goForward() {
        int size = history.size();
        if(size > 1 && position < size){
            return history.get(++position - 1);
        }else{
            return null;
        }
    }

    public boolean canGoBack() {
        int size = history.size();
        // Going back needs an entry before the current one, i.e. position of at least 2.
        return size > 1 && position > 1 && position <= size;
    }

    public boolean canGoForward() {
    	int size = history.size();
        return size > 1 && position > 0 && position < size;
    }

    public boolean isEmpty() {
        return history.isEmpty();
    }

    public void clear() {
        history.clear();
        position = 0;
    }
}
