/*
 * Wraps a PagerAdapter so a ViewPager can loop through its pages. When looping is on and there are
 * at least two pages, it reports 2000 times the real count and starts in the middle. Each wrapper
 * position is mapped back with modulo before item creation and destruction are delegated to the
 * inner adapter. The constructor registers an observer on the inner adapter, so the inner
 * adapter's changes are announced again by the wrapper.
 */
package com.baidu.shucheng91.common.view;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerAdapterObservers;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.wx.pagerlib.adapter.BasePagerAdapter;

/**
 * 
 *内部封装的adapter做一层扩展
 */
class PagerAdapterWrapper extends BasePagerAdapter
{

	private PagerAdapter adapter;
	private DataSetObserver observer = new InfinitePagerAdapterObserver(this);
	private boolean looping;
	
	public PagerAdapterWrapper(PagerAdapter adapter,boolean looping)
	{
		this.adapter = adapter;
		PagerAdapterObservers.register(this.adapter, observer);
		this.looping = looping; //是否是循环的
	}
	
	private boolean isLoopEnabled() {
		// One page never loops, so its count stays 1 and positions pass through unchanged.
		return looping && getRealCount() > 1;
	}
	
	int getRealCount() {
		return adapter.getCount();
	}
    
	//循环时放大页数，以便可以来回滑动
	@Override
	public int getCount() {
		// E.g. 5 real pages give 10000 wrapper positions.
		return isLoopEnabled() ? getRealCount() * 2000 : getRealCount();
	}
	
	//循环时从中间开始
	int getStartPosition()
	{
		// The count is always a multiple of the real count, so the middle maps to real page 0,
		// e.g. 5000 % 5 = 0.
		return isLoopEnabled() ? getCount() / 2 : 0;
	}
	
	@Override
	public int getItemPosition(Object view_or_object){
		return adapter.getItemPosition(view_or_object);
	}
	
	@Override
	public boolean isViewFromObject(View view,Object object) {
		return adapter.isViewFromObject(view,object);
	}
	
	//把包装过的计算出正确的位置
	int toRealPosition(int position_in_wrapper) {
		if(isLoopEnabled())
		{
			// E.g. with 5 real pages, wrapper position 5003 maps to page 3.
			return position_in_wrapper % getRealCount();
		}
		else
		{
			return position_in_wrapper;
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup viewgroup,int position_in_wrapper) {
		return adapter.instantiateItem(viewgroup, toRealPosition(position_in_wrapper));
	}
	
	@Override
	public void destroyItem(ViewGroup viewgroup,int position_in_wrapper,Object object) {
		adapter.destroyItem(viewgroup, toRealPosition(position_in_wrapper), object);
	}

	@Override
	public int getPageId(int position_in_wrapper)
	{
		// Ids are wrapper positions, so two slots showing the same real page still get distinct
		// ids.
		return position_in_wrapper;
	}

}
