/*
 * Draws the TTS shadow drawable across the canvas width from a given top edge. It also forwards
 * gestures from DragGestureDetector to a TtsPanelListener. A gesture that ends without becoming a
 * drag is reported as a tap. Drag moves are sent as scroll deltas only while this class's own
 * active flag is set; it starts false and is separate from the parent's flag.
 */
package com.baidu.shucheng91.bookread.text.listen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.gesture.DragGestureDetector;

public final class TtsShadowDrawer extends DragGestureDetector
{
  private final Context context;
  private TtsPanelListener listener;
  private boolean active;

  public TtsShadowDrawer(Context context)
  {
    super(context);
    this.active = false;
    this.context = context;
  }

  public void setListener(TtsPanelListener panelListener)
  {
    this.listener = panelListener;
  }

  public void drawShadow(Canvas canvas, int top)
  {
    int save = canvas.save();
    canvas.translate(0.0F, 0.0F);
    canvas.getHeight();
    int width = canvas.getWidth();
    canvas.save();
    Drawable shadow = this.context.getResources().getDrawable(R.drawable.tts_shadow);
    Rect bounds = new Rect();
    bounds.left = 0;
    bounds.top = top;
    bounds.right = width;
    // The shadow spans from top to top plus the drawable's intrinsic height.
    bounds.bottom = (shadow.getIntrinsicHeight() + top);
    shadow.setBounds(bounds);
    shadow.draw(canvas);
    canvas.restore();
    canvas.restoreToCount(save);
  }

  @Override
  public void onGestureEnd()
  {
    if (this.listener != null)
    {
      this.listener.onTap();
    }
  }

  @Override
  public void onGestureMove(int action, float curY, float prevY)
  {
    if ((this.active) && (this.listener != null))
    {
      // The cast truncates toward zero, so 12.7 - 10.2 reports 2. Because lastY is updated to the
      // exact value each time, the fractional part is dropped on every call.
      int dy = (int)(curY - prevY);
      this.listener.onScroll(action, dy);
    }
  }
}
