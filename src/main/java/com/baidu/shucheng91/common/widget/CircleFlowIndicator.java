/*
 * Draws a page indicator whose count and extra-first-page flag come from a ViewFlowListener set
 * through setGetViewFlowListener. The current index is set by onSwitched or setPosition. With six
 * or fewer pages it draws one dot bitmap per page, with a different bitmap for the selected page
 * and its number on top. With more pages it draws a centred current/total label over a background
 * bitmap scaled to the text width. Width is measured from the count capped at six, and height is
 * 30dp unless the spec is exact.
 */
package com.baidu.shucheng91.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.shucheng.StyleAttrs;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.view.SuperView;
import com.baidu.shucheng91.util.AppUtils;

@SuppressWarnings("deprecation")
public class CircleFlowIndicator extends SuperView implements PageIndicator {

	/**
	 * Kept so onDraw can apply it to the text paint while drawing the label background.
	 */
	private ColorFilter colorFilter;

	private final Paint strokePaint;
	private final Paint fillPaint;

	private Paint textPaint;

	//图标的间距
	private int dotSpacing = AppUtils.dipToPx(3.0F);  

	//起始偏移量
	private int startOffset = 0;

	private Bitmap bitmap = null;
	/**
	 * Text width the cached background was last scaled for; a different width makes
	 * getPageInfoBitmap rescale.
	 */
	private float lastTextWidth = 0;
	
	/**
	 * Above this count onDraw switches from dots to a text label; measureWidth applies the same
	 * cap as a literal 6.
	 */
	private static final int MAX_COUNT = 6;
	/**
	 * Reused for the label text and emptied before each build.
	 */
	private StringBuffer strBufferContent;
	
	private ViewFlowListener flowProvider;
	private int currentIndex;

	public CircleFlowIndicator(Context context) {
		super(context);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setPaintColors(Color.WHITE, Color.WHITE);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TypedArray typedarray = context.obtainStyledAttributes(attrs,
				StyleAttrs.CircleFlowIndicator);
		// Styled indices 0 and 1 are the fill and stroke colours; their default -1 is opaque white
		// as an ARGB int. Index 2 is stored as dotSpacing and defaults to the 3dp already set.
		int fillColor = typedarray.getColor(0, -1);
		int strokeColor = typedarray.getColor(1, -1);
		int strokeWidth = typedarray.getInt(2, dotSpacing);
		setPaintColors(fillColor, strokeColor);
		dotSpacing = strokeWidth;
		typedarray.recycle();

	}

	private void setPaintColors(int fillColor, int strokeColor) {
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
	}

	private Paint creatTextPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(AppUtils.spToPxFloat(12.0F));
		paint.setColor(Color.WHITE);
		return paint;
	}
	
	@Override
	public void setColorFilter(ColorFilter colorfilter) {
		colorFilter = colorfilter;
		if (strokePaint != null) {
			strokePaint.setColorFilter(colorFilter);
		}
		if (fillPaint != null) {
			fillPaint.setColorFilter(colorFilter);
		}
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// With no provider, three dots are drawn.
		int count = 3;
		if (flowProvider != null){
			count = flowProvider.getCount();
		}
		if(count <= MAX_COUNT){
			Bitmap temp = BitmapUtils.toBitmap(getContext().getResources().getDrawable(R.drawable.shelf_circle));
			int bg_size_circle = temp.getWidth();
			// Each dot slot is startOffset plus the bitmap width, e.g. with startOffset 0 and a
			// 16px bitmap, dot 2 starts 32px right of the left padding.
			int widthOfItem = startOffset + bg_size_circle;
			
			for (int i = 0; i < count; i++) {
				if(temp != null && !temp.isRecycled()){
					if(i == currentIndex){
						Bitmap temp2 = BitmapUtils.toBitmap(getContext().getResources().getDrawable(R.drawable.shelf_circle_selected));
						int item_x = getPaddingLeft() + i * widthOfItem;
						if(temp2 != null && !temp2.isRecycled()){
							canvas.drawBitmap(temp2, item_x, (getHeight() - temp2.getHeight()) / 2, fillPaint);
						}
					if(textPaint == null){
						textPaint = creatTextPaint();
					}
					String currentIndexStr = currentIndex + 1 + "";//当前页码
					float textWidth = textPaint.measureText(currentIndexStr);
					// The drawn number is currentIndex when there is an extra first page and
					// currentIndex + 1 otherwise. The baseline is the vertical centre of the text
					// box, lowered by the text size, then raised 2dp.
					canvas.drawText((flowProvider != null && flowProvider.hasExtraFirstPage()) ? ""+currentIndex : ""+(currentIndex + 1),
							item_x + (temp.getWidth() - textWidth) / 2,
							(getHeight() - textPaint.getTextSize()) / 2 + textPaint.getTextSize() - AppUtils.dipToPx(2.0F), textPaint);
					}
					else{
						// Unselected dots use strokePaint, so the stroke colour filter applies to
						// them.
						canvas.drawBitmap(temp, getPaddingLeft() + i * widthOfItem, (getHeight() - temp.getHeight()) / 2,strokePaint);
					}
				}
			}
		} else {
			// This branch needs a count above six, which only a provider can supply, so
			// flowProvider is non-null here.
			if(textPaint == null){
				textPaint = creatTextPaint();
			}
			
			String content = "";//当前页/总页数
			if(strBufferContent == null){
				strBufferContent = new StringBuffer("");
			}else{
				int length = strBufferContent.length();
				strBufferContent.delete(0, length);
			}
			// With an extra first page, the label leaves that page out of both numbers, e.g. index
			// 3 of 10 shows 3/9; without one it shows 4/10.
			if(flowProvider.hasExtraFirstPage()){
				//考虑偏移量
				content = strBufferContent.append(currentIndex).append('/').append(count - 1).toString();
			}else{
				content = strBufferContent.append(currentIndex  + 1).append('/').append(count).toString();
			}
			float textWidth = textPaint.measureText(content);
			//居中显示，指示器
			float x = (getWidth() - textWidth) / 2 + getPaddingLeft();
			float y = (getHeight() - textPaint.getTextSize()) / 2 + textPaint.getTextSize() - AppUtils.dipToPx(6.0F)-1;
			
			//获取背景的大小
			Bitmap bitmap = getPageInfoBitmap(textWidth);
			// getPageInfoBitmap returns the cached field, so the checked local and the drawn
			// this.bitmap are the same object.
			if(!BitmapUtils.isBitmapNullOrRecycled(bitmap)){
				// The filter applies only to the background draw and is cleared before the text is
				// drawn, so the label text stays unfiltered.
				textPaint.setColorFilter(colorFilter);
				canvas.drawBitmap(this.bitmap, (getWidth() - this.bitmap.getWidth())/2, getPaddingTop() + AppUtils.dipToPx(1.0F), textPaint);
				textPaint.setColorFilter(null);
			}
			canvas.drawText(content, x, y , textPaint);
		}
	}

	@Override
	public void onSwitched(View view, int s) {
		currentIndex = s;
		invalidate();
	}

	public void setPosition(int s){
		// Unlike onSwitched, no redraw is requested; the new index appears on the next draw.
		currentIndex = s;
	}
	
	@Override
	public void onScrolled(int arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = measureWidth(widthMeasureSpec);
		int measureHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measureWidth, measureHeight);
		
	}

	private int measureWidth(int widthSpecification) {

		int widthSpecificationMode = MeasureSpec.getMode(widthSpecification);
		int widthSpecificationSize = MeasureSpec.getSize(widthSpecification);
		int result = 3;

		if (flowProvider != null) {
			result = flowProvider.getCount();
			if(result > 6){
				result = 6;
			}
		}
		// E.g. 10 pages cap at 6, giving 6 × 19dp + 3dp plus horizontal padding.
		result = getPaddingLeft() + getPaddingRight() + result
				* AppUtils.dipToPx(19.0F) + AppUtils.dipToPx(3.0F);

		// Under AT_MOST the width is clamped to the offered size; EXACTLY and UNSPECIFIED keep the
		// computed value.
		if (widthSpecificationMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, widthSpecificationSize);
		}

		return result;

	}

	private int measureHeight(int heightSpecification) {

		int measureHeight = 0;
		int heightSpecificationMode = MeasureSpec
				.getMode(heightSpecification);
		int heightSpecificationSize = MeasureSpec
				.getSize(heightSpecification);
		if (heightSpecificationMode == MeasureSpec.EXACTLY) {
			measureHeight = heightSpecificationSize;
		} else {
			measureHeight = AppUtils.dipToPx(30.0F);
		}

		return measureHeight;
	}

	public void setFillColor(int i) {
		fillPaint.setColor(i);
		invalidate();
	}

	public void setStrokeColor(int i) {
		strokePaint.setColor(i);
		invalidate();
	}

	@Override
	public void setGetViewFlowListener(ViewFlowListener viewflowlistener) {
		flowProvider = viewflowlistener;
	}

	@Override
	public void setVisibility(int mVisibility) {
		super.setVisibility(mVisibility);
		// Marks the view so the next layout pass measures it again.
		forceLayout();
	}

	public int getCount(){
		// Returns 0 without a provider, whereas drawing and measuring fall back to 3.
		return flowProvider != null ? flowProvider.getCount() : 0;
	}

	private Bitmap getPageInfoBitmap(float textWidth){
		// The drawable's bitmap is loaded only once; later rescales start from the last scaled
		// copy. The new width is the text width plus 12dp, e.g. 40px text where 12dp is 24px gives
		// 64px, and the height is kept.
		if(bitmap == null){
			BitmapDrawable bitmapDrawable = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.bookshelf_pageinfo_bg));
			bitmap = bitmapDrawable.getBitmap();
		}
		if( lastTextWidth != textWidth ){
			lastTextWidth = textWidth;
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)textWidth + AppUtils.dipToPx(12.0F), bitmap.getHeight(), true);
		}
		return bitmap;
	}
	
}
