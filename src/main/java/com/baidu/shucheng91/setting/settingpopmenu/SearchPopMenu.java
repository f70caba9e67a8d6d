/*
 * Shows a search bar in a popup window that slides in from the top, holding a keyword field and a
 * start button. The constructor sets the layout and then wires the views. Clicks on the start
 * button go through SearchPopMenuClickListener to the SearchClickListener given to
 * setClickHandler. Touches that land on the top bar are handed straight to the window, while all
 * other touches take the parent popup's dispatch path.
 */
package com.baidu.shucheng91.setting.settingpopmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.bookread.text.SearchClickListener;
import com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback;
import com.baidu.shucheng91.common.view.WordLimitWatcher;

public class SearchPopMenu extends SettingPopMenu {

	private View topView;
	private SearchPopMenuMiddleView middleView;
	
	private Button searchButton = null;
	private EditText keywordText = null;
	
	/**
	 * Read by SearchPopMenuClickListener on each start button click, so it must be set through
	 * setClickHandler before the button can be pressed.
	 */
	SearchClickListener clickHandler;

	public SearchPopMenu(Context context, boolean fullscreen, PanelTouchCallback panel) {
		super(context, fullscreen, panel);
		
		// The content view has to be set before initViews, since every findWindowView lookup
		// searches this layout.
		setWindowContentView(R.layout.layout_search_popmenu);
		initData();
		initViews();
	}
	
	public void initData() {
	}
	
	public void setClickHandler(SearchClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	public void initViews() {
		getWindow().setType(0);
		
		topView = findWindowView(R.id.top_view);
		
		middleView = (SearchPopMenuMiddleView) findWindowView(R.id.middle_view);
		middleView.setOnClickListener(new SearchPopMenuClickListener(this));
		
		searchButton = (Button) findWindowView(R.id.search_start_button);
		searchButton.setOnClickListener(new SearchPopMenuClickListener(this));
		
		keywordText = (EditText) findWindowView(R.id.keyword_text);
		// The WordLimitWatcher, created with the value 100, is attached only when the account
		// manager enables word limits; otherwise the field gets no watcher.
		if (AccountManager.getInstance().isWordLimitEnabled()){
			keywordText.addTextChangedListener(new WordLimitWatcher(keywordText, 100));
		}
	}
	
	public Button getSearchButton() {
		return searchButton;
	}
	
	public EditText getKeywordText(){
		return keywordText;
	}
	
	/**
	 * The bar is made visible before the slide-in animation starts, so the animation has a visible
	 * view to move.
	 */
	@Override
	protected void onPrepareShow() {
		topView.setVisibility(View.VISIBLE);
		
		Animation anim = createSlideInFromTopAnimation();
		anim.setAnimationListener(new SearchPopMenuAnimationListener(this, topView));
		topView.startAnimation(anim);
	}
	
	@Override
	protected void onPrepareDismiss() {
		topView.setVisibility(View.GONE);
		
		Animation anim = createSlideOutToTopAnimation();
		anim.setAnimationListener(new SearchPopMenuAnimationListener(this, topView));
		topView.startAnimation(anim);
	}
	
	/**
	 * 检测是否是在view的外面
	 * @param view
	 * @param event
	 * @return true: 在view之外
	 */
	private boolean isTouchOutside(View view, MotionEvent event) {
		int[] viewxy = new int[2];
		view.getLocationOnScreen(viewxy);
		int x = viewxy[0];
		int y = viewxy[1];
		
		// Screen position is compared inclusively, so touches exactly on an edge count as inside:
		// a bar at x=0 with width 720 keeps x=720 inside and treats 721 as outside.
		if (event.getX() < x || event.getX() > (x + view.getWidth())) {
			return true;
		}
		
		if (event.getY() < y || event.getY() > (y + view.getHeight())) {
			return true;
		}

		return false;
	}
	
	/**
	 * A touch inside the top bar skips the parent's dispatch and goes directly to the window's
	 * views; anything else goes through the parent popup's handling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(!isTouchOutside(topView, ev)) {
			return getWindow().superDispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
}
