/*
 * Keeps the current TextPage and a five-slot RingBuffer of nearby pages, and moves pages between
 * them as the reader turns pages. slideForward makes the entry at position 0 current and shifts
 * slots 1 to 4 down one place. slideBackward does the reverse in page mode 1; in other modes it
 * takes the buffer's last entry once the buffer holds five. resetBitmaps clears every cached page
 * and then empties the buffer.
 */
package com.baidu.shucheng91.bookread.text.textpanel.page;

import com.baidu.shucheng91.bookread.text.textpanel.RingBuffer;
import com.baidu.shucheng91.setting.ReadSettings;
import com.nd.android.pandareaderlib.util.DeviceConfig;
import com.nd.android.pandareaderlib.util.Logger;

public class PageWindow {
    private RingBuffer<TextPage> cache = new RingBuffer<TextPage>(5);

    private TextPage currentPage;

    public void setCache(RingBuffer<TextPage> cache) {
        this.cache = cache;
    }

    public void slideForward() {
        TextPage page = cache.getSlot(0);
        if (page != null) {
            page.reset();
        }
        setCurrentPage(cache.getAt(0));
        cache.setSlot(null, 0);
        // Slot i receives slot i + 1 for i from 0 to 3, so the old slot 1 ends in slot 0. Slot 4
        // is then nulled so no page sits in two slots.
        for (int i = 0; i < 4; i++) {
            cache.setSlot(cache.getSlot(i + 1), i);
        }
        cache.setSlot(null, 4);
    }

    public boolean slideBackward() {
        boolean ret = false;
        if (ReadSettings.getInstance().getPageMode() == 1) {
            TextPage page = cache.getSlot(4);
            if (page != null)
                page.reset();
            setCurrentPage(cache.getAt(4));
            cache.setSlot(null, 4);
            // The loop runs downward so that each slot is copied before it is overwritten.
            for (int i = 4; i > 0; i--) {
                cache.setSlot(cache.getSlot(i - 1), i);
            }
            cache.setSlot(null, 0);
            ret = true;
        } else {
            // The buffer must hold five pages; otherwise nothing changes and the method returns
            // false.
            if (cache.size() >= 5) {
                TextPage page = cache.removeLast();
                page.reset();
                setCurrentPage(page);
                ret = true;
            }
        }
        return ret;
    }

    public void resetBitmaps() {
        Logger.e("resetBitmap");
        // Page mode 0 walks the buffer by size through getAt; other modes check all five slots
        // directly. Either way the buffer is cleared afterward.
        if (ReadSettings.getInstance().getPageMode() == 0) {
            if (cache.size() != 0) {
                for (int i = 0; i < cache.size(); i++) {
                    if (cache.getAt(i) != null)
                        cache.getAt(i).clearPage();
                }
            }
        } else {
            for (int i = 0; i <= 4; i++) {
                TextPage page = cache.getSlot(i);
                if (page != null)
                    page.clearPage();
            }
        }
        DeviceConfig.getInstance().clearBitmapCache();
        cache.clear();
    }

    public TextPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Resets the page each time it becomes current.
     */
    public void setCurrentPage(TextPage item) {
        currentPage = item;
        if (item != null)
            item.reset();
    }

}
