/*
 * Row view for one EPUB chapter: a horizontal LinearLayout holding an expand marker followed by
 * the chapter title. Only the constructor taking an id creates those two child views, and every
 * setter here relies on them. The marker starts hidden and unclickable: setHasChild shows or hides
 * it, setExpanded swaps its background between the expanded and collapsed tree drawables, and
 * setClickListener attaches a listener to the marker alone. The title takes the remaining width
 * with weight 1 and wraps to two lines, or one for child rows. Each setColor call reapplies the
 * skin colour filter after changing the text colour.
 */
package com.baidu.shucheng91.bookread.epub;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.skin.SkinColorFilter;

public class NdEpubChapterView extends LinearLayout {
	private TextView chapterNameView = null;
	private TextView expandView = null;
	
	public NdEpubChapterView(Context context){
		super(context);
	}
	public NdEpubChapterView(Context context, int id){
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		
		expandView = new TextView(context);
		// The given id goes on the expand marker, not on the row itself.
		expandView.setId(id);
		// The marker has no background until setExpanded picks one of the two tree drawables.
		expandView.setBackgroundDrawable(null);
		expandView.setVisibility(View.GONE);
		expandView.setClickable(false);
		expandView.setPadding(0, 0, 0, 0);
		
		addView(expandView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		chapterNameView = new TextView(context);
		chapterNameView.setTextSize(17);
		chapterNameView.setTextColor(Color.BLACK);
		chapterNameView.setClickable(false);
		chapterNameView.setMaxLines(2);
		chapterNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		chapterNameView.setGravity(Gravity.CENTER_VERTICAL);
		chapterNameView.setBackgroundDrawable(null);

		
		// The skin filter is applied once here to the default black text; setColor applies it
		// again after each colour change.
		SkinColorFilter.getInstance().applyToView(chapterNameView, false);
		
		addView(chapterNameView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.MATCH_PARENT, (float)1));
	}
	public NdEpubChapterView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void setChapterName(String chapterName){
		chapterNameView.setText(chapterName);
	}
	public void setClickListener(View.OnClickListener listener){
		expandView.setOnClickListener(listener);
	}
	public void setHasChild(boolean hasChild){
		if(hasChild){
			expandView.setVisibility(View.VISIBLE);
		}else{
			expandView.setVisibility(View.GONE);
		}
	}
	public void setIsChild(boolean isChild){
		if(isChild){
			// Child rows are limited to one line, top-level rows to two.
			chapterNameView.setSingleLine();
		}else{
			chapterNameView.setMaxLines(2);
		}
	}
	public void setExpanded(boolean expanded){
		expandView.setBackgroundResource(expanded? R.drawable.tree_expanded: R.drawable.tree_unexpanded);
	}
	public void setColor(int color){
		chapterNameView.setTextColor(color);
		SkinColorFilter.getInstance().applyToView(chapterNameView,false);
	}
	public void setColor(ColorStateList color){
		chapterNameView.setTextColor(color);
		SkinColorFilter.getInstance().applyToView(chapterNameView,false);
	}
	
}
