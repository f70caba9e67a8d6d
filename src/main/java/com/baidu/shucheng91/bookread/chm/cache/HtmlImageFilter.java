/*
 * Accepts a CHM entry only when its file name ends with one of the suffixes in the HTML or image
 * suffix resource arrays; CHMAdapterCache applies it when the reader offers no index file.
 */
package com.baidu.shucheng91.bookread.chm.cache;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.parser.chm.EntryFilter;

final class HtmlImageFilter extends EntryFilter 
{	
	@Override
	public boolean accept(String fileName) 
	{
		return AppUtils.endsWithAnySuffix(fileName, R.array.fileEndingHTML) ||
			AppUtils.endsWithAnySuffix(fileName, R.array.fileEndingImage);
	}
}
