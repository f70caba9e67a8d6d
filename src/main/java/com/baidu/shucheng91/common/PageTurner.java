/*
 * Simulates a paper page curl for a reading view: touch and animation calls record a start point,
 * a touch point and a curled corner. These feed calcPoints, which derives the fold geometry, two
 * quadratic curves or a straight strip for a corner turn. drawPage then paints the turning page
 * minus the curl, the mirrored back of the curl, the page being revealed and gradient shadows,
 * each under its own clip. determineDirection and computeAction turn the gesture into a direction
 * and a final action, and getDuration and getEdgePoint give the animation length and target. Calls
 * must come in order: onTouchDown or startAnimation, then moves, then drawPage with the action
 * chosen; the shared Paint is changed and partly restored while drawing.
 */
package com.baidu.shucheng91.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;

public class PageTurner {
    private static final int DIR_NONE = 0;
    private static final int DIR_BACK = 1;
    private static final int DIR_NEXT = 2;
    /**
     * The two WITH_ANIM codes are actions for a release that contradicts the drag direction;
     * drawPage gives the pages the same roles for NEXT_WITH_ANIM as for BACK, and for
     * BACK_WITH_ANIM as for NEXT.
     */
    private static final int DIR_NEXT_WITH_ANIM = 65;
    private static final int DIR_BACK_WITH_ANIM = 66;

    private ScreenSize pageSize;
    
    /**
     * cornerPoint is the page corner being curled, set by clampToPage; touchPoint is the clamped
     * finger or animation point, startPoint the press position, and anchorPoint the target
     * recorded by startAnimation and read by computeAction.
     */
    private PointF cornerPoint;
    private PointF midPoint;
    private PointF startPoint;
    private PointF touchPoint;
    private PointF anchorPoint;
    
    /**
     * frontCurve runs along the corner's horizontal edge and backCurve along its vertical edge;
     * calcPoints fills their start, control, end and extra points.
     */
    private CurlPoints frontCurve;
    private CurlPoints backCurve;
    
    /**
     * shadowRadius is the page diagonal, dragDistance the touch-to-corner distance, and angle the
     * fold angle used to rotate the shadow gradients.
     */
    private float dragDistance, shadowRadius, angle;
    
    /**
     * mode is 0 after a press, 1 after startAnimation, and otherwise whatever setMode sets;
     * onTouchMove recomputes the corner only in mode 0, or once in mode 2.
     */
    private int mode, direction;
    private boolean flipped, isForward, wasDragging, isCornerTurn;
    
    private Paint paint;
    private boolean simplifiedDraw = false;
    /**
     * These durations are static, so raising them for a large page also affects every other
     * PageTurner created later in the process.
     */
    private static int duration = 650, durationLeft = 650;
    
    /**
     * These six points describe the straight strip used when isCornerTurn is true, a rectangle
     * from the touch x to the right edge with a control column between them.
     */
    private PointF topRightCorner = new PointF(0, 0);
    private PointF bottomRightCorner= new PointF(0, 0);
    private PointF topRightControl = new PointF(0, 0);
    private PointF bottomRightControl = new PointF(0, 0);    
    
    private PointF topLeftPoint = new PointF(0, 0);
    private PointF bottomLeftPoint = new PointF(0, 0);
    
    public PageTurner(int pageWidth, int pageHeight) {
        // Construction fails outright off the main thread.
        if (!AppUtils.isMainThread()) {
            throw new RuntimeException("PageTurnner need to running in main thread!");
        }
        
        // The 320x480 size only gives setPageSize an object to fill; its width and height are
        // overwritten below.
        pageSize = new ScreenSize(320, 480);  
        
        cornerPoint = new PointF();
        midPoint = new PointF();
        startPoint = new PointF(0, 0);
        touchPoint = new PointF(0.01f, 0.01f);
        anchorPoint = new PointF(0, 0);
        
        frontCurve = new CurlPoints();
        backCurve = new CurlPoints();
        
        direction = 0;
        
        setPageSize(pageWidth, pageHeight);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
    }
    
    /**
     * 当继图像完全不需要显示时进行简化绘制（快速模式）
     */
    public void setSimplifiedDraw(boolean simplifiedDraw) {
        this.simplifiedDraw = simplifiedDraw;
    }
    
    public void setPaint(Paint paint) {
        this.paint = paint;
    }
    
    public void setPageSize(int w, int h) {
        // The usable width excludes the box bounds' right value, so all later geometry is in that
        // reduced space, while height is used unchanged.
        pageSize.width = w - PageCurlHelper.getBoxBounds().right; // 调整宽度
        pageSize.height = h;
        pageSize.landscape = w > h;// 是否横屏
        // Either side above 1900 pixels counts as large and lengthens both turn durations from 650
        // to 850 ms.
        if (isLargePage()) {
            duration = 850;
            durationLeft = 850;
        }
        // Using the diagonal as shadow length lets the rotated gradients cover the page at any
        // fold angle.
        shadowRadius = (float) pageSize.diagonal();
    }
    
    private boolean isLargePage() {
        return pageSize.width > 1900 || pageSize.height > 1900;
    }
    
    /**
     * 根据移动的事件调用PageCurlHelper.clampTouchPoint
     */
    public void onTouchMove(float x, float y, boolean clampToHorizontal) {
        // The touch point is clamped against the press point, and the helper also reports whether
        // this gesture is a straight corner turn.
        isCornerTurn = PageCurlHelper.clampTouchPoint(pageSize, touchPoint, startPoint, x, y, clampToHorizontal);
        // In mode 0 the corner follows every move; in mode 2 it is fixed by the first move only,
        // because wasDragging then becomes true and blocks later updates.
        if (mode == 0 || (!wasDragging && mode == 2)) {
            PageCurlHelper.clampToPage(cornerPoint, startPoint, touchPoint, pageSize);
            isForward = PageCurlHelper.isAtPageCorner(pageSize, cornerPoint);
            wasDragging = mode == 2;
        }
    }
    
    /**
     * 按下，调用PageCurlHelper.clampTouchPoint
     */
    public void onTouchDown(float x, float y, boolean legacyMode) {
        flipped = false;
        wasDragging = false;
        setDirection(DIR_NONE);
        mode = 0;
        // startPoint is clamped with no reference point, and mode 0 lets the following moves
        // choose the corner.
        isCornerTurn = PageCurlHelper.clampTouchPoint(pageSize, startPoint, null, x, y, legacyMode);
    }
    
    public PointF getAnchorPoint() {
        return anchorPoint;
    }
    
    /**
     * 调用PageCurlHelper.clampTouchPoint
     */
    public void startAnimation(float x, float y, boolean isCenterAnimation) {
        flipped = false;
        wasDragging = false;
        mode = 1;
        // The animation target is clamped into anchorPoint relative to the press point, which is
        // what computeAction later compares against.
        isCornerTurn = PageCurlHelper.clampTouchPoint(pageSize, anchorPoint, startPoint, x, y, isCenterAnimation);        
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public int determineDirection(final float x, final float y, final int action) {
        final float delX = startPoint.x - x;
        
        // A press always decides; a move decides only while no move has decided yet and the finger
        // has left the press x. Example: press at x=300, move to 360 gives delX=-60, which is
        // DIR_BACK when cornerLimit is below 60.
        if (action == MotionEvent.ACTION_DOWN || !flipped && action == MotionEvent.ACTION_MOVE && delX != 0) {
            if (delX < -PageCurlHelper.cornerLimit) {
                setDirection(DIR_BACK);
            } else if (delX > PageCurlHelper.cornerLimit) {
                setDirection(DIR_NEXT);
            } else if (x < pageSize.width/2) {
                setDirection(ReadSettings.getInstance().isLeftTapNextPage() ? DIR_NEXT : DIR_BACK);
            } else {
                setDirection(DIR_NEXT);
            }           
            // Only a move latches flipped, so the direction chosen on the first real move holds
            // for the rest of the drag while each new press recomputes it.
            flipped = action == MotionEvent.ACTION_MOVE;
        }  
        return getDirection();
    }
    
    public int getDirection() {
        return direction;
    }
    
    public void setDirection(int direction) {
        this.direction = direction;
    }
    
    public int computeAction() {
        final int direction = getDirection();
        int action = DIR_BACK;       
        // The initial DIR_BACK is always overwritten by one of the branches; delX compares the
        // press with the animation target, and the first matching branch wins.
        final float delX = startPoint.x - anchorPoint.x;
        // The drag threshold is width/24 in integer math, so on a 480 wide page a back drag ending
        // more than 20 pixels right of the press stays DIR_BACK.
        if ((direction == DIR_BACK && delX < -pageSize.width/24)) {
           action = DIR_BACK;
        } else if (direction == DIR_BACK && delX > PageCurlHelper.cornerLimit) {
           // Dragged left
           action = DIR_NEXT_WITH_ANIM;
        } else if (direction == DIR_NEXT && delX > pageSize.width/24) {
           action = DIR_NEXT;
        } else if (direction == DIR_NEXT && delX < -PageCurlHelper.cornerLimit) {
           action = DIR_BACK_WITH_ANIM;
        } else if (direction == DIR_BACK && anchorPoint.x < (pageSize.width >> 1)) {           
           action = DIR_BACK;
        } else if (direction == DIR_BACK && anchorPoint.x > (pageSize.width >> 1)) {         	
           action = DIR_NEXT_WITH_ANIM;
        } else if (direction == DIR_NEXT && anchorPoint.x > (pageSize.width >> 1)) {
           action = DIR_NEXT;
        } else if (direction == DIR_NEXT && anchorPoint.x < (pageSize.width >> 1)) {
           // Dragged to middle left
           action = ReadSettings.getInstance().isLeftTapNextPage() ? DIR_NEXT : DIR_BACK_WITH_ANIM;
        } else {
           // no action
           action = DIR_NONE;
        }
        
        return action;
    }
    
    public int getDuration(int action) {
    	// The WITH_ANIM actions keep a fixed 600 ms; DIR_NONE falls into the default branch and
    	// gets the forward duration.
    	int dur = 600;
        switch (action) {
	        case PageTurner.DIR_NEXT_WITH_ANIM:
	        case PageTurner.DIR_BACK_WITH_ANIM:
	        	break;
	        case PageTurner.DIR_BACK:
	        	// A corner turn takes two thirds of the time: 650 gives (1300)/3 = 433 ms, and 850
	        	// gives 566 ms.
	        	dur = isCornerTurn ? (durationLeft << 1) / 3: durationLeft;
	        	break;
	        default:
	        	dur = isCornerTurn ? (duration << 1) / 3 : duration;
	        	break;
        }
        return dur;
    }
    
    /**
     * 获取点的边缘坐标
     */
    public PointF getEdgePoint(int action) {
        PointF pt = new PointF();
        // The target sits 0.1 pixels inside the left or right edge at mid-height, keeping it
        // strictly inside the page so the curl geometry keeps a nonzero width.
        if (action == DIR_BACK) {
            pt.x = 0.1f;
            pt.y = (pageSize.height >> 1);
        } else {
            pt.x = pageSize.width - 0.1f;
            pt.y = (pageSize.height >> 1);
        }
        return pt;
    }
    
    public float getCurlFactor() {
        // Presses use cornerLimit while any other mode uses the fixed 1.3.
        return mode == 0 ? PageCurlHelper.cornerLimit : 1.3f;
    }
    
    /**
     * 该方法计算出点坐标,画出path和阴影
     * @param canvas 画布
     * @param fpage  翻页的页码 
     * @param spage  显示将要的页码
     * @param action 操作类型
     */
    public void drawPage(Canvas canvas, TextPage fpage, TextPage spage, int action) {
        canvas.save();
        calcPoints(action);
        TextPage page = null, page2 = null;
        // The curling page and the one revealed underneath swap roles with the action, and a page
        // without content is treated as absent; DIR_NONE assigns neither page.
        switch (action) {
        	case PageTurner.DIR_BACK:
        	case PageTurner.DIR_NEXT_WITH_ANIM:
        		page2 = fpage != null && fpage.hasContent() ? fpage : null;
        		page = spage != null && spage.hasContent() ? spage : null;
        		break;
        	case PageTurner.DIR_NEXT:
        	case PageTurner.DIR_BACK_WITH_ANIM:
        		page = fpage != null && fpage.hasContent() ? fpage : null;
        		page2 = spage != null && spage.hasContent() ? spage : null;        				
        		break;
        }
        
        // pa stays null when there is no curling page, which also stops drawNextPage and both
        // shadow methods from drawing.
        Path pa= null;
        if(page != null) {
        	pa = drawCurrentPage(canvas, page);
        	drawPageBack(canvas, page, pa);
        }
        if(page2 != null) {
        	drawNextPage(canvas, page2, pa);
        }
        
        // In simplified mode the shadows are skipped once the back control point has reached x <=
        // 0.
        if(!simplifiedDraw || backCurve.controlPoint.x > 0) {
            if(isCornerTurn) {
            	drawFoldShadow(canvas, pa);
            } else {
            	drawCurlShadow(canvas, pa);
            }
        }
        
        canvas.restore();
    }
    
    /**
     * 对点坐标的a进行重新对位
     * @param mo 操作模式
     * @return 返回计算好的a点坐标
     */
    public Point getFirstCornerPoint(int mo) {
    	return PageCurlHelper.getFlipPointA(anchorPoint, cornerPoint, pageSize, mo);
    }
    
    /**
     * 对点坐标的b进行重新对位
     * @param mo 操作模式
     * @return 返回计算好的b点坐标
     */
    public Point getSecondCornerPoint(int mo) {
    	return PageCurlHelper.getFlipPointB(anchorPoint, cornerPoint, pageSize, mo);
    }
    
    
    private void calcPoints(int action) {
    	//触点坐标赋值，判模式
        if(action == PageTurner.DIR_BACK || action == PageTurner.DIR_NEXT_WITH_ANIM) {
            // For these two actions the touch point is moved to the default corner computed from
            // the press and touch points before any geometry is derived.
            final PointF defaultCorner = PageCurlHelper.computeDefaultCorner(pageSize, startPoint, touchPoint);
            touchPoint.x = defaultCorner.x; // default to corner
            touchPoint.y = defaultCorner.y;        
        }    
        //如果跟控制点水平线上，就只能让触电偏離一个誤差
        PageCurlHelper.avoidDegenerateX(touchPoint, cornerPoint);

        // The midpoint of touch and corner lies on the fold line; each control point is where that
        // fold, the perpendicular bisector of touch and corner, meets the corner's horizontal or
        // vertical edge, from (x - mid.x)(corner.x - mid.x) + (corner.y - mid.y)^2 = 0.
        midPoint.x = (touchPoint.x + cornerPoint.x) * 0.5f;
        midPoint.y = (touchPoint.y + cornerPoint.y) * 0.5f;

        // Calculate control points
        frontCurve.controlPoint.x = midPoint.x - (cornerPoint.y - midPoint.y) * (cornerPoint.y - midPoint.y) / (cornerPoint.x - midPoint.x);
        frontCurve.controlPoint.y = cornerPoint.y;
        backCurve.controlPoint.x = cornerPoint.x;
        backCurve.controlPoint.y = midPoint.y - (cornerPoint.x - midPoint.x) * (cornerPoint.x - midPoint.x) / (cornerPoint.y - midPoint.y);

        // Calculate touch points
        frontCurve.startPoint.x = frontCurve.controlPoint.x - (cornerPoint.x - frontCurve.controlPoint.x)*0.5f;
        // The start point x just above lies half the corner-to-control distance beyond the control
        // point, e.g. corner x 480 and control x 300 give 300 - 90 = 210.
        frontCurve.startPoint.y = cornerPoint.y;

        // When the curl's start leaves the page while the touch is on it, the touch is pulled
        // toward the corner along the same line until the start fits, and the points are
        // recomputed.
        if(touchPoint.x > 0 && touchPoint.x < pageSize.width) {
            if(frontCurve.startPoint.x < 0 || frontCurve.startPoint.x > pageSize.width) {
                // A negative start is reflected past the right edge, e.g. -40 on a 480 wide page
                // becomes 520, so the ratio below is always below one.
                if(frontCurve.startPoint.x < 0)
                    frontCurve.startPoint.x = pageSize.width - frontCurve.startPoint.x;

                // Both touch offsets from the corner shrink by width / start.x, e.g. 480/520,
                // keeping the touch on the same line from the corner.
                float mFollowX = Math.abs(cornerPoint.x - touchPoint.x);
                float mFollowXb = pageSize.width * mFollowX / frontCurve.startPoint.x;
                touchPoint.x = Math.abs(cornerPoint.x - mFollowXb);
                float mFollowY = Math.abs(cornerPoint.x - touchPoint.x) * Math.abs(cornerPoint.y - touchPoint.y) / mFollowX;
                touchPoint.y = Math.abs(cornerPoint.y - mFollowY);
                // Get new mid point
                midPoint.x = (touchPoint.x + cornerPoint.x) * 0.5f;
                midPoint.y = (touchPoint.y + cornerPoint.y) * 0.5f;

                // Recalculate control points
                frontCurve.controlPoint.x = midPoint.x - (cornerPoint.y - midPoint.y) * (cornerPoint.y - midPoint.y) / (cornerPoint.x - midPoint.x);
                frontCurve.controlPoint.y = cornerPoint.y;
                backCurve.controlPoint.x = cornerPoint.x;
                backCurve.controlPoint.y = midPoint.y - (cornerPoint.x - midPoint.x) * (cornerPoint.x - midPoint.x) / (cornerPoint.y - midPoint.y);
                frontCurve.startPoint.x = frontCurve.controlPoint.x - (cornerPoint.x - frontCurve.controlPoint.x)*0.5f;
            }
        }
        
        // dragDistance feeds the shadow widths, which are 0.17 of it.
        dragDistance = (float) Math.hypot(touchPoint.x - cornerPoint.x, touchPoint.y - cornerPoint.y);
        angle = PageCurlHelper.angleDegrees(frontCurve.controlPoint.x - cornerPoint.x, backCurve.controlPoint.y - cornerPoint.y);
        if(isCornerTurn) {
        	// In a corner turn isForward follows the action instead of the corner test made during
        	// moves.
        	isForward = action == PageTurner.DIR_BACK || action == PageTurner.DIR_BACK_WITH_ANIM;
        	topRightCorner.x = pageSize.width;
	        topRightCorner.y = 0;
	        bottomRightCorner.x = topRightCorner.x;
	        bottomRightCorner.y = pageSize.height;
        	// The control column sits 40% of the way from the touch x to the right edge, e.g.
        	// touch x 200 on a 480 wide page gives 312.
        	topRightControl.x =  touchPoint.x + (pageSize.width  - touchPoint.x) * 0.4f;
	        topRightControl.y = 0;
	        bottomRightControl.x = topRightControl.x;
	        bottomRightControl.y = pageSize.height;
	        topLeftPoint.x = touchPoint.x;
	        topLeftPoint.y = 0;
	        bottomLeftPoint.x = topLeftPoint.x;
	        bottomLeftPoint.y = pageSize.height;
        } else {
        	backCurve.startPoint.x = cornerPoint.x;
            // The back curve starts half the corner-to-control distance beyond its control point,
            // mirroring the front curve vertically.
            backCurve.startPoint.y = backCurve.controlPoint.y - (cornerPoint.y - backCurve.controlPoint.y)*0.5f;
            
            // Topright control point
            PageCurlHelper.computeLineIntersection(frontCurve.endPoint, touchPoint, frontCurve.controlPoint, frontCurve.startPoint, backCurve.startPoint);
            
            // Bottomright control point
            PageCurlHelper.computeLineIntersection(backCurve.endPoint, touchPoint, backCurve.controlPoint, frontCurve.startPoint, backCurve.startPoint);
            
            // Each extra point is (start + 2*control + end)/4, the point of the quadratic curve at
            // its middle parameter, used as a polygon corner for clipping.
            frontCurve.extraPoint.x = (frontCurve.startPoint.x + frontCurve.controlPoint.x*2 + frontCurve.endPoint.x)*0.25f;
            frontCurve.extraPoint.y = (frontCurve.controlPoint.y*2 + frontCurve.startPoint.y + frontCurve.endPoint.y)*0.25f;
            backCurve.extraPoint.x = (backCurve.startPoint.x + backCurve.controlPoint.x*2 + backCurve.endPoint.x)*0.25f;
            backCurve.extraPoint.y = (backCurve.controlPoint.y*2 + backCurve.startPoint.y + backCurve.endPoint.y)*0.25f;
        }
    }
    
    /**
     * 将文字画在画板上
     */
    private Path drawCurrentPage(Canvas canvas, TextPage page) {
    	// The returned path is the curled-away region; callers use it for all later clips, even
    	// when the page itself is not painted.
    	Path selection = new Path();
    	if(canvas != null) {
    		canvas.save();
            if(isCornerTurn) {
		        selection = PageCurlHelper.buildPolygonPath(bottomLeftPoint, bottomRightCorner, topRightCorner, topLeftPoint);
	        	
            } else {
            	selection = PageCurlHelper.buildCurlPath(frontCurve, backCurve, touchPoint, cornerPoint);
	        	
            }
	        
	        // In simplified mode, once the back control point is left of the page, the page text
	        // is not painted and only the path is returned.
	        if(simplifiedDraw && backCurve.controlPoint.x < 0) {
	        	return selection;
	        }
	        
	        // On large pages in simplified mode, antialiasing and subpixel text stay on only while
	        // the touch x is positive; the change persists in the shared Paint.
	        if(simplifiedDraw && isLargePage()) {
	        	paint.setAntiAlias(touchPoint.x > 0);
	        	paint.setSubpixelText(touchPoint.x > 0);
	    	}
	        
	        // XOR with the full canvas leaves the page minus the curl region, so the old page
	        // shows only where it has not been lifted.
	        canvas.clipPath(selection, Region.Op.XOR);
	        page.drawPage(canvas, PageCurlHelper.clampDistance(PageCurlHelper.getBoxBounds().left), 0, paint);           
       
	    	canvas.restore();
    	}
    	return selection;
    }
    
    /**
     * drawNextPage 显示翻页后的页面
     * @param selection 点击到选择的页面
     */
    private void drawNextPage(Canvas canvas, TextPage page, Path selection){
       // The revealed page is drawn only inside the curl path, which is null when no curling page
       // was drawn.
       if(canvas != null && selection != null) {
    	   canvas.save();
    	   // This uses the opposite test to drawCurrentPage, so antialiasing is on only while the
    	   // touch x is negative.
    	   if(simplifiedDraw && isLargePage()) {
    		   paint.setAntiAlias(touchPoint.x < 0);
    		   paint.setSubpixelText(touchPoint.x < 0);
    	   }
	       if(isCornerTurn) {
	    	   // The corner turn reveals the page only between the control column and the right
	    	   // edge, then draws a gradient along that boundary.
	    	   canvas.clipPath(selection);
	    	   Path mask = PageCurlHelper.buildPolygonPath(bottomRightControl, bottomRightCorner, topRightCorner, topRightControl);
	    	   canvas.clipPath(mask, Region.Op.INTERSECT);
	    	   // The inner save keeps the box offset translation away from the shadow drawn next.
	    	   canvas.save();
	    	   canvas.translate(PageCurlHelper.clampDistance(PageCurlHelper.getBoxBounds().left), 0);
               page.drawPage(canvas, 0, 0, paint);
	    	   canvas.restore();
	    	   GradientDrawable front = PageCurlHelper.getGradientB();
	           Rect shadow = PageCurlHelper.getRightShadowRect(bottomLeftPoint, bottomRightControl, pageSize);
	           front.setBounds(shadow);
	           front.draw(canvas);
	       } else {
	    	   // The clip polygon runs from both curve starts through their middle points to the
	    	   // corner, the area uncovered by the curl.
	    	   Path path = PageCurlHelper.buildPolygonPath(frontCurve.startPoint, frontCurve.extraPoint, backCurve.extraPoint, backCurve.startPoint, cornerPoint);
	    	   canvas.clipPath(selection);
               canvas.clipPath(path, Region.Op.INTERSECT);
               canvas.save();
               canvas.translate(PageCurlHelper.clampDistance(PageCurlHelper.getBoxBounds().left), 0);
               page.drawPage(canvas, 0, 0, paint);
               canvas.restore();
               // Rotating by the fold angle around the front start aligns the gradient rectangle
               // with the fold line.
               canvas.rotate(angle, frontCurve.startPoint.x, frontCurve.startPoint.y);
               GradientDrawable front = null;
               if(isForward) { 
            	   front = PageCurlHelper.getGradientB();
               } else {
            	   front = PageCurlHelper.getReverseGradientB();  	
               }	    	     	 
               Rect shadow = PageCurlHelper.getVerticalShadowRect(isForward, frontCurve, shadowRadius, dragDistance);
               front.setBounds(shadow);
               front.draw(canvas);
	       }	       
    	   canvas.restore();
       }
    }
    /**
     * 画出弧形折的阴影帶
     */
    public void drawFoldShadow(Canvas canvas, Path path){
    	// The fold shadow is drawn outside the curl path, a band 0.17 of the drag distance wide at
    	// the strip's left edge, e.g. 51 pixels for a drag of 300.
    	if(canvas != null && path != null) {
    		canvas.save();
		    canvas.clipPath(path, Region.Op.XOR);
		    GradientDrawable d = PageCurlHelper.getReverseGradientC();
		    Rect edge = PageCurlHelper.getLeftEdgeRect(bottomLeftPoint, bottomRightControl, 0.17f * dragDistance, pageSize);
		    d.setBounds(edge);
		    d.draw(canvas);
			canvas.restore();
    	}
    }
    
    /**
     * drawCurlShadow 画出正常的翻页阴影
     */
    public void drawCurlShadow(Canvas canvas, Path path){
    	if(canvas != null && path != null) {
    		float width = 0.17f * dragDistance;
    		// pagePoint, offset by the shadow width from the touch point, closes the two shadow
    		// polygons below.
    		PointF pagePoint = PageCurlHelper.projectPoint(frontCurve, touchPoint, isForward, width);
    		float angle = PageCurlHelper.angleDegrees(touchPoint.x - frontCurve.controlPoint.x, frontCurve.controlPoint.y - touchPoint.y);
    		// cornerPoint.y is compared with exact equality, so a shadow is drawn only when the
    		// corner lies exactly on the top or bottom edge and the front edge's angle is inside
    		// the given range.
    		boolean horizontalShadowCond = cornerPoint.y == pageSize.height && angle > -89.0f
                    || cornerPoint.y == 0 && (angle < -95.0f || angle > 0.0f);
    		
    		if(horizontalShadowCond) {
    			canvas.save();
	    		canvas.clipPath(path, Region.Op.XOR);
	    		Path top = PageCurlHelper.buildPolygonPath(pagePoint, touchPoint, frontCurve.controlPoint, frontCurve.startPoint);
	    		canvas.clipPath(top, Region.Op.INTERSECT);
	    		GradientDrawable drawable;
	    		if(isForward) {
	    			drawable  = PageCurlHelper.getGradientC();
	    		} else {
	    			drawable = PageCurlHelper.getReverseGradientC();
	    		}
	    		drawable.setBounds(PageCurlHelper.getHorizontalShadowRect(isForward, frontCurve, shadowRadius, width));
	    		canvas.rotate(PageCurlHelper.angleDegrees(touchPoint.x - frontCurve.controlPoint.x, frontCurve.controlPoint.y - touchPoint.y), frontCurve.controlPoint.x, frontCurve.controlPoint.y);
	    		drawable.draw(canvas);
	    		canvas.restore();
    		}
    		
    		// The back shadow uses the back curve's angle from the touch point, with the 85 degree
    		// limit mirrored between a bottom and a top corner.
    		float backAngle = PageCurlHelper.angleDegrees(backCurve.controlPoint.y - touchPoint.y, backCurve.controlPoint.x - touchPoint.x);
    		boolean diagonalShadowCond = cornerPoint.y == pageSize.height && backAngle < 85.0f || cornerPoint.y == 0 && backAngle > -85.0f;
    		if(diagonalShadowCond) {
    			canvas.save();
    			canvas.clipPath(path, Region.Op.XOR);
    			Path holeClip = PageCurlHelper.buildPolygonPath(pagePoint, touchPoint, backCurve.controlPoint, backCurve.startPoint);
    			canvas.clipPath(holeClip, Region.Op.INTERSECT);
    			GradientDrawable drawable = null;
    			if(isForward) {
    				drawable = PageCurlHelper.getTopDownGradient();
    			} else {
    				drawable = PageCurlHelper.getBottomUpGradient();
    			}
    			drawable.setBounds(PageCurlHelper.getDiagonalShadowRect(isForward, backCurve, shadowRadius, width, pageSize));
    			canvas.rotate(backAngle, backCurve.controlPoint.x, backCurve.controlPoint.y);
    			drawable.draw(canvas);
    			canvas.restore();
    		}
    		
    	}
    }
    
    private void drawPageBack(Canvas canvas, TextPage page, Path pa){
    	// Nothing is drawn without the curl path.
    	if(canvas == null || pa == null) {
    		return;
    	}
    	// The night filter applies only while the back is drawn; the previous filter is put back
    	// at the end because the Paint is shared with the other drawing methods.
    	ColorFilter oldFilter = paint.getColorFilter();
    	paint.setColorFilter(PageCurlHelper.getNightColorFilter());
    	canvas.save();
    	if(isCornerTurn) {
	        canvas.clipPath(pa);
	        GradientDrawable d;
	    	Path seledt = PageCurlHelper.buildPolygonPath(bottomLeftPoint, bottomRightControl,
	        		topRightControl,  topLeftPoint); 	        
	        canvas.clipPath(seledt, Region.Op.INTERSECT);
	        if(!simplifiedDraw){
	        	// The mirrored page text is drawn only outside simplified mode, reflected about
	        	// the strip's left edge.
	        	Matrix mi = PageCurlHelper.getDefaultMirrorMatrix(pageSize, topLeftPoint);
	        	canvas.save();
	            canvas.setMatrix(mi);
	            page.drawPage(canvas, PageCurlHelper.getBoxBounds().right - PageCurlHelper.getBoxBounds().left, 0, paint);         
		    	canvas.restore();
	        }
	        // The scheme color is painted over the clipped back area after the mirrored text and
	        // before the edge gradient.
	        canvas.drawColor(PageCurlHelper.getSchemeColor(false));
	        
	        d = PageCurlHelper.getGradientA();	        
	        Rect to = PageCurlHelper.getRightEdgeRect(bottomLeftPoint, bottomRightControl, pageSize);
	        d.setBounds(to);
	        
	        d.draw(canvas);
        }else {
        	canvas.clipPath(pa);
	        GradientDrawable d;
	        Matrix mi;
	        Path seledt = PageCurlHelper.buildPolygonPath(backCurve.extraPoint, frontCurve.extraPoint, frontCurve.endPoint, touchPoint, backCurve.endPoint); 
	        canvas.clipPath(seledt, Region.Op.INTERSECT);
	        if(!simplifiedDraw) {
	        	// The box matrix is applied before the shadow matrix, so the page is first placed
	        	// in box space and then mapped onto the back of the curl.
	        	mi = PageCurlHelper.getShadowMatrix(cornerPoint, frontCurve, backCurve);       
	            Matrix to = PageCurlHelper.getBoxMatrix(pageSize.landscape, canvas.getWidth());
	            mi.preConcat(to);
	            canvas.save();
	            canvas.setMatrix(mi);
	            page.drawPage(canvas, PageCurlHelper.getBoxBounds().right - PageCurlHelper.getBoxBounds().left, 0, paint);
	            canvas.restore();
            }
        	canvas.drawColor(PageCurlHelper.getSchemeColor(false));
            // As in drawNextPage, the gradient is rotated onto the fold line.
            canvas.rotate(angle, frontCurve.startPoint.x, frontCurve.startPoint.y);
            if(isForward) {        	
        	    d = PageCurlHelper.getGradientA();	        
            } else {
        	    d = PageCurlHelper.getReverseGradientA(); 
            }    	            
            Rect from = PageCurlHelper.getCornerShadowRect(isForward, frontCurve,backCurve, shadowRadius);       
            d.setBounds(from);
            d.draw(canvas);
        }	            
    	canvas.restore();
		paint.setColorFilter(oldFilter);
    }
}
