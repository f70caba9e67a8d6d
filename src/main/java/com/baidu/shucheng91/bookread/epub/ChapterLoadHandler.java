/*
 * Runs after the chapters are loaded to set up paging and restore the reading position on the
 * activity. Top-level chapters are counted and grouped into pages of 20, and the page bar shows
 * only when there are more than 20. The last reading record for the book's file is then looked up
 * to pick the chapter index and its page. Errors from that lookup are logged and skipped, so the
 * list is refreshed and the content shown either way.
 */
package com.baidu.shucheng91.bookread.epub;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.nd.android.pandareaderlib.util.Logger;

class ChapterLoadHandler extends Handler
{

    final EpubInfoActivity activity;

    ChapterLoadHandler(EpubInfoActivity epubinfoactivity)
    {
        super();
        activity = epubinfoactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
    	{
	        activity.chapterCount = 0;
	        int i = activity.book == null || activity.book.getChapters() == null ? 0 : activity.book.getChapters().size();
	        for(int j = 0; j < i; j++)
	        {
	            if(((EpubChapter)activity.book.getChapters().get(j)).getDepth() != 1)
	                continue;
	            //每20个一级章节为一页，记录每页起始章节的索引
	            if(activity.chapterCount % 20 == 0)
	                activity.pageOffsets.add(Integer.valueOf(j));
	            activity.chapterCount++;
	        }
	
	        if(activity.chapterCount > 20)
	            activity.floorLayout.setVisibility(View.VISIBLE);
	        else
	            activity.floorLayout.setVisibility(View.GONE);
	        
	        ReadingRecordDb readrecord = null;
	        Cursor cursor = null;
	        
	        try{
	        	readrecord = new ReadingRecordDb();
	            readrecord.initDatabase();
	            cursor = readrecord.queryHistoryByFile(activity.book.getAbsolutePath());
	
	            // Column 8 is taken as a path whose last segment must end a chapter title, and
	            // column 9 must equal that chapter's index; both have to agree for a match.
	            if(cursor != null && cursor.getCount() >= 1)
	            {
	                cursor.moveToFirst();
	                String cursor_title = cursor.getString(8);
	                String cursor_title2 = cursor_title.substring(cursor_title.lastIndexOf('/') + 1);
	                int cursor_index = cursor.getInt(9);
	                for(int i1 = 0; i1 < activity.book.getChapters().size(); i1++)
	                {
	                    String ss = ((EpubChapter)activity.book.getChapters().get(i1)).getTitle();
	                    if(!ss.endsWith(cursor_title2) || i1 != cursor_index)
	                        continue;
	                    activity.chapterIndex = i1;
	                    if(activity.pageOffsets.size() > 1)
	                    {
	                        activity.currentPage = activity.pageOffsets.size() - 1;
	                        // Steps back from the last page to the first whose starting index is
	                        // at or below the chapter, then adds one; with offsets 0, 40, 85 and
	                        // chapter 50 it stops at 1 and stores 2.
	                        for(; activity.chapterIndex < ((Integer)activity.pageOffsets.get(activity.currentPage)).intValue() && activity.currentPage >= 0; activity.currentPage--);
	                        activity.currentPage++;
	                    }
	                    break;
	                }
	
	            }
	        }
	        catch(Exception exception)
	        {
	        	Logger.e(exception);
	        }
	        finally
	        {
	            // Closed in finally so the cursor and database are released even when the lookup
	            // throws.
	            if(cursor != null && !cursor.isClosed())
	                cursor.close();
	            if(readrecord != null && readrecord.isDatabaseOpen())
	            	readrecord.closeDatabase();
	        }
	        activity.updatePageInfo(activity.currentPage);
	        activity.refreshList(true);
	        activity.setContentState(0);
	        activity.selectFirstTab(0);
    	}
        return;
    }
}
