/*
 * Computes one auto-scroll step for each of the four directions from scrollIndex and itemCount. An
 * index of 0 or equal to itemCount starts a new cycle and sets the index to 1. Any other index
 * continues the cycle and increments it. Horizontal steps use per-item widths, and vertical steps
 * use one item height.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.netprotocol.NdDataConst;

// Offsets for the next auto-scroll step; advances the handler's scroll index.
class ScrollStep {
  final ScrollHandler owner;
  public int startOffset;
  public int endOffset;

  public ScrollStep(ScrollHandler owner) {
    this.owner = owner;
    if (owner.linearView.animateType == NdDataConst.AnimateType.TO_LEFT) {
      // With widths {80,120,100} and index 1, start is -80 and end is -120, and the index becomes
      // 2.
      if (owner.scrollIndex != 0 && owner.scrollIndex != owner.linearView.itemCount) {
        startOffset = -owner.sumItemWidths(owner.scrollIndex);
        endOffset = -owner.getItemWidth(owner.scrollIndex);
        owner.scrollIndex++;
      } else {
        startOffset = 0;
        endOffset = -owner.getItemWidth(0);
        owner.scrollIndex = 1;
      }
    } else if (owner.linearView.animateType == NdDataConst.AnimateType.TO_TOP) {
      int itemHeight = owner.getItemWidth(owner.scrollIndex);
      if (owner.scrollIndex != 0 && owner.scrollIndex != owner.linearView.itemCount) {
        // With height 50 at index 2, start is -100 and end is -150.
        startOffset = -itemHeight * owner.scrollIndex;
        endOffset = -itemHeight * (owner.scrollIndex + 1);
        owner.scrollIndex++;
      } else {
        startOffset = 0;
        endOffset = -itemHeight;
        owner.scrollIndex = 1;
      }
    } else if (owner.linearView.animateType == NdDataConst.AnimateType.TO_RIGHT) {
      if (owner.scrollIndex != 0 && owner.scrollIndex != owner.linearView.itemCount) {
        // Counts from the far end: with widths {80,120,100} and index 1, start is -200 and end is
        // 120, the width of item 1.
        startOffset = -owner.sumItemWidths(owner.linearView.itemCount - owner.scrollIndex);
        endOffset = owner.getItemWidth(owner.linearView.itemCount - owner.scrollIndex - 1);
        owner.scrollIndex++;
      } else {
        // A new right cycle starts at the negated total width and moves by the last item's width.
        startOffset = -owner.sumItemWidths(owner.linearView.itemCount);
        endOffset = owner.getItemWidth(owner.linearView.itemCount - 1);
        owner.scrollIndex = 1;
      }
    } else if (owner.linearView.animateType == NdDataConst.AnimateType.TO_BOTTOM) {
      int itemHeight = owner.getItemWidth(owner.scrollIndex);
      if (owner.scrollIndex != 0 && owner.scrollIndex != owner.linearView.itemCount) {
        // Mirrors the top direction from the far end: 4 items of height 50 at index 1 give start
        // -150 and end -100.
        startOffset = -itemHeight * (owner.linearView.itemCount - owner.scrollIndex);
        endOffset = -itemHeight * (owner.linearView.itemCount - (owner.scrollIndex + 1));
        owner.scrollIndex++;
      } else {
        startOffset = -itemHeight * owner.linearView.itemCount;
        endOffset = -itemHeight * (owner.linearView.itemCount - 1);
        owner.scrollIndex = 1;
      }
    }
  }
}
