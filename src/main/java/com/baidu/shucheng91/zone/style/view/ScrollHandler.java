/*
 * Drives the step-by-step auto-scroll of a linear scrolling form. Each message 100 builds a
 * ScrollStep, which reads and advances scrollIndex. The handler then moves the content layout to
 * the step's start and starts the scroller across one item, lasting animateOneScreenTimer seconds,
 * and requests a redraw. getItemWidth and sumItemWidths supply the item sizes a step needs.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.netprotocol.NdDataConst;

class ScrollHandler extends Handler {
  /**
   * Steps taken in the current cycle. ScrollStep resets it to 1 when a cycle restarts.
   */
  int scrollIndex;
  final StyleLinearScrollingFormView linearView;

  ScrollHandler(StyleLinearScrollingFormView view) {
    super();
    linearView = view;
  }

  @Override
  public void handleMessage(Message msg) {
    ScrollStep scrollStep = new ScrollStep(this);
    if (msg.what == 100 && linearView.scroller != null && linearView.contentLayout != null) {
      if (linearView.animateType == NdDataConst.AnimateType.TO_LEFT || linearView.animateType == NdDataConst.AnimateType.TO_RIGHT) {
        // The content jumps to the negated start first, so each step begins from a known position.
        // The horizontal distance is endOffset itself.
        linearView.contentLayout.scrollTo(-scrollStep.startOffset, 0);
        linearView.scroller.startScroll(scrollStep.startOffset, 0, scrollStep.endOffset, 0, linearView.animateOneScreenTimer * 1000);
      } else {
        linearView.contentLayout.scrollTo(0, -scrollStep.startOffset);
        // Vertical distance is end minus start, e.g. start -100 and end -150 gives dy -50.
        linearView.scroller.startScroll(0, scrollStep.startOffset, 0, scrollStep.endOffset - scrollStep.startOffset, linearView.animateOneScreenTimer * 1000);
      }
      linearView.postInvalidate();
    }
  }

  /**
   * Horizontal modes prefer the cached widths, then the laid-out child's width, and return 0 when
   * neither covers the index. Vertical modes return itemHeight for any index.
   */
  public int getItemWidth(int scrollIndex) {
    int itemWidth = 0;
    if (linearView.animateType == NdDataConst.AnimateType.TO_LEFT || linearView.animateType == NdDataConst.AnimateType.TO_RIGHT) {
      if (linearView.itemWidths != null && scrollIndex >= 0 && scrollIndex < linearView.itemWidths.length) {
        itemWidth = linearView.itemWidths[scrollIndex];
      } else if (linearView.contentLayout != null && scrollIndex >= 0
          && linearView.contentLayout.getChildCount() > scrollIndex) {
        View view = linearView.contentLayout.getChildAt(scrollIndex);
        if (view != null) {
          itemWidth = view.getWidth();
        }
      }
    } else {
      itemWidth = linearView.itemHeight;
    }
    return itemWidth;
  }

  final int sumItemWidths(int itemIndex) {
    int itemWidth = 0;
    // Sums the widths before itemIndex, e.g. {80,120,100} with index 2 gives 200. It returns 0
    // when the array is null or no longer than itemIndex.
    if (linearView.itemWidths != null && linearView.itemWidths.length > itemIndex) {
      for (int i = 0; i < itemIndex; ++i) {
        itemWidth += linearView.itemWidths[i];
      }
    }
    return itemWidth;
  }
}
