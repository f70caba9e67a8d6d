/*
 * Builds one shelf list row by inflating a layout and caching its cover, name, subtitle, update
 * button, update time, divider and selection icon, then exposes setters that write straight to
 * those child views. Cover calls go to the BookCoverImageView, whose title and shade settings show
 * at its next draw.
 */
package com.baidu.shucheng.ui.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;

public class NewBookListStyleView extends LinearLayout {
	
	private BookCoverImageView coverView;
	private TextView nameView;
	private TextView subtitleView;
	private Button updateButton;
	private TextView updateTimeView;
	private View dividerView;
	private ImageView selectIcon;

	public NewBookListStyleView(Context context) {
		super(context);
		initViews();
	}

	public NewBookListStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Child lookups happen once here; every setter relies on these fields being non-null, so the
	 * inflated layout must contain all seven ids.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_liststyle_item, this, true);
		coverView = (BookCoverImageView) findViewById(R.id.bookshelf_item_bookcover);
		nameView = (TextView) findViewById(R.id.bookshelf_item_bookname);
		subtitleView = (TextView) findViewById(R.id.bookshelf_item_subtitle);
		updateButton = (Button) findViewById(R.id.bookshelf_item_update);
		updateTimeView = (TextView) findViewById(R.id.bookshelf_item_update_time);
		dividerView = findViewById(R.id.bookshelf_item_divider);
		selectIcon = (ImageView) findViewById(R.id.btn_sel);
	}
	
	public void setDividerVisible(boolean visible) {
		dividerView.setVisibility(visible ?  View.VISIBLE :  View.GONE );
	}
	
	/**
	 * Unlike the grid cell, this only toggles the icon and leaves the cover's pressed look alone.
	 */
	public void setSelStatus(boolean bShow , boolean bOpertionAll) {
		selectIcon.setVisibility(bShow ?  View.VISIBLE :  View.GONE );
		selectIcon.setSelected(bOpertionAll);
	}
	
	/**
	 * The update button and its time label always show or hide together.
	 */
	public void setIsExistUpdate(boolean isExistUpdate){
			updateButton.setVisibility(isExistUpdate?View.VISIBLE:View.GONE);
			updateTimeView.setVisibility(isExistUpdate?View.VISIBLE:View.GONE);
	}
	
	public void setUpdateTime(String time){
		updateTimeView.setText(time);
	}
	
	public void setSubTitle(String text){
		subtitleView.setText(text);
	}
	
	public void setBookName(String text, boolean hasNoRead){
		// Clears any compound drawables on the name before setting the text, so no icon stays
		// beside the name.
		nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,null,null);
		nameView.setText(text);
	}
	
	public void setCoverImageView(Bitmap bm){
		coverView.setImageBitmap(bm);
	}
	
	public void setCoverImageView(Drawable d){
		coverView.setImageDrawable(d);
	}
	
	public void setCoverImageView(int id){
		coverView.setImageResource(id);
	}
	
	public void setCoverBorderVisible(boolean visible){
		coverView.setShadowVisible(visible);
	}
	
	/**
	 * Turns the cover title on with the given text and style; clearDefaultCoverName only turns it
	 * off and keeps the text.
	 */
	public void setDefaultCoverName(String text,int type){
		coverView.setCoverTextVisible(true);
		coverView.setCoverText(text);
		coverView.setCoverTextType(type);
	}
	
	public void clearDefaultCoverName(){
		coverView.setCoverTextVisible(false);
	}

}
