/*
 * Draws a horizontal scale of labelled gears with a thumb, and lets the user pick a gear by
 * dragging the thumb or tapping another gear. onMeasure derives the gear spacing from the width,
 * and that spacing drives hit-testing in gearIndexAt, the thumb and gear rectangles, and all
 * drawing. Touch handling only records indices and starts animations. computeScroll copies
 * thumbScroller's position into touchPoint and sets selectedIndex when the thumb stops, while
 * lineScroller raises the target gear's label and lowers the previous one. Nothing is drawn or
 * hit-tested until isLayoutReady holds.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.util.AppUtils;

public class ScaleBar extends SuperView
{
    /**
     * Vertical gap between a gear mark's top and its label baseline; a resting label sits topGap
     * above its mark.
     */
    private static final int topGap = AppUtils.dipToPx(4);
    /**
     * 外框和Thumb之间的宽度
     */
    private static final int thumbMargin = AppUtils.dipToPx(5);

    
    // 数据缺省布局时, 坚决不让绘制
    private LabeledValue<?>[] gears; 
    /**
     * Gear the thumb rests on; touch never sets it directly, only setSelected or computeScroll
     * when the thumb animation reaches its end.
     */
    private int selectedIndex;
    /**
     * Gear whose label animates back down; each time a new target is set, the old targetIndex
     * moves here first.
     */
    private int previousIndex;
    /**
     * Gear the selection is heading to; its label is drawn raised and bold, and it can run ahead
     * of selectedIndex while the thumb animates.
     */
    private int targetIndex;
    /**
     * Horizontal inset on both sides, half the text size in pixels.
     */
    private int sidePadding;
    private int measuredWidth;
    /**
     * Holds the measured height minus thumbMargin, so it marks the thumb's bottom edge rather than
     * the view's.
     */
    private int measuredHeight;
    /**
     * Distance between adjacent gear centres, set in onMeasure once layout is ready.
     */
    private int gearSpacing;
    /**
     * Half the thumb width; a gear centre lies this far right of the thumb's left edge.
     */
    private int gearStartOffset;

    private float textSize;
    private int normalTextColor;

    /**
     * Label colours: the default colour for resting labels, the selected-state colour for the
     * target and previous labels.
     */
    private ColorStateList textColors;

    /**
     * Bar image plus the per-gear mark images that getGearType indexes into.
     */
    private DrawableSet lineImages;
    /**
     * Its width and height set the view height, the gear spacing and the thumb clamps.
     */
    private ResourceDrawable thumbImage;
    
    /**
     * True from a down on the thumb until up or cancel; while set, moves drag the thumb under the
     * finger.
     */
    private boolean thumbDragging;
    /**
     * True after a down on another gear; an up inside that gear then selects it.
     */
    private boolean gearPressed;

    /**
     * Last masked action, read by drawThumb to pick the thumb's state bitmap and to decide whether
     * the thumb follows the finger.
     */
    private int touchAction;
    /**
     * Finger position during a touch, then overwritten with thumbScroller's current position while
     * the thumb animates.
     */
    private Point touchPoint;
    
    private Paint paint;
    
    /**
     * Animates the thumb's x; startThumbScroll replaces it with a new Scroller each time.
     */
    private Scroller thumbScroller;
    /**
     * Only its y is used, read by drawGear through getCurrY to place the target label.
     */
    private Scroller lineScroller;
    
    /**
     * Optional; every callback site checks it for null.
     */
    private ScaleBarListener OnScaleGearChangeListener;

    public ScaleBar(Context context)
    {
        super(context);
        this.initView(context);
    }
    
    public ScaleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initView(context);
    } 
    
    public ScaleBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initView(context);
    }
    
    public void setGears(LabeledValue<?>... gears)
    {
        // Null or empty arrays are ignored and keep the earlier gears; requestLayout makes
        // onMeasure recompute the spacing for the new count.
        if (null != gears && gears.length > 0)
        {
            this.gears = gears;
            this.requestLayout();
        }
    }
    
    private boolean isDebugDraw()
    {
        return false;
    }
    
    public void setSelected(int selectedIndex)
    {
        // Only index fields change, so the thumb jumps to the new gear on the next draw with no
        // animation, and the label raised before becomes previousIndex.
        this.previousIndex = this.targetIndex;
        this.selectedIndex = selectedIndex;
        this.targetIndex = selectedIndex;
    }
    
    public LabeledValue<?> getGear(int index)
    {
        // Unset gears or an out-of-range index give null, which listeners then receive as the
        // gear.
        LabeledValue<?> gear = null;
        if (null != this.gears && index >= 0 && index < gears.length)
        {
            gear = this.gears[index];
        }
        return gear;
    }
       
    public void setOnScaleGearChangeListener(ScaleBarListener l)
    {
        this.OnScaleGearChangeListener = l;
    }
        
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        /*
         * 按下时若拇指仍在滚动则不处理该事件, 否则先停止进行中的滚动动画
         */
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
        {
            // Returning false on a down while the thumb still animates refuses the whole gesture
            // for this view.
            if (this.isThumbScrolling()) return false;
            
            this.stopThumbScroll();
            // Any running label animation is cut short before the new gesture; that also clears
            // the drag and press flags.
            this.stopLineScroll();
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        /*
         * onTouchEvent表征某次Touch事件是否被当前视图消化了
         */
        boolean consumed = false;
        this.touchAction = event.getAction() & MotionEvent.ACTION_MASK;
        if (this.touchAction == MotionEvent.ACTION_DOWN)
        {
            this.setTouchPoint((int)event.getX(), (int)event.getY());
            // Hit-test: the selected gear uses the thumb's rectangle, any other gear its mark
            // rectangle, both grown by thumbMargin.
            int gearIndex = this.gearIndexAt(this.touchPoint.x);
            Rect gearRect = (gearIndex == this.selectedIndex) ? this.thumbRect(ScaleBar.thumbMargin)
                    : this.gearRect(gearIndex, ScaleBar.thumbMargin);
            // A down outside the rectangle leaves consumed false and neither flag set, so
            // super.onTouchEvent handles it and later moves change nothing here.
            if (gearRect.contains(this.touchPoint.x, this.touchPoint.y))
            {
                if (gearIndex == this.selectedIndex)
                {
                    this.thumbDragging = true;

                    // The body runs once; the break on null only skips the parent call.
                    while (true)
                    {
                        ViewParent parent = this.getParent();
                        if (null == parent) break;

                        // 阻止父布局拦截
                        // 当前父布局若是纵向滚动视图, 则滚动视图将不会截断其子视图的横向滑动
                        parent.requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                }
                else
                    this.gearPressed = true;

                if (null != this.OnScaleGearChangeListener)
                {
                    // Reports the gear already selected, not the touched one, because a tap on
                    // another gear selects only on up.
                    this.OnScaleGearChangeListener.onScaleTouchDown(this, this.selectedIndex, this.getGear(this.selectedIndex));
                }
                
                consumed = true;
                this.invalidate();
            }
        }
        else if (this.touchAction == MotionEvent.ACTION_MOVE)
        {
            /*
             * 这里的Move不限于横向滑动, 竖直滑动和按下也包含在内
             */
            int x = (int)event.getX();
            int y = (int)event.getY();
            
            this.setTouchPoint(x, y);
            if (this.thumbDragging)
            {
                int gearAtMoving = this.gearIndexAt(this.touchPoint.x);
                // On a change against previousIndex, the old target becomes previous and the gear
                // under the finger becomes target, which starts the label animation and reports
                // onScaleSelected.
                if (gearAtMoving != this.previousIndex)
                {
                    // 这里在两次Move事件之间找到第一个对应滑杆位置变化的选择器
                    this.previousIndex = this.targetIndex;
                    this.targetIndex = gearAtMoving;
                
                    // 刻度线滚动到选中位置(移动的位置)
                    this.scrollLineToSelected();
                    if (null != this.OnScaleGearChangeListener)
                    {
                        this.OnScaleGearChangeListener.onScaleSelected(this, gearAtMoving, this.getGear(gearAtMoving));
                    }
                }

                // Redraws on every move so the thumb tracks touchPoint even when the gear is
                // unchanged.
                this.invalidate();
                consumed = true;
            }
            else if (this.gearPressed)
            {
                /*
                 * Gear pressed
                 */
                ViewConfiguration conf = ViewConfiguration.get(this.getContext());
                int touchSlop = conf.getScaledTouchSlop();
                if (Math.abs(this.touchPoint.x - x) > touchSlop)
                {
                    this.gearPressed = false;
                }

                // Moves during a gear press are consumed without changing any index.
                consumed = true;
            }
        }
        else if (this.touchAction == MotionEvent.ACTION_UP)
        {
            int x = (int)event.getX();
            int y = (int)event.getY();
            // Gear nearest the release point, used both as the snap target and for the listener
            // callbacks.
            int gearIndexAtUp = this.gearIndexAt(x);
            if (this.thumbDragging)
            {
                this.thumbDragging = false;
                // Snaps the thumb to the nearest gear; selectedIndex follows only when the
                // animation ends in computeScroll.
                this.startThumbScroll(x, y);
                
                // onScaleTouchUp fires only when the release lands on a gear other than the
                // selected one.
                if (this.selectedIndex != gearIndexAtUp &&
                        (null != this.OnScaleGearChangeListener))
                        this.OnScaleGearChangeListener.onScaleTouchUp(this, gearIndexAtUp, this.getGear(gearIndexAtUp));

                consumed = true;
                this.invalidate();
            }
            else if (this.gearPressed)
            {
                Rect gearRect = this.gearRect(gearIndexAtUp, ScaleBar.thumbMargin);
                // touchPoint still holds the last position recorded by down or move, not the up
                // position.
                if (gearRect.contains(this.touchPoint.x, this.touchPoint.y))
                {
                	if(gearIndexAtUp != this.selectedIndex)
                	{
                		this.gearPressed = true;

	                    // 这里的targetIndex记录选择器的去向
	                    // 在Up事件响应时, 选择器直接跳到该位置, 刻度跟随向上移动
	                    this.previousIndex = this.targetIndex;
	                    this.targetIndex = gearIndexAtUp;
	                    // Label and thumb both animate from previousIndex to targetIndex; the
	                    // listener gets onScaleSelected, then onScaleTouchUp, for the new gear.
	                    this.scrollLineToSelected();
	                    this.scrollThumbToSelected();
	                    if (this.selectedIndex != gearIndexAtUp &&
	                            (null != this.OnScaleGearChangeListener))
	                    {
	                        this.OnScaleGearChangeListener.onScaleSelected(this, gearIndexAtUp, this.getGear(gearIndexAtUp));
	                        this.OnScaleGearChangeListener.onScaleTouchUp(this, gearIndexAtUp, this.getGear(gearIndexAtUp));
	                    }
                	}

                    consumed = true;
                    this.invalidate();
                }
            }
            
            /*
             * 结束滑动, 恢复(不拦截)父布局的事件
             */
            ViewParent parent = this.getParent();
            if (null != parent)
            {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        else if (this.touchAction == MotionEvent.ACTION_CANCEL)
        {
            int x = (int)event.getX();
            int y = (int)event.getY();
            int gearIndexAtUp = this.gearIndexAt(x);
            // Cancel snaps a dragged thumb as up does but leaves consumed false, so
            // super.onTouchEvent also sees the event.
            if (this.thumbDragging)
            {
                this.thumbDragging = false;
                this.startThumbScroll(x, y);
                this.invalidate();
                
                if (this.selectedIndex != gearIndexAtUp)
                {
                    if (null != this.OnScaleGearChangeListener)
                        this.OnScaleGearChangeListener.onScaleTouchUp(this, gearIndexAtUp, this.getGear(gearIndexAtUp));
                }
            }
            else if (this.gearPressed)
            {
                // A cancelled gear press selects nothing.
                this.gearPressed = false;
                this.invalidate();

                consumed = true;
            }
                       
            /*
             * 结束滑动, 恢复(不拦截)父布局的事件
             */
            ViewParent parent = this.getParent();
            if (null != parent)
            {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        
        return consumed ? consumed : super.onTouchEvent(event);
    }
    
    @Override
    public void setColorFilter(ColorFilter cf)
    {
        // Only the shared paint gets the filter, which covers every bitmap and label drawn with
        // it; a null filter leaves the current one in place.
        if (null != cf && null != this.paint)
        {
            this.paint.setColorFilter(cf);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The call order sets the stacking: bar first, then marks and labels, then the thumb on
        // top.
        this.drawBar(canvas);
        this.drawGears(canvas);
        this.drawThumb(canvas);
        
        this.drawDebugGrid(canvas);
    }
    
    @Override
    public void computeScroll()
    {
        super.computeScroll();
        if (null != this.thumbScroller && this.thumbScroller.computeScrollOffset())
        {
            // drawThumb reads touchPoint, so copying the scroller position here is what moves the
            // thumb during the animation.
            this.setTouchPoint(this.thumbScroller.getCurrX(), this.thumbScroller.getCurrY());
            /*
             * To make sure the x-pos of thumb catch up to the x-pos of gear
             */
            if (this.touchPoint.x == this.thumbScroller.getFinalX()
                        && this.touchPoint.y == this.thumbScroller.getFinalY())
            {
                // At the end point the gear under the thumb becomes selected; with gear centres
                // 26, 150, 274, x 150 selects gear 1.
                this.selectedIndex = this.gearIndexAt(this.touchPoint.x);
                this.thumbScroller.abortAnimation(); // done at final x scrolled
            }
            else
            {
                // Fallback for a scroller that finished without landing exactly on its final
                // point.
                if (this.thumbScroller.isFinished())
                    this.selectedIndex = this.gearIndexAt(this.touchPoint.x);
            }
            
            this.invalidate();
        }
        
        if (null != this.lineScroller && this.lineScroller.computeScrollOffset())
        {
            // The animation stops at its end point; until then invalidate keeps frames coming so
            // drawGear can read the moving y.
            if (this.lineScroller.getCurrY() == this.lineScroller.getFinalY()
                    && this.lineScroller.getCurrX() == this.lineScroller.getFinalX())
            {
                this.lineScroller.abortAnimation();
            }
            
            this.invalidate();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        this.measuredWidth = this.measureWidth(widthMeasureSpec);
        this.measuredHeight = this.measureHeight(heightMeasureSpec);
        // The parent gets the full height; the margin is subtracted afterwards and affects only
        // internal layout.
        this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
        
        // column height without the margin
        // since the margin is left empty whether in or out of the content box
        this.measuredHeight -= ScaleBar.thumbMargin;
        
        if (this.isLayoutReady())
        {
            // Spacing splits the width left after one thumb and both side paddings into length-1
            // gaps. With a single gear the divisor is held at one. Example: width 300, thumb 40,
            // padding 6 gives (300-40-12)/2 = 124 for three gears.
            this.gearSpacing = (this.measuredWidth - this.thumbImage.width - (this.sidePadding << 1))
                    / Math.max(this.gears.length - 1, 1);
            // Example: thumb 40 gives offset 20, so with sidePadding 6 and spacing 124 the gear
            // centres fall at 26, 150 and 274.
            this.gearStartOffset = this.thumbImage.width >> 1;
        }
    }
    
    private int measureHeight(int heightMeasureSpec)
    {
        int size = 0;
        
        // The height spec is not consulted: padding, thumb, label gap, text size and margin are
        // summed, e.g. 0 + 40 + 4 + 12 + 5 = 61 px.
        int paddings = this.getPaddingTop() + this.getPaddingBottom();
        if (null != this.gears && null != this.thumbImage && this.thumbImage.isValid())
        {
            /*
             * We must fit thumb in regardless of what constraint of the parent
             * Thus set the thumb image to the minimum size.
             * 
             * 所包含的四边的margin应该计入到Measure测量中
             */
            size = (int)(paddings + this.thumbImage.height + (ScaleBar.topGap
                            + this.textSize + ScaleBar.thumbMargin));
        }
        else
            size = paddings;
        
        return size;
    }
    
    private int measureWidth(int widthMeasureSpec)
    {
        int spec = MeasureSpec.getSize(widthMeasureSpec);
        int size = this.getPaddingLeft() + this.getPaddingRight();
        if (null != this.gears && null != this.thumbImage && this.thumbImage.isValid())
        {
            /* 
             * drawers spread evenly 
             */
            size = (this.thumbImage.width << 1) * Math.max(this.gears.length, 2) - this.thumbImage.width;
        }
        
        /*
         * valid measure spec in the entire spec
         */
        if (spec <= size || size < spec)
            size = spec;
        
        return size;
    }
    
    /**
     * Shared setup for all constructors.
     */
    private void initView(Context context)
    {
        this.thumbImage = new ResourceDrawable(R.drawable.scale_thumb_selector);
        this.lineImages = new DrawableSet(
                R.drawable.scale_line, R.drawable.scale_node_left,
                R.drawable.scale_node_middle, R.drawable.scale_node_right);

        this.textSize = AppUtils.spToPxFloat(12);
        // Shifting the truncated text size halves it, so 24 px text gives 12 px side padding.
        this.sidePadding = (int)this.textSize >> 1;
        // Passing 0 selects the default label colour list.
        this.textColors = this.getTextColor(0);
        this.normalTextColor = this.getResources().getColor(R.color.black6);
        
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(this.textSize);
        
        // Both scrollers exist from construction, so the null checks elsewhere pass.
        this.thumbScroller = new Scroller(context);
        this.lineScroller = new Scroller(context);
        
        this.touchPoint = new Point();
        
        if (this.isDebugDraw())
        {
            /*
             * Make it visible at the layout editor
             */
            this.setBackgroundColor(0x8000FFFF);
        }
    }
    
    private void setTouchPoint(int x, int y)
    {
        this.touchPoint.x = x;
        this.touchPoint.y = y;
    }
    
    private Rect thumbRect(int inset)
    {
        /*
         * 左侧留边padding
         */
        int x = this.sidePadding + this.gearSpacing * this.selectedIndex;
        // The thumb's bottom edge sits at measuredHeight, thumbMargin above the view's bottom.
        int y = this.measuredHeight - thumbImage.height;
        return new Rect(x - inset, y - inset, x + this.thumbImage.width + inset, this.measuredHeight + inset);
    }
    
    private Rect gearRect(int index, int inset)
    {
        int gearType = this.getGearType(index);
        int gearX = this.gearX(index);
        ResourceDrawable image = this.lineImages.stateDrawables[gearType];
        // The mark image is centred on the gear x and top-aligned at gearTop.
        int x = gearX - (image.width >> 1);
        int y = this.gearTop(gearType);
        return new Rect(x - inset, y - inset, x + image.width + inset, y + image.height + inset);   
    }
    
    /**
     * @param x - the x coordinate at the indicator
     * @return the index of the actual gear crossed with the specified x-pos
     */
    private int gearIndexAt(int x)
    {
        int index = 0;
        if (this.isLayoutReady())
        {
            // Midpoint between gear 0 and gear 1; with these midpoints each x maps to its nearest
            // gear centre.
            int firstGearX = this.sidePadding + this.gearStartOffset + (this.gearSpacing >> 1);
            // x is clamped to the view width, so touches past either edge map to the end gears;
            // before layout is ready the result stays 0.
            x = x < 0 ? 0 : (x > this.measuredWidth ? this.measuredWidth : x);
            // The same distance from the right edge bounds the last gear. With centres 26, 150,
            // 274 in width 300, firstGearX is 88: x 50 gives 0, x 150 gives (150 - 88) / 124 + 1 =
            // 1, x 220 passes 212 and gives 2.
            if (x > this.measuredWidth - firstGearX)
            {
                index = this.gears.length - 1;
            }
            else if (x > firstGearX)
                /*
                 * divided to the spacing between two gears
                 * plus the first
                 */
                index = (x - firstGearX) / this.gearSpacing + 1;
        }
        
        return index;
    }
    
    private ColorStateList getTextColor(int id)
    {
        return this.getResources().getColorStateList(id == 0 ? R.color.setting_typeset_color : id);
    }

    /**
     * 停止滑动刻度线
     */
    private void stopLineScroll()
    {
        if (null != this.lineScroller)
        {
            // computeScrollOffset returns false once finished, so only a running animation is
            // aborted, which also clears both gesture flags and the parent's intercept block.
            if (this.lineScroller.computeScrollOffset() && !this.lineScroller.isFinished())
            {
                this.lineScroller.abortAnimation();
                this.thumbDragging = false;
                this.gearPressed = false;
    
                while (true)
                {
                    ViewParent parent = this.getParent();
                    if (null == parent) break;
    
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
        }
    }

    /**
     * 停止滑动thumb
     */
    private void stopThumbScroll()
    {
        // Same as stopLineScroll, but for the thumb animation.
        if (this.isThumbScrolling())
        {
            this.thumbScroller.abortAnimation();
            this.thumbDragging = false;
            this.gearPressed = false;

            while (true)
            {
                ViewParent parent = this.getParent();
                if (null == parent) break;

                parent.requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
    }

    /**
     * 设置档位滑动的动画：
     * 以previousIndex的刻度为起点, targetIndex的刻度为终点
     */
    private void scrollThumbToSelected()
    {
        if (null != this.thumbScroller)
        {
            // Horizontal distance between the two gears, e.g. spacing 124 from gear 0 to gear 2
            // gives 248; y stays fixed at the previous gear's mark top.
            int dx = this.gearSpacing * (this.targetIndex - this.previousIndex);
            int x = this.gearX(this.previousIndex);
            int y = this.gearTop(this.getGearType(this.previousIndex));
            // A 500 ms animation; computeScroll copies its position into touchPoint, and drawThumb
            // centres the thumb on it.
            this.thumbScroller.startScroll(x, y, dx, 0, 500);
        }
    }

    /**
     * 选择器滑动计划
     * @param x - ActionUp举起的点x
     * @param y - ActionUp举起的点Y
     */
    private void startThumbScroll(int x, int y)
    {
        // A fresh scroller replaces any earlier one and drops its state.
        this.thumbScroller = new Scroller(this.getContext());

        if (null != this.thumbScroller)
        {
            /*
             * 需要修正终点位置
             * 因为x是ACTION_UP的位置, 而手指所在的刻度位置也许并不是ACTION_UP的位置
             * 有可能用户按在刻度和刻度之间, 然后滑开
             */
        	int gearX = this.sidePadding + this.gearStartOffset + this.gearSpacing * this.gearIndexAt(x);
        	 
            // Offset from the release x to the nearest gear centre: with centres 26, 150, 274, a
            // release at 170 maps to gear 1, giving 150 - 170 = -20. The scroll starts from
            // touchPoint, the last move position.
            int finalX = gearX - x;
            this.thumbScroller.startScroll(this.touchPoint.x, this.touchPoint.y, finalX, 0, 500);
        }
    }
    
    /**
     * 刻度文字的纵向滚动动画, 起点为targetIndex刻度上方topGap处
     */
    private void scrollLineToSelected()
    {
        if (null != this.lineScroller)
        {
            int gearType = this.getGearType(this.targetIndex);
            int startY = this.gearTop(gearType) - ScaleBar.topGap;
            // Shift binds looser than minus, so this is (mark height - thumb width) / 2; a 10 px
            // mark and 40 px thumb give -15, raising the label 15 px.
            int endY = this.lineImages.stateDrawables[gearType].height - this.thumbImage.width >> 1;
            // Starts at the target label's resting baseline; the x is never read, since drawGear
            // uses only getCurrY.
            this.lineScroller.startScroll(this.touchPoint.x, startY, 0, endY, 500);
        }
    }

    private void drawBar(Canvas canvas)
    {
        if (null != canvas && this.isLayoutReady())
        {
            canvas.save();

            int barLeft = this.sidePadding + this.gearStartOffset;
            // The shift applies to the sum, centring the bar on the thumb's vertical centre:
            // height 56, thumb 40, bar 4 gives top 56 - 22 = 34, bottom 38, around centre 36.
            int barTop = this.measuredHeight - (this.thumbImage.height + this.lineImages.baseDrawable.height >> 1);
            int barRight = this.measuredWidth - this.gearStartOffset - this.sidePadding;
            int barBottom = barTop + this.lineImages.baseDrawable.height;

            Rect src = new Rect(0, 0, this.lineImages.baseDrawable.width, this.lineImages.baseDrawable.height);
            // The base bitmap is stretched from the first gear centre to the last.
            Rect dst = new Rect(barLeft, barTop, barRight, barBottom);
            canvas.drawBitmap(this.lineImages.baseDrawable.toBitmap(), src, dst, this.paint);

            canvas.restore();
        }
    }

    private void drawGears(Canvas canvas)
    {
        if (null != canvas && this.isLayoutReady())
        {
            for (int i = 0; i < this.gears.length; i++)
            {
                this.drawGear(canvas, i);
            }
        }
    }
    
    private int getGearType(int index)
    {
        // 0 for the first gear, 2 for the last, 1 between; a single gear gets 0, because index 0
        // is checked first.
        return index == 0 ? 0 : (index == (this.gears.length - 1) ? 2 : 1);
    }
    
    private int gearTop(int gearType)
    {
        // Centres each mark vertically on the thumb's centre, with the same precedence as drawBar;
        // 0 before layout is ready.
        return !this.isLayoutReady() ? 0 : (this.measuredHeight
                - (this.thumbImage.height + this.lineImages.stateDrawables[gearType].height >> 1));
    }
    
    private int gearX(int index)
    {
        return this.sidePadding + this.gearStartOffset + this.gearSpacing * index;
    }
    
    private void drawGear(Canvas canvas, int index)
    {
        if ((null != canvas) && index >= 0 && index < this.gears.length)
        {
            canvas.save();

            /* 刻度线Bitmap的xy为左上定点 */
            int gearType = this.getGearType(index);
            int gearX = this.gearX(index);
            int gearTop = this.gearTop(gearType);
            
            ResourceDrawable image = this.lineImages.stateDrawables[gearType];
            canvas.drawBitmap(this.lineImages.stateDrawables[gearType].toBitmap(),
                    gearX - (image.width >> 1), gearTop, this.paint);

            // A resting label's baseline is topGap above its mark.
            int labelY = gearTop - ScaleBar.topGap;
            int labelColor = this.textColors.getDefaultColor();
            boolean fakeBold = false;
            if (this.isLineScrolling())
            {
                // Distance from this label's rest line to the target label's current animated y.
                int yOffset = labelY - this.lineScroller.getCurrY();

                if (index == this.targetIndex)
                {
                    // The target label rides the line scroller's y and is drawn bold in the
                    // selected colour.
                    labelY = this.lineScroller.getCurrY();
                    labelColor = this.textColors.getColorForState(SELECTED_STATE_SET, this.normalTextColor);
                    fakeBold = true;
                }
                else if (index == this.previousIndex)
                {
                    // The previous label is drawn at the raised height offset by yOffset, so it
                    // sinks as the target label rises.
                    int newLabelTop = (this.measuredHeight - this.thumbImage.width) - ScaleBar.topGap;
                    labelColor = this.textColors.getColorForState(SELECTED_STATE_SET, this.normalTextColor);
                    labelY = newLabelTop + yOffset;
                }
            }
            else
            {
                if (index == this.targetIndex)
                {
                    // Once the animation ends the target label stays raised by the thumb width:
                    // height 56, thumb width 40, topGap 4 gives baseline 12.
                    labelY = (this.measuredHeight - this.thumbImage.width) - ScaleBar.topGap;
                    labelColor = this.textColors.getColorForState(SELECTED_STATE_SET, this.normalTextColor);
                    fakeBold = true;
                }
            }
            
            this.paint.setColor(labelColor);
            this.paint.setFakeBoldText(fakeBold);
            // Half the label width, used to centre the text on the gear x.
            int labelWidth = (int) this.paint.measureText(this.gears[index].label) >> 1;
            int labelX = gearX - labelWidth;
            if (index == 0)
            {
                /*
                 * Boundary trimmed at the left side
                 */
                labelX = labelX >= 0 ? labelX : 0;
            }
            else if (index == this.gears.length - 1)
            {
                // The last label is pulled left to end at the view edge: gear x 274 and label
                // width 80 in width 300 would end at 314, so x becomes 300 - 80 = 220.
                labelX = gearX + labelWidth <= this.measuredWidth ? labelX : (this.measuredWidth - (labelWidth << 1));
            }
            /*
             * label字符是以左下为基点画出的
             */
            canvas.drawText(this.gears[index].label, labelX, labelY, this.paint);

            canvas.restore();
        }
    }
    
    /**
     * Thumb的底边与测量高度对齐
     * 
     * @param canvas
     */
    private void drawThumb(Canvas canvas)
    {
        if (null != canvas && this.isLayoutReady())
        {
            canvas.save();
            
            Bitmap thumbImage;
            // A state bitmap is picked only while dragging or animating, and only for a
            // StateListDrawable; otherwise the plain bitmap is drawn.
            if ((this.thumbDragging || this.isThumbScrolling())
                    && this.thumbImage.drawable instanceof StateListDrawable)
            {
                if (this.touchAction == MotionEvent.ACTION_DOWN)
                {
                    thumbImage = BitmapUtils.selectStateBitmap(
                            (StateListDrawable)this.thumbImage.drawable, FOCUSED_STATE_SET, SELECTED_STATE_SET);
                }
                else if (this.touchAction == MotionEvent.ACTION_MOVE)
                {
                    thumbImage = BitmapUtils.selectStateBitmap(
                            (StateListDrawable)this.thumbImage.drawable, new int[] {android.R.attr.state_pressed}, SELECTED_STATE_SET);
                }
                else
                {
                    thumbImage = BitmapUtils.selectStateBitmap(
                            (StateListDrawable)this.thumbImage.drawable, EMPTY_STATE_SET, EMPTY_STATE_SET);
                }
            }
            else
            {
                thumbImage = this.thumbImage.toBitmap();
            }
            
            int thumbX = 0;
            int thumbY = this.measuredHeight - this.thumbImage.height;
            
            // Reads as (dragging and moving) or scrolling; then subtracting gearStartOffset puts
            // the thumb's centre on touchPoint.x, otherwise it sits at the selected gear.
            if (this.thumbDragging && this.touchAction == MotionEvent.ACTION_MOVE
                    || this.isThumbScrolling()) // 拖动和滑动都需要改变拇指位置
            {
	            // 向左修正gearStartOffset, 使触点对准拇指中心
	        	thumbX = this.touchPoint.x - this.gearStartOffset;
            }
            else
            {
            	thumbX = this.sidePadding + this.gearSpacing * this.selectedIndex;
            }
            
            // 检查边界
        	int left = this.measuredWidth - this.sidePadding - this.thumbImage.width;
        	if (thumbX < this.sidePadding)
        	{
        		thumbX = this.sidePadding;
        	}
        	else if (thumbX > left)
        	{
        		thumbX = left;
        	}
                        
            canvas.drawBitmap(thumbImage, thumbX, thumbY, this.paint);   
            
            canvas.restore();
            
            this.drawThumbDebug(canvas, thumbX, thumbY);
        }
    }
    
    private void drawDebugGrid(Canvas canvas)
    {
        if (null != canvas && this.isDebugDraw())
        {
            canvas.save();
            
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(2);
            paint.setColor(0xFF000000);
            
            canvas.drawLine(this.sidePadding, 0, this.sidePadding, this.measuredHeight, paint);
            canvas.drawLine(this.measuredWidth - this.sidePadding, 0, this.measuredWidth - this.sidePadding, this.measuredHeight, paint);
            
            for (int i = 0; i < this.gears.length; i ++)
            {
                int lineX = this.sidePadding + this.gearStartOffset + i * this.gearSpacing;

                paint.setColor(0xFF0000FF);
                paint.setPathEffect(null);
                canvas.drawLine(lineX, 0, lineX, this.measuredHeight, paint);

                if (i < this.gears.length - 1)
                {
                    paint.setColor(0xFFFF00FF);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
                    lineX = this.sidePadding + (this.gearSpacing >> 1) + this.gearStartOffset + i * this.gearSpacing;
                    canvas.drawLine(lineX, 0, lineX, this.measuredHeight, paint);
                }
            }
            canvas.restore();
        }
    }
       
    private void drawThumbDebug(Canvas canvas, int x, int y)
    {
        if (null != canvas && this.isDebugDraw())
        {
            canvas.save();
            
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(2);
            paint.setColor(0xFFFF0000);
            canvas.drawLine(x + this.gearStartOffset, 0, x + this.gearStartOffset, this.measuredHeight, paint);
            
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFCCCCCC);
            canvas.drawRect(x - ScaleBar.thumbMargin,
                    y - ScaleBar.thumbMargin, x + this.thumbImage.width + ScaleBar.thumbMargin,
                    this.measuredHeight + ScaleBar.thumbMargin, paint);

            paint.setStrokeWidth(4);
            paint.setColor(0xFF00FF00);
            Point touchPoint = this.touchPoint;
            canvas.drawPoint(touchPoint.x, touchPoint.y, paint);
            
            canvas.restore();
        }
    }
    
    private boolean isThumbScrolling()
    {
        // This only reads the scroller state; computeScroll advances the animation.
        return (null != this.thumbScroller && !this.thumbScroller.isFinished());
    }
    
    private boolean isLineScrolling()
    {
        // computeScrollOffset also updates the scroller to the current time, so the getCurrY reads
        // in drawGear are current for the frame.
        return (null != this.lineScroller && this.lineScroller.computeScrollOffset() && !this.lineScroller.isFinished());
    }
    
    private boolean isLayoutReady()
    {
        // Gates spacing, hit-testing and drawing: gears must be set and non-empty, and every image
        // loaded.
        return (null != this.gears && this.gears.length > 0 && null != this.thumbImage && this.thumbImage.isValid() && 
                null != this.lineImages && this.lineImages.isComplete());
    }
}
