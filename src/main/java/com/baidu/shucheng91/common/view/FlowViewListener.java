/*
 * Adapts a PagerLayout to ViewFlowListener so an indicator can read the layout's page count; it
 * always reports no extra first page.
 */
package com.baidu.shucheng91.common.view;

import com.baidu.shucheng91.common.widget.ViewFlowListener;

class FlowViewListener implements ViewFlowListener
{

    final PagerLayout pagerLayout;

    FlowViewListener(PagerLayout pagerlayout)
    {
		pagerLayout = pagerlayout;
	}

    @Override
    public boolean hasExtraFirstPage()
    {
        return false;
    }

    @Override
    public int getCount()
    {
        return pagerLayout.getCount();
    }
}
