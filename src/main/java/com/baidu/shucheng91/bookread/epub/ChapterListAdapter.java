/*
 * Backs a collapsible chapter tree in a list. Chapters are kept flat in document order, each with
 * a depth. Each row position is mapped to a chapter index by walking the list and skipping the
 * subtree of every chapter that has children but is closed. The code reads isExpanded as "has
 * children" and isSelected as "is open". visibleCount must be seeded through setCount;
 * toggleExpand then adjusts it by the rows a chapter reveals or hides, and selectChapter opens
 * ancestors so the chosen chapter gets a row.
 */
package com.baidu.shucheng91.bookread.epub;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends BaseAdapter implements View.OnClickListener{
	//所要显示的章节
	private List<EpubChapter> chapters = new ArrayList<EpubChapter>();
	//显示text时缩进的距离
	int indent = 20;
	int textColor = Color.DKGRAY;
	
	//当前正在阅读的章节
	int selectedIndex = -1;
	//显示在列表中的章节数量的数量
	int visibleCount = 0;
	private Context context;
	
	/**
	 * Row heights in pixels, converted once at construction from 60dp for depth-1 rows and 50dp
	 * for deeper rows.
	 */
	int rootItemHeight;
	int childItemHeight;
	
	public ChapterListAdapter(Context context) {
		super();
		this.context = context;
		rootItemHeight = AppUtils.dipToPx(60.0F);
		childItemHeight = AppUtils.dipToPx(50.0F);
	}
	
	public void setCount(int count) {
		this.visibleCount = count;
	}

	@Override
	public int getCount() {
		return visibleCount;
	}
	
	/**
	 * Returns the chapter's list row. An index outside chapters clears the selection and returns
	 * -1; otherwise its ancestors are opened first so that the row exists.
	 */
	public int selectChapter(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		
		if ((this.selectedIndex < 0) || (this.selectedIndex >= chapters.size())) {
			this.selectedIndex = -1;
			return -1;
		}
		
		expandAncestors(this.selectedIndex, chapters.get(this.selectedIndex).getDepth());
		
		return getSelectedPosition();
	}

	/**
	 * Finds the parent by scanning back to the nearest earlier chapter with a smaller depth, opens
	 * that parent's own ancestors first by recursion, then opens the parent only if it is closed,
	 * since toggleExpand on an open chapter would close it.
	 */
	private void expandAncestors(int index, int depth) {
		int i = index - 1;
		
		while (i >= 0) {
			if (chapters.get(i).getDepth() < depth) {
				if (i > 0 &&  i < chapters.size() && chapters.get(i).getDepth() > 1)
					expandAncestors(i, chapters.get(i).getDepth());
				if (!chapters.get(i).isSelected())
					toggleExpand(i);
				break;
			}
			
			i--;
		}
	}

	
	public void addChapter(EpubChapter chapter) {
		chapters.add(chapter);
		
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		int chapterIndex = getChapterIndex(position);		
		return chapters.get(chapterIndex);
	}

	@Override
	public long getItemId(int position) {
		return getChapterIndex(position);
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view's id is taken as a row position.
		toggleItem(v.getId());
	}
	
	public boolean toggleItem(int position) {
		int chapterIndex = getChapterIndex(position);
		return toggleExpand(chapterIndex);
	}
	
	/**
	 * A closed chapter without children returns false. Opening adds the rows countExpandedChildren
	 * sees beneath; closing subtracts the same count, which does not depend on the chapter's own
	 * flag, so nested open children keep their state and reappear when reopened.
	 */
	public boolean toggleExpand(int chapterIndex) {
		if (chapterIndex >= chapters.size())
			return false;
		
		if (!chapters.get(chapterIndex).isSelected()) {
			if(!chapters.get(chapterIndex).isExpanded())
				return false;
			chapters.get(chapterIndex).setSelected(true);
			this.visibleCount += countExpandedChildren(chapterIndex, chapters.get(chapterIndex).getDepth());
			this.notifyDataSetChanged();
			Logger.e(visibleCount);
			return true;
		} else {
			chapters.get(chapterIndex).setSelected(false);
			
			this.visibleCount -= countExpandedChildren(chapterIndex, chapters.get(chapterIndex).getDepth());
			this.notifyDataSetChanged();
			return true;
		}
		
	}

	public int getChapterIndex(int position) {//position相当于list的索引，左标从0开始，如position=0返回0；position=1，返回1、2、5、11等等
		int pos = 0;
		int i = 0;
		
		// Example with A (depth 1, has children), A1 and A2 (depth 2) and B (depth 1), A closed:
		// at position 0, i skips A's two descendants to 2, then steps to 3, so position 1 returns
		// B.
		while (pos != position) {
			if(chapters.get(i).isExpanded()&&!chapters.get(i).isSelected()){
				i += countDescendants(i, chapters.get(i).getDepth());
			}
			
			i++;
			pos++;
		}
		
		return i;
	}

	//返回当前章节在列表中的位置，不可见时返回-1
	public int getSelectedPosition() {
		int pos = 0;
		int i = 0;
		
		while (i < selectedIndex) {
			if(chapters.get(i).isExpanded()&&!chapters.get(i).isSelected()){
				i += countDescendants(i, chapters.get(i).getDepth());
			}
			
			i++;
			pos++;
			// A chapter stepped over inside a closed subtree never equals i here.
			if (i == selectedIndex)
				return pos;
		}		
		
		return -1;
	}
	
	//统计该章节展开后在列表中可见的子章节数
	private int countExpandedChildren(int chapterNumber, int depth) {
		// Counts each deeper chapter up to the next one of equal or smaller depth; an open child
		// adds its own visible rows, and any child with children has its subtree stepped over.
		// Example: A open with A1 (closed, two children) and A2 gives 1 for A1, skips two, then 1
		// for A2, so 2.
		int count = 0;

		for (int i = chapterNumber + 1; i < chapters.size(); i++) {
			
			if (chapters.get(i).getDepth() <= depth) {
				break;
			}
			
			count += 1;
			
			if (chapters.get(i).isExpanded() && chapters.get(i).isSelected()) {
				int descendants = countExpandedChildren(i, chapters.get(i).getDepth());
				
				count = count + descendants;
				// Steps over the child's whole subtree so none of its rows are counted again.
				i += countDescendants(i, chapters.get(i).getDepth());
			}else{ 
				if(chapters.get(i).isExpanded()){
					int thisDecendants = countDescendants(i, chapters.get(i).getDepth());
					i += thisDecendants;
				}
			}	
		}
		
		return count;
	}

	//统计该章节下的全部子孙章节数
	private int countDescendants(int chapterNumber, int depth) {
		// Nested subtrees are added whole and then skipped, so no chapter is counted twice; the
		// result is the subtree size whatever the open state.
		int count = 0;

		for (int i = chapterNumber+1; i < chapters.size(); i++) {
			if (chapters.get(i).getDepth() <= depth)
				break;
			
			count++;
			if (chapters.get(i).isExpanded()) {
				int descendants = countDescendants(i, chapters.get(i).getDepth());
				
				count = count + descendants;
				i += descendants;
			}
		}
		
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int chapterIndex = getChapterIndex(position);
		Logger.e(position);
		Logger.e(chapterIndex);
		Logger.e(chapters.size());
		// Indent is 25px per level below the top, so depth 3 gives 50 and, with the base 10, a
		// left padding of 60.
		int text_indent = ((chapters.get(chapterIndex).getDepth() - 1) * 25);

		NdEpubChapterView retView;
		// Both branches build a new view, so a recycled convertView is not reused.
		if (convertView == null) {				
			retView = new NdEpubChapterView(
					context, position);					
			retView.setChapterName(chapters.get(chapterIndex).getTitle());
			retView.setHasChild(chapters.get(chapterIndex).isExpanded());
			retView.setExpanded(chapters.get(chapterIndex).isSelected());
			retView.setClickListener(this);
		} else {
			retView = new NdEpubChapterView(context, position);
			retView.setChapterName(chapters.get(chapterIndex).getTitle());
			retView.setHasChild(chapters.get(chapterIndex).isExpanded());
			retView.setExpanded(chapters.get(chapterIndex).isSelected());
			retView.setClickListener(this);
		}
		// Only the chapter currently being read is tagged and drawn in the highlight colour.
		if(chapterIndex == selectedIndex){
			retView.setTag(new String("selected"));
			retView.setBackgroundResource(R.drawable.list_height_selector);
			retView.setColor(context.getResources().getColor(R.color.red1));
		}else{
			retView.setBackgroundResource(R.drawable.list_selector);
			retView.setColor(context.getResources().getColorStateList(R.color.uniform_list_text_selector));
		}
		retView.setPadding(10 + text_indent, 0, 10, 0);
		retView.setIsChild(chapters.get(chapterIndex).getDepth() > 1);
		if(chapters.get(chapterIndex).getDepth() > 1){
			retView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, childItemHeight));
		}else{
			retView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, rootItemHeight));
		}
		
		return retView;
	}	
}
