/*
 * Builds a ticker-like strip for the linear-scrolling form style: an icon followed by a row or
 * column of single-line HTML text items, one per StyleForm13 entry, with the first entry repeated
 * at the end. onBindData sets up a linear Scroller and reads sizes from resources and the screen
 * width. It then calls createItemView, which builds either the whole strip (createLayout) or a
 * single item (createFormView). Timing, direction and icon come from the first entry. With more
 * than one entry, onDataBound and computeScroll queue message 100 on refreshHandler after
 * animateTimer seconds, and computeScroll shifts contentLayout by the scroller's current offset.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.FormEntity.StyleForm13;
import com.baidu.netprotocol.NdDataConst.AnimateType;
import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.util.AppUtils;

import java.util.ArrayList;

public class StyleLinearScrollingFormView extends FormView{ 
	
	int itemCount;
	private FormEntity formEntity;
	
	LinearLayout contentLayout;
    View contentView;
    private ArrayList<FormEntity.StyleForm>  styleForms;
    AnimateType animateType;
    /**
     * animateTimer is in seconds, since it is multiplied by 1000 for the delay of message 100.
     * itemWidths holds one width per entry plus one for the repeated first entry, and slots stay 0
     * for entries that are not measured.
     */
    int /** 页面显示停留时间 */animateTimer,
        /** 一个屏幕的动画时间 **/animateOneScreenTimer,
        itemHeight,
        /** 水平向的item宽度 */itemWidths[],
        screenWidth,
        paddingLeft,
        reserved;
    /**
     * widthMargin is a third of the screen width and is added to every horizontal item. totalWidth
     * and totalHeight restart from zero on each createLayout call and size the inner layout.
     */
    private int /** 水平向的item宽度 增加的边*/widthMargin, 
        paddingRight,
        totalWidth,totalHeight;

	Scroller scroller;
	IconView iconView;
	
	public StyleLinearScrollingFormView(Context context) {
		super(context);
	}

	public StyleLinearScrollingFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getType() {
		return FormStyle.LINEAR_SCROLLING;
	}

	@Override
	public <E> void onBindData(E data, Bundle extras) {
		
		super.onBindData(data, extras);
		
		scroller = new Scroller(getContext(), new LinearInterpolator());
		itemHeight = (int) getResources().getDimension(R.dimen.style_linear_scrolling_item_height);
		screenWidth = ScreenSize.current().width;
		widthMargin = screenWidth/3;
		paddingLeft = (int) getResources().getDimension(R.dimen.style_linear_scrolling_padding_left);
        paddingRight = (int) getResources().getDimension(R.dimen.style_linear_scrolling_padding_right);
		
		// createLayout reads itemHeight, screenWidth, widthMargin and both paddings, so they must
		// be set before this call.
		contentView = createItemView(data, extras);
        FrameLayout.LayoutParams itemLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT , itemHeight);
     

        contentView.setBackgroundResource(R.drawable.bg_other_style_item_selector);
        
        setItemListView(contentView , itemLayout);
	}

	@Override
	public <E> void onDataBound(E data, Bundle extras) {
		if (data != null) {
    		if (data instanceof FormEntity) {
    			
    		} else if (data instanceof FormEntity.StyleForm) {
    			
    		}
    	}
		// Only a strip with two or more entries is animated. Removing any pending message first
		// keeps at most one refresh queued.
		if (itemCount > 1) {
			if (refreshHandler != null) {
				refreshHandler.removeMessages(100);
				refreshHandler.sendEmptyMessageDelayed(100, animateTimer*1000);
			}
		}
	}

	@Override
	public void clearHolders() {
		super.clearHolders();
	}
	
    private  <E> View createItemView(E data, Bundle extras) {
        // The result stays null when data is null or is neither a FormEntity nor a StyleForm.
        View itemView = null;
        if (data != null) {
            if (data instanceof FormEntity) {
            	
                itemView = createLayout((FormEntity) data, extras);
            } else if (data instanceof FormEntity.StyleForm) {
            	
                itemView = createFormView((FormEntity.StyleForm) data, extras);
            }
        }
        return itemView;
    }
    
    public View createLayout(FormEntity entity, Bundle extras) {
    	
    	formEntity = entity;
    	totalWidth = 0;
    	totalHeight = 0;
    	
    	// The outer row holds the icon at its left, padded by paddingLeft, followed by the inner
    	// content layout.
    	LinearLayout layout = new LinearLayout(getContext());
    	contentLayout = layout;
    	layout.setOrientation(LinearLayout.HORIZONTAL);

    	iconView = new IconView(getContext());
    	iconView.setPadding(paddingLeft, 0, 0, 0);
    	LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	iconLayout.gravity = Gravity.CENTER_VERTICAL;
    	layout.addView(iconView, iconLayout);
    	
    	contentLayout = null;

    	// A new inner layout is made on each call, so views from an earlier bind are not carried
    	// over.
    	if (contentLayout == null) {
    		contentLayout = new LinearLayout(getContext());
    	}
    	
    	// Items are built only for a LINEAR_SCROLLING entity with a non-empty list. Otherwise the
    	// returned row holds just the icon.
    	if (entity != null && entity.style == FormStyle.LINEAR_SCROLLING
    			&& entity.dataItemList != null && !entity.dataItemList.isEmpty()) {
    		View itemView;
    		FormEntity.StyleForm styleForm;
    		FormEntity.StyleForm13 form13 ;
    		TextView itemTextView ;
    		TextPaint textPaint;
    		CharSequence text;
    		
    		styleForms = entity.dataItemList;
        	itemCount = styleForms.size();
        	itemWidths = new int[itemCount+1];// 加1的目的，方便在后期用来拼接
        	// The loop runs itemCount + 1 times and maps the last pass back to entry 0. With three
        	// entries it builds views for 0, 1, 2 and 0 again, so the end of the strip repeats its
        	// start, and the copy's width goes into itemWidths[itemCount].
        	for (int i = 0; i <= itemCount; i++) {
        		int j = i;
        		if(i == itemCount) 	
        			j = 0 ;
        		styleForm = styleForms.get(j);
        		if (styleForm != null){
    	        	if (styleForm instanceof StyleForm13) {
    	        		form13 = (FormEntity.StyleForm13) styleForm;
    	        		if (!TextUtils.isEmpty(form13.left)) {	
    	        			// The cleaned text is written back into the entry itself, so binding
    	        			// changes the StyleForm13 objects.
    	        			String left = form13.left.replace("<>", "");
    	                    form13.left = left;
    	                }	    	        		
    	        		
    		        	// Timing, direction and icon are read only on pass 0. The repeated copy
    		        	// has i equal to itemCount and does not read them again. If entry 0 is not
    		        	// a StyleForm13, animateType keeps its earlier value.
    		        	if (i == 0) {
    		        		animateTimer = form13.animateTimer;// 每屏显示时间
    		        		animateOneScreenTimer = form13.animateOneScreenTimer;
    		        		animateType = form13.animateType;
    		        		setIconView(0);// 加载图标
    		        	}
    		        	
	        			itemView = buildItemView(j ,form13);
	        			
	        			if (itemView != null) {
	                        itemView.setPadding((int) getResources().getDimension(R.dimen.syt_item_padding_left)+itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
	                        
	        				// A click handler is bound only when the entry has no rightHref.
	        				if (TextUtils.isEmpty(form13.rightHref)) {
	                            bindClick(itemView, entity.style, form13);
	                        }
	        				
	        				LinearLayout.LayoutParams itemLayout = null;
	        				if (animateType == AnimateType.TO_LEFT || animateType == AnimateType.TO_RIGHT) {
	        					// This cast relies on buildItemView, which returns a LinearLayout
	        					// whose first child is the TextView.
	        					itemTextView = (TextView) ((ViewGroup)itemView).getChildAt(0);
	        					if (itemTextView != null) {
	        						itemTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	        						itemTextView.setSingleLine(false);
									itemTextView.setLines(1);
			        				
									textPaint =itemTextView.getPaint();
	        						text = itemTextView.getText();
									itemWidths[i] = (int) textPaint.measureText(text, 0, text.length());
									
									
									// Each width is at least the screen width, plus a third of the
									// screen. On a 1080 px screen, 600 px of text gives 1080 + 360
									// = 1440, while 1500 px of text gives 1500 + 360 = 1860.
									itemWidths[i] =  itemWidths[i] > screenWidth ? itemWidths[i] : screenWidth;
									itemWidths[i] = itemWidths[i] + widthMargin;
									
									totalWidth+= itemWidths[i];
	        						itemTextView.getLayoutParams().width = (itemWidths[i]);
	        					}
	        					itemLayout = new LinearLayout.LayoutParams(itemWidths[i], itemHeight);
							} else {
								// Vertical mode stacks full-width rows, so the inner height grows
								// by one item height per built view.
								totalHeight+= itemHeight;
								itemLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
							}
	        				contentLayout.addView(itemView, itemLayout);
	        			}
    	        	} 
    	        }
        	} 
        	// In horizontal mode the inner row gets the exact summed item width and the outer row
        	// gets right padding. Vertical mode instead stretches the inner layout with weight 1
        	// and the summed height.
        	if (animateType == AnimateType.TO_LEFT || animateType == AnimateType.TO_RIGHT) {
        		layout.setPadding(0, 0, paddingRight, 0);
        		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
	        	LinearLayout.LayoutParams subLayout = new LinearLayout.LayoutParams(totalWidth,itemHeight);
	        	layout.addView(contentLayout, subLayout);
			} else {
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams subLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,totalHeight);
				subLayout.weight = 1; 
				layout.addView(contentLayout, subLayout);
			}
    	}
    	
		return layout;
    }
    
	public void setIconView() {
    	if (iconView != null) {
			// This applies only to the horizontal modes, and each call registers one more
			// ScrollingFormLayoutListener on the icon's view tree.
			if (animateType == AnimateType.TO_LEFT || animateType == AnimateType.TO_RIGHT) {
				iconView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollingFormLayoutListener(this));
	        }
		}
    }
    
    /**
	 * 设置图标
	 * 
	 * @param index
	 */
	public void setIconView(int index) {
		// Negative or out-of-range indexes, null entries and entries that are not StyleForm13 are
		// ignored.
		if (index >= 0) {
    		if (styleForms != null && styleForms.size() > index) {
    			FormEntity.StyleForm  styleForm = styleForms.get(index);
    			if (styleForm != null ){
		        	if (styleForm instanceof StyleForm13) {
	        			loadIcon(iconView, ((StyleForm13) styleForm).leftIcon);
    	        	} 
    	        }
    		}
    	}
    }
    
    @Override
    public void computeScroll() {
    	super.computeScroll();
		if (scroller == null) {
			return;
		}
		
		// computeScrollOffset returns true on every frame of a running scroll, including the frame
		// on which it finishes, so the isFinished branch runs once per scroll.
		if (scroller.computeScrollOffset()) {
			if (contentLayout != null) {
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();
				
				// The scroller position is negated: a scroller x of 200 gives scrollX -200, which
				// draws the content 200 px right of its start.
				contentLayout.scrollTo(-x, -y);
				// Asks for another frame, so computeScroll keeps running until the scroll ends.
				postInvalidate();
			}
			
			if (scroller.isFinished()) {
				if (refreshHandler != null) {
					refreshHandler.removeMessages(100);
					refreshHandler.sendEmptyMessageDelayed(100, animateTimer*1000);
				}
			}
		}
	}
    
    
    public  View createFormView(FormEntity.StyleForm data, Bundle extras) {
    	View itemView = null;
        // extras must not be null. Its data_index value is passed on to buildItemView.
        int index  = extras.getInt("data_index");
    	if (data != null ){
    		if (data instanceof FormEntity.StyleForm13) {
    			itemView = buildItemView(index ,(FormEntity.StyleForm13) data);
            } 
        }
        return itemView;
    }
    
	/**
	 * Returns null for a null entry. Otherwise it returns a vertically centred row whose first
	 * child is the TextView that createLayout measures.
	 */
	private View buildItemView(int dataIndex , FormEntity.StyleForm13 extras) {
        LinearLayout itemLayout = null;
        if (extras != null) {
        	itemLayout = new LinearLayout (this.getContext());
        	int padding = (int) getResources().getDimension(R.dimen.syt_padding_right);
        	itemLayout.setPadding(0, itemLayout.getPaddingTop(), padding, itemLayout.getPaddingBottom());
        	itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        	
        	TextView itemTextView = new TextView(this.getContext());
            // left
            if (!TextUtils.isEmpty(extras.left)) {
            	// The left text is trimmed and parsed as HTML, so markup becomes styled spans.
            	// Empty text leaves the view blank.
            	itemTextView.setText(Html.fromHtml(extras.left.trim()));
            }
            
            itemTextView.setGravity(Gravity.CENTER_VERTICAL);
            itemTextView.setTextColor(getResources().getColorStateList(R.color.blue2));
            // The size 14 is in scaled pixels, the default unit of setTextSize.
            itemTextView.setTextSize(14);
            itemTextView.setSingleLine(true);
            itemLayout.addView(itemTextView);
            itemLayout.setOnTouchListener(new PressTouchListener(this));
        }
        return itemLayout;
    }
	
    private void loadIcon(IconView iconView, String url) {
    	// No icon is loaded until both the icon view and drawablePullover exist.
    	if (iconView == null || drawablePullover == null) {
			return;
		} 
    	iconView.setDrawablePullover(drawablePullover);
    	// The icon is shown as a 30 dp square.
    	int pRW = AppUtils.dipToPx(30);
		iconView.setIconShape(pRW , pRW);
		iconView.setIcon(url);
    }
    
	@Override
	public View findViewAt(int x, int y) {
		View view = null;
		if (formEntity == null) {
		} else if (formEntity.rowCol > 1) {
			view = contentLayout;
			// Descends from contentLayout one level at a time, subtracting each view's left and
			// top to move x and y into its own coordinates. It stops when no view is hit or a
			// non-group view is reached, so x and y start in the coordinates of contentLayout's
			// parent.
			while (view != null && view instanceof ViewGroup) {
				x -= view.getLeft();
				y -= view.getTop();
				view = findChildAt(view, x, y);
			}
		} else {
			// When rowCol is 1 or less, only direct children are tested, and the whole content
			// view is returned when none contains the point.
			view = findChildAt(contentLayout, x, y);
			if (view == null) {
				view = contentView;
			}
		}
		return view;
	}
	
	/**
	 * Message 100 is posted here by onDataBound and computeScroll after animateTimer seconds.
	 */
	Handler refreshHandler = new ScrollHandler(this);
    
}
