/*
 * Shows a RootLayer page as a thumbnail in an ImageView, overlays a view on each markable block
 * and draws a border around a tapped block. setBaseLayer passes the layer to showLayer, which
 * posts message 1 at once if the layer is loaded, or else loads it through NdbTaskRunner, whose
 * callback posts the same message. handleMessage then sets the image and fills blockRects through
 * showMarks. Touches are handled only while zoomed: drags scroll the container within scale-based
 * limits, and a tap picks one block, resets zoom, highlights it and later notifies the callback.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.ndb.NdbScreen;
import com.baidu.shucheng91.bookread.ndb.util.geom.FloatPoint;
import com.nd.android.pandareaderlib.parser.ndb.BitmapUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbTaskRunner;
import com.nd.android.pandareaderlib.parser.ndb.layer.BitmapLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.MarkItem;
import com.nd.android.pandareaderlib.parser.ndb.layer.PageLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.RootLayer;

import java.util.ArrayList;
import java.util.List;

public class ThumbImageView extends BaseLayerView {

  protected static final String TAG = BitmapUtils.tagOf(ThumbImageView.class);
  /**
   * Alpha 0 makes this background colour fully transparent.
   */
  private static final int markColor = Color.argb(0, 128, 128, 128);

  private ViewGroup container;
  private RelativeLayout markLayer;
  private RelativeLayout highlightLayer;
  private ImageView thumbImage;
  
  /**
   * Current root layer, or null after release; message 1 compares its payload to this field, so
   * results for a replaced layer are dropped.
   */
  private RootLayer layer;
  /**
   * Index passed in with the layer; it is read only in the not-ready log.
   */
  private int layerIndex;
  
  private boolean markVisible = true;
  /**
   * When true, isMarkable accepts every block regardless of type.
   */
  private boolean markAll = false;
  
  /**
   * Block rectangles in view coordinates, read at the same indexes as the page's marks; null
   * before a page is shown and after release, which makes handleTap return -1.
   */
  private List<Rect> blockRects;
  
  // 拖动的记录
  private FloatPoint downPoint;
  /**
   * Position of the previous drag step; null after up or cancel, so later moves are ignored until
   * the next down.
   */
  private FloatPoint lastPoint;
  /**
   * Stays DOWN until the finger moves 20 px from the down point, then becomes MOVE and dragging
   * scrolls the content.
   */
  private int touchAction;
  /**
   * The view scrolled while zoomed; initContent sets it to the container, so both names refer to
   * the same view.
   */
  private View scrollTarget;

  public ThumbImageView(Context context) {
    super(context);
  }

  public ThumbImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ThumbImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.thumb_layer;
  }

  @Override
  protected void initContent(ViewGroup content) {
    // The layout's container holds the image, the mark layer and the highlight layer as children
    // 0, 1 and 2, stacked in that order.
    container = (ViewGroup)content.getChildAt(0);
    thumbImage = (ImageView)container.getChildAt(0);
    thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    markLayer = (RelativeLayout)container.getChildAt(1);
    highlightLayer = (RelativeLayout)container.getChildAt(2);
    downPoint = new FloatPoint();
    scrollTarget = container;
  }
  
  @Override
  public void setBaseLayer(Layer layer, Object ... params) {
    // Layers that are not RootLayers are ignored; an Integer first param is the layer index,
    // otherwise -1 is used.
    if (layer != null && (layer instanceof RootLayer)) {
      Integer index = Integer.valueOf(-1);
      if (params != null && params.length > 0) {
        if (params[0] instanceof Integer) {
          index = (Integer)params[0];
        }
      }
      showLayer((RootLayer)layer, index);
    }
  }
  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    release();
    // Drops the three message codes this view posts, so a pending load result, highlight clear or
    // tap notification does not run after detach.
    cancelMessage(1);
    cancelMessage(2);
    cancelMessage(3);
  }

  private void setMarkAll(boolean markAll) {
    // Marks are rebuilt only when the flag changes and a layer is shown; otherwise the flag is
    // still stored below.
    if (this.markAll != markAll && layer != null) {
      this.markAll = markAll;
      PageLayer page = layer.getPageLayer();
      showMarks(page);
    }
    this.markAll = markAll;
  }

  private void setMarkEnable(boolean enabled) {
    markVisible = enabled;
    markLayer.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  
  private void showLayer(RootLayer theLayer, int theLayerIndex) {
    // Passing the layer already shown does nothing.
    if (layer != theLayer) {
      setBackgroundColor(Color.WHITE);
      // release nulls layer, so it must run before the new layer is assigned.
      release();
      resetZoom(false);
      
      this.layer = theLayer;
      this.layerIndex = theLayerIndex;
      
      fadeBackground();
      
      if (layer != null) {
        if (layer.isLoaded()) {
          // Even a loaded layer goes through message 1, so both paths display it in handleMessage.
          sendMessage(1, layer);
        } else {
          initLayers();
        }
      }
      
    }
  }

  private void initLayers() {
    RootLayer theLayer = this.layer;
    // The callback posts message 1 with the loaded layer once parsing succeeds.
    NdbTaskRunner.submit(theLayer, true, 
        new ThumbLoadCallback(this));
  }

  @Override
  public void release() {
    markLayer.removeAllViews();
    blockRects = null;
    layer = null;
    thumbImage.setImageDrawable(null);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Returning false while not zoomed (mode 0) means this view consumes no touches, so taps are
    // handled only while zoomed.
    if (currentMode == 0) {
      return false;
    } else {
      final FloatPoint point = new FloatPoint(event.getX(), event.getY());
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downPoint.x = event.getX();
        downPoint.y = event.getY();
        lastPoint = point;
        touchAction = event.getAction();
        break;
      case MotionEvent.ACTION_UP:
        // Applies the last drag step; if the finger ended within 20 px of the down point, the
        // gesture also counts as a tap.
        scrollContent(lastPoint.x - point.x, lastPoint.y - point.y);
        lastPoint = null;
        touchAction = event.getAction();
        if (downPoint.distanceTo(point) < 20) {
          handleTap(point);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Moves within 20 px of the down point are treated as jitter; the first move past that
        // switches to dragging and scrolls by the whole distance from the down point.
        if (touchAction == MotionEvent.ACTION_DOWN) {
          if (downPoint.distanceTo(point) < 20) {
            break;
          }
          touchAction = event.getAction();
        } else if (touchAction != MotionEvent.ACTION_MOVE || lastPoint == null) {
          break;
        }
        scrollContent(lastPoint.x - point.x, lastPoint.y - point.y);
        lastPoint = point;
        break;
        
      case MotionEvent.ACTION_CANCEL:
        lastPoint = null;
        touchAction = event.getAction();
        break;
      }
      // Layout is requested after every handled event.
      requestLayout();
      return true;
    }
  }
  
  private void scrollContent(float dx, float dy) {
    // Limits scrolling to half the extra size added by zooming, in unzoomed pixels: width 1080 at
    // scale 2 gives 1080*1/2/2 = 270, so scrollX stays within -270..270.
    int maxHor = (int)((NdbScreen.width * (scale - 1)) / scale / 2);
    int maxVer = (int)((NdbScreen.height * (scale - 1)) / scale / 2);
    
    View target = scrollTarget;
    
    if (target.getScrollX() + dx > maxHor) {
      dx = maxHor - target.getScrollX();
    } 
    
    if (container.getScrollY() + dy > maxVer) {
      dy = maxVer - target.getScrollY();
    } 
    
    if (container.getScrollX() + dx < -maxHor) {
      dx = -maxHor - target.getScrollX();
    } 
    
    if (container.getScrollY() + dy < -maxVer) {
      dy = -maxVer - target.getScrollY();
    } 
    
    // Each axis delta was clamped above so the new scroll position stays inside the limits.
    target.scrollBy((int)(dx), (int)(dy));
  }

  
  /**
   * Clamps the index into range; if blockRects is null or empty, the lookup throws and the
   * exception is swallowed, so nothing is drawn. Message 2, posted 1200 ms later, removes the
   * border through fadeBackground.
   */
  public void highlightBlock(int blockIndex) {
    if (blockIndex < 0) {
      blockIndex = 0;
    }
    try {
      if (blockIndex >= blockRects.size()) {
        blockIndex = blockRects.size() - 1;
      }
      Rect rect = blockRects.get(blockIndex);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.leftMargin = rect.left;
      params.topMargin = rect.top;
      params.width = rect.width();
      params.height = rect.height();
      
      highlightLayer.removeAllViews();
      View border = new View(getContext());
      border.setBackgroundResource(R.drawable.border_dark_blue);
      highlightLayer.addView(border, params);
      
      resendDelayed(2, 1200L);
    } catch (Exception e) {
      // ignore
    }
  }
  
  private void fadeBackground() {
    highlightLayer.removeAllViews();
  }

  
  /**
   * Returns -1 when no blocks are known, 0 when the tap hits none, and otherwise the number of
   * blocks hit.
   */
  public int handleTap(final FloatPoint tapPoint) {
    if (blockRects == null) {
      return -1;
    }
    // Maps view coordinates to unzoomed container coordinates, zooming about the view centre:
    // width 1000, scale 2, scroll 0, tap x 300 gives (500 + 300) / 2 = 400.
    float containerX = scrollTarget.getScrollX() + (getWidth() * (scale - 1) / 2 + tapPoint.x) / scale;
    float containerY = scrollTarget.getScrollY() + (getHeight() * (scale - 1) / 2 + tapPoint.y) / scale;
    
    List<Integer> blockArray = new ArrayList<Integer>();
    final int count = blockRects.size();
    for (int i = 0 ; i < count ; i++) {
      if (blockRects.get(i).contains((int) containerX, (int) containerY)) {
        blockArray.add(i);
      }
    }
    
    final int num = blockArray.size();
    if (num == 0) {
      return 0;
    }
    
    resetZoom(false);
    
    int selectedBlock = blockArray.get(0);
    Log.i(TAG, "click: " + selectedBlock);
    // Reduces overlapping hits pairwise, so the result is the block that wins each comparison in
    // turn.
    if (num > 1) {
      for (int i = 1 ; i < num ; i++) {
        selectedBlock = pickNearerBlock(
            selectedBlock, blockArray.get(i), 
            (int)containerX, (int)containerY);
      }
    }
    
    highlightBlock(selectedBlock);
    
    // Message 3 carries the block index; its handler, 100 ms later, notifies the callback with the
    // index plus 10000, so block 4 gives 10004.
    sendWithDelay(3, selectedBlock, 100L);
    return num;
  }

  /**
   * A block that contains the other loses to the inner one; otherwise the block whose centre is
   * nearer the tap wins, and ties go to the first index.
   */
  private int pickNearerBlock(
      final int firstIndex, final int secondIndex, 
      final int containerX, final int containerY) {
    Rect first = blockRects.get(firstIndex);
    Rect second = blockRects.get(secondIndex);
    if (first.contains(second)) {
      // 大的区域覆盖住小的区域，选择小区域
      return secondIndex;
    } else if (second.contains(first)) {
      return firstIndex;
    } else {
      // 选择离click点中心点更近的区域
      if (squaredDistance(
          containerX, containerY, 
          first.centerX(), first.centerY()) 
          <= 
          squaredDistance(
              containerX, containerY, 
              second.centerX(), second.centerY())) {
        return firstIndex;
      } else {
        return secondIndex;
      }
    }
  }

  /**
   * Squared distance is enough for comparing, so no square root is taken.
   */
  private int squaredDistance(int x1, int y1, int x2, int y2) {
     return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
  }

  /**
   * Does nothing when not zoomed; otherwise it scrolls back to the origin, either animates from
   * the current scale to 1 or clears any animation, and then sets mode 0 and scale 1.
   */
  private void resetZoom(boolean withAni) {
    if (currentMode != 0) {
      scrollTarget.scrollTo(0, 0);
      if (withAni) {
        Animation anim = 
            createScaleAnimation(scale, 1.0);
        scrollTarget.startAnimation(anim);
      } else {
        scrollTarget.clearAnimation();
        scrollTarget.requestLayout();
      }
      currentMode = 0;
      scale = 1f;
    }
  }

  /**
   * Rebuilds the mark overlay from block rects computed at the view's current size; each mark is
   * read at the same index as its rect, so the page must supply at least one mark per rect.
   */
  private void showMarks(PageLayer page) {
    markLayer.removeAllViews();
    if (page != null) {
      final boolean useContentBox = false;
      blockRects = page.getBlockRects(
        getWidth(), getHeight(), useContentBox);
      List<MarkItem> marks = page.getMarks();
      int count = blockRects.size();
      for (int i = 0 ; i < count ; i++) {
        MarkItem mark = marks.get(i);
        if (isMarkable(mark)) {
          Rect rect = blockRects.get(i);
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 
            ViewGroup.LayoutParams.WRAP_CONTENT);
          params.width = rect.width();
          params.height = rect.height();
          params.setMargins(rect.left, rect.top, 0, 0);
          
          MarkView markView = new MarkView(getContext());
          markView.setBackgroundColor(markColor);
          markLayer.addView(markView, params);
        }
      }
      requestLayout();
    }
  }

  /**
   * Without markAll, only type 1 marks qualify, and their childIndex must name an existing child
   * of the root layer that is a bitmap or container layer.
   */
  private boolean isMarkable(MarkItem mark) {
    if (markAll) {
      return true;
    }
    if (mark.type != 1) {
      return false;
    }
    List<Layer> layers = layer.getChildren();
    boolean valid = layers != null && 
        mark.childIndex >= 0 && 
        layers.size() > mark.childIndex;
    if (!valid) {
      return false;
    }
    Layer theLayer = layer.getChildren().get(mark.childIndex);
    return theLayer instanceof BitmapLayer || 
        theLayer instanceof ContainerLayer;
  }

  @Override
  protected void handleMessage(Message msg) {
    switch(msg.what) {
    case 1:
      // A result for a layer that was replaced or released meanwhile is ignored.
      if (msg.obj == layer) {
        PageLayer page = this.layer.getPageLayer();
        // A page layer gets an image and marks; a bitmap-only layer shows its image and leaves the
        // marks as they are; with neither, the image and marks are cleared.
        if (page != null) {
          setBackgroundColor(layer.getBackgroundColor());
          thumbImage.setImageDrawable(page.getDrawable());
          showMarks(page);
        } else {
          BitmapLayer image = this.layer.getBitmapLayer();
          if (image != null) {
            setBackgroundColor(layer.getBackgroundColor());
            thumbImage.setImageDrawable(
                image.getDrawable());
          } else {
            setBackgroundColor(layer.getBackgroundColor());
            thumbImage.setImageDrawable(null);
            showMarks(null);
            Log.e(TAG, "not ready: " + layerIndex);
          }
        }
      }
      break;
    case 2:
      fadeBackground();
      break;
    case 3:
      // The 10000 offset is added to the block index sent with message 3.
      notifyCallback((Integer)msg.obj + 10000);
      break;
    }
    
  }

  public ImageView getThumbView() {
    return thumbImage;
  }
  
}
