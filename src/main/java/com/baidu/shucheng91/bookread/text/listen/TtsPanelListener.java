/*
 * Receives panel events, of which TtsShadowDrawer sends scroll distances and taps, and reports
 * whether it is enabled.
 */
package com.baidu.shucheng91.bookread.text.listen;

public abstract interface TtsPanelListener
{
  public abstract boolean isEnabled();

  public abstract void onScroll(int action, int distance);

  public abstract void onFling(int action, int distance);

  public abstract void onTap();

  public abstract void onHide();
}
