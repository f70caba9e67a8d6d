/*
 * Builds a drop-down menu of icon-and-text rows for an Activity, attaches it hidden to the
 * Activity's content view, and then toggles it with show and hide. The constructor inflates the
 * layout and creates one TextView per index from the three parallel arrays. The ready flag, set
 * once building finishes, gates the later calls. The owning Activity can pass touch events to
 * handleOutsideTouch so that a tap outside the item container closes the menu.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.wx.pagerlib.statusbar.StatusBarTinter;

/**
 * @abstract 通用弹出菜单
 */
public class CommonMenu {
	/**
	 * Set true at the end of buildItems. show, hide, setItemPadding and handleOutsideTouch do
	 * nothing while it is false.
	 */
	private boolean ready = false;//资源准备是否完毕
	private View menuView;//菜单视图
	private int itemCount = 0;//菜单项个数
	/**
	 * Rows are in the order of the input arrays, so an index here matches the index passed to the
	 * constructor.
	 */
	private TextView[] menuItems;//菜单项
	/**
	 * 构造，创建菜单
	 * @param aty 所属Activity
	 * @param stringIds 菜单文字
	 * @param stringArrayIds 菜单图标
	 * @param listeners 菜单监听
	 */
	public CommonMenu(Activity aty, int[] stringIds, int[] stringArrayIds, View.OnClickListener[] listeners){
		if(aty == null || stringIds.length != stringArrayIds.length || stringArrayIds.length != listeners.length){
			ready = false;
		}
		// buildItems reads stringArrayIds and listeners at the same indexes as stringIds, so each
		// needs at least this many entries.
		this.itemCount = stringIds.length;
		buildItems(aty, stringIds, stringArrayIds, listeners);
	}
	
	private void buildItems(Activity aty, int[] stringIds, int[] stringArrayIds, View.OnClickListener[] listeners){
		// 初始化menu容器
		menuView = View.inflate(aty, R.layout.common_menu, null);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.RIGHT | Gravity.TOP;
		// The fade animation starts while the view is still GONE; show loads it and starts it
		// again when the menu appears.
		Animation animation = AnimationUtils.loadAnimation(aty, R.anim.fade_in_syn);
		menuView.startAnimation(animation);
		menuView.setVisibility(View.GONE);
		aty.addContentView(menuView, lp1);
		
		menuItems = new TextView[itemCount];
		
		// With status bar tinting on, the blank view above the items is made taller by the status
		// bar height.
		if(StatusBarTinter.isTintEnabled()){
			View vBlank = menuView.findViewById(R.id.common_menu_blank);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vBlank.getLayoutParams();
			lp.height += StatusBarTinter.getStatusBarHeight(aty.getResources());
		}
		
		LinearLayout contain = (LinearLayout)menuView.findViewById(R.id.common_menu_contain);
		LinearLayout.LayoutParams lpFirst = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the first row gets a 6 dp top margin, and every row has weight 1.
		lpFirst.setMargins(0, AppUtils.dipToPx(6.0F), 0, 0);
		lpFirst.weight = 1;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		for(int i=0; i<itemCount; i++){
			TextView item = new TextView(aty);
			item.setGravity(Gravity.CENTER);
			item.setOnClickListener(listeners[i]);
			item.setBackgroundResource(R.drawable.common_menu_selector);
			item.setTextColor(aty.getResources().getColor(R.color.black1));
			item.setText(stringIds[i]);
			// The icon resource goes on the left of the text; the 0 values leave the other sides
			// empty.
			item.setCompoundDrawablesWithIntrinsicBounds(stringArrayIds[i], 0, 0, 0);
			item.setCompoundDrawablePadding(AppUtils.dipToPx(10.0F));
			item.setPadding(AppUtils.dipToPx(17.0F), AppUtils.dipToPx(7.0F), AppUtils.dipToPx(17.0F), AppUtils.dipToPx(7.0F));
			if(i == 0){
				contain.addView(item, lpFirst);
			} else {
				contain.addView(item, lp);
			}
			menuItems[i] = item;
		}
		ready = true;
	}
	
	/**
	 * 是否正在显示菜单
	 * @return 显示状态
	 */
	public boolean isShowing(){
		// Not gated by ready; reads menuView directly.
		return menuView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 设置菜单项的边距
	 * @param index 菜单索引
	 * @param left 左边距
	 * @param top 上边距
	 * @param right 右边距
	 * @param bottom 底边距
	 */
	public void setItemPadding(int index, int left, int top, int right, int bottom){
		if(!ready || menuView == null){
			return;
		}
		// index must be in 0 to itemCount - 1.
		menuItems[index].setPadding(left, top, right, bottom);
	}
	
	/**
	 * 显示菜单
	 * @param activity 所属Activity
	 */
	public void show(Activity activity){
		if(!ready || menuView == null){
			return;
		}
		// The activity argument is used only to load the fade-in animation.
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_syn);
		menuView.startAnimation(animation);
		menuView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏菜单
	 */
	public void hide(){
		if(!ready || menuView == null){
			return;
		}
		// Hiding has no animation.
		menuView.setVisibility(View.GONE);
	}
	
	/**
	 * 点击外部区域隐藏菜单
	 * @param event 触摸事件
	 * @return 是否因点击外部区域隐藏了菜单
	 */
	public boolean handleOutsideTouch(MotionEvent event){
		if(!ready || menuView == null){
			return false;
		}
		
		if(menuView != null && menuView.getVisibility() == View.VISIBLE){
			View contain = menuView.findViewById(R.id.common_menu_contain);
			int[] location = new int[2];
			// X is compared with the container's left and right within its parent, and Y with its
			// on-screen top. For example, a container at screen y 200 with height 300 keeps
			// touches with y from 200 to 500; any y outside that hides the menu and returns true.
			contain.getLocationOnScreen(location);
			if(event.getX() < contain.getLeft() || event.getX() > contain.getRight()
					|| event.getY() < location[1] || event.getY() > location[1] + contain.getHeight()){
				hide();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取菜单大小
	 * @return 菜单大小
	 */
	public int getItemCount(){
		return itemCount;
	}
	
}
