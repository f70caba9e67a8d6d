package com.baidu.shucheng91.bookread.pdf;

import java.util.ArrayList;

/**
 * The outline of the open PDF, shared by the viewer and its outline list. items holds the entries
 * depth first, as PdfParser.getOutline gives them; position is the page the viewer was on.
 */
public class OutlineData {
    /**
     * One instance is shared; clear drops it, so the next get starts with no items and position 0.
     */
    private static OutlineData data;

    public OutlineItem[] items;
    public int position;

    public static synchronized OutlineData get() {
        if (data == null) {
            data = new OutlineData();
        }
        return data;
    }

    public static synchronized void clear() {
        data = null;
    }

    /**
     * Trims the titles and links each entry to the nearest earlier entry of a lower level, which
     * then has children.
     */
    public static void toTrim() {
        // Goes through get, so after clear this sees a fresh instance with no items and returns at
        // once.
        OutlineItem[] items = get().items;
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            OutlineItem item = items[i];
            // A null title becomes "", so titles read after trimming are never null.
            item.title = item.title == null ? "" : item.title.trim();
            // Links are reset first, so a second run does not keep parents or children from an
            // earlier items array.
            item.parentItem = null;
            item.hasSubItem = false;
            // Relies on depth-first order: the nearest earlier entry of a lower level is the
            // parent. Levels 1, 2, 3, 2 give the fourth entry the first as parent.
            for (int j = i - 1; j >= 0; j--) {
                if (items[j].level < item.level) {
                    item.parentItem = items[j];
                    items[j].hasSubItem = true;
                    break;
                }
            }
        }
    }

    /**
     * The entry the page belongs to: the one leading to the nearest page at or before it, the last
     * such entry when several lead there. Null when there is none.
     */
    public static OutlineItem getOutlineItem(int page) {
        OutlineItem[] items = get().items;
        OutlineItem found = null;
        if (items != null) {
            for (OutlineItem item : items) {
                // ">=" lets the later of entries on the same page win: pages 0, 3, 3, 7 and page 5
                // give the third entry. Entries with page -1 match every page from -1 up.
                if (item.pageIndex <= page && (found == null || item.pageIndex >= found.pageIndex)) {
                    found = item;
                }
            }
        }
        return found;
    }

    public static String getOutlineTitle(int page) {
        OutlineItem item = getOutlineItem(page);
        return item == null ? null : item.title;
    }

    /**
     * Fills list with what the outline list shows at first: the top entries, with the entries
     * above current expanded so that current is among them.
     */
    public static void asOutlineItemList(ArrayList<OutlineItem> list, OutlineItem current) {
        OutlineItem[] items = get().items;
        if (items == null) {
            return;
        }
        for (OutlineItem item : items) {
            item.isExpanded = false;
        }
        // Only the ancestors are expanded, not current itself.
        for (OutlineItem p = current == null ? null : current.parentItem; p != null; p = p.parentItem) {
            p.isExpanded = true;
        }
        for (OutlineItem item : items) {
            // Parents precede children in depth-first order, so a parent is already in the list
            // when its child is checked. The list is not cleared, so entries already in it count
            // as shown.
            if (item.parentItem == null || (item.parentItem.isExpanded && list.contains(item.parentItem))) {
                list.add(item);
            }
        }
    }

    /**
     * The direct children of an entry.
     */
    public static ArrayList<OutlineItem> getOutlineItems(OutlineItem parent) {
        // Compares by identity after toTrim; a null parent yields the top entries.
        ArrayList<OutlineItem> children = new ArrayList<OutlineItem>();
        OutlineItem[] items = get().items;
        if (items != null) {
            for (OutlineItem item : items) {
                if (item.parentItem == parent) {
                    children.add(item);
                }
            }
        }
        return children;
    }
}
