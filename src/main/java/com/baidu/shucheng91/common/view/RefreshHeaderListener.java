/*
 * Extends HeaderRefreshListener with a callback for changed page data.
 */
package com.baidu.shucheng91.common.view;

public interface RefreshHeaderListener extends HeaderRefreshListener {
	
	void onPageDataChanged();

}
