/*
 * Turns a ChapterInfo array into list rows, each an ROChapterItem whose price label, colours and
 * download indicator reflect selection, purchase state and the download queue. getView reuses a
 * recycled row unless that row is tagged as selected, then hands everything to the static
 * bindItem. Purchase state comes from the id set given to setPurchasedIds.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Set;

public class ChapterListAdapter extends BaseAdapter {
	
	/**
	 * Holds the ids of purchased chapters. A chapter id or a novelBkCrid in this set marks a row
	 * purchased, and null means nothing is purchased.
	 */
	private Set<String> purchasedIds;
	private int itemHeight = 60;
	/**
	 * Loaded once at class initialisation, so ApplicationInit.appContext must be set before the
	 * class is first used.
	 */
	private static String freeLabel = ApplicationInit.appContext.getString(R.string.free);
	private static String subscribeLabel = ApplicationInit.appContext.getString(R.string.label_subscribemanager);
	private static String purchasedLabel = ApplicationInit.appContext.getString(R.string.chapter_purchased);
	
	private int selectedIndex;
	private Context context;
	private ChapterInfo[] chapters;
	private ChapterSelectListener listener;

	public ChapterListAdapter(Context context, ChapterInfo[] chapters, int selectedIndex, ChapterSelectListener listener) {
		this.context = context;
		this.chapters = chapters;
		this.selectedIndex = selectedIndex;
		this.listener = listener;
		itemHeight = AppUtils.dipToPx(60.0F);
	}
	
	public void setPurchasedIds(Set<String> purchasedIds) {
		this.purchasedIds = purchasedIds;
	}

	@Override
	public int getCount() {
		return chapters == null ? 0 : chapters.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ChapterInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private View createItemView(int position, View convertView) {
		ROChapterItem itemView = null;
		// A row tagged "selected" is never recycled; a fresh item sized to the dip-converted
		// height is created instead.
		if (convertView != null && convertView instanceof ROChapterItem && (convertView.getTag() == null || !((String)convertView.getTag()).equals("selected"))) {
			itemView = (ROChapterItem)convertView;
		} else {
			itemView = new ROChapterItem(context);
			itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}

		// There is no bounds check; position must stay below getCount, which is zero when chapters
		// is null.
		ChapterInfo chapter = chapters[position];
		bindItem(position, chapter, itemView, isPurchased(chapter), selectedIndex == position, listener);
		return itemView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView);
	}
	
	private boolean isPurchased(ChapterInfo chapter) {
		return (purchasedIds != null && chapter != null && 
				(purchasedIds.contains(chapter.getChapterId()) ||
				 purchasedIds.contains(chapter.getNovelBkCrid())));
	}

	public static void bindItem(int position, ChapterInfo chapter, ROChapterItem itemView, boolean purchased, boolean selected, ChapterSelectListener listener) {
		if (chapter != null && itemView != null) {
			itemView.setChapterName(chapter.getChapterName());
			itemView.setId(position);
			itemView.setItemId(chapter.getNovelBkCrid());
			// Cleared first because a recycled row may still hold a listener from an earlier
			// chapter; only the waiting branch sets a new one.
			itemView.setWaittingClickListener(null);
			
			int coin = chapter.getCoin();
			boolean licensed = chapter.isLicensed();		
			
			String str = null;
			
			itemView.setCoinOriginal("");		
			
			// Selected rows get the red highlight and the tag that stops getView from recycling
			// them. Other rows reset every text colour and the background, since a recycled view
			// may carry another row's styling.
			if (selected) {
				itemView.setTag(new String("selected"));
				itemView.setColor(ApplicationInit.appContext.getResources().getColor(R.color.red1));
			} else {
				itemView.setTag(null);
				itemView.chapterNameView.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.black1));
				itemView.coinOriginalView.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.gray1));
				itemView.priceView.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.gray1));
				itemView.setBackgroundResource(R.drawable.list_selector);
			}
			
			// Label order: a chapter file already present with no tracked download state shows the
			// subscribed label. After that come a queued download, then purchased, then free, and
			// finally the coin price.
			if (!TextUtils.isEmpty(ChapterListManager.getChapterFilePath(chapter))
					&& !DownloadTaskManager.containsState(DownloadTaskManager.buildKey(chapter.getNovelBkCrid(), chapter.getChapterName()))) {
				str = subscribeLabel;
				itemView.setCoinVisibility(View.GONE);
				itemView.setHintDownloadVisibility(View.GONE);
				itemView.setWaittingDownloadVisibility(View.GONE);
			} else if (DownloadTaskManager.isTaskAlive() && (!chapter.isLicensed() || (UserInfoManager.getCurrentUserInfo() != null && purchased)) 
					&& DownloadTaskManager.containsChapter(chapter)) {		
				// This branch applies only while a download task runs and the chapter is free or
				// bought by a logged-in user. The indicator shows the stored progress for this
				// chapter's key.
				str = "";
				itemView.setCoinVisibility(View.GONE);
				itemView.setHintDownloadVisibility(View.GONE);
				itemView.setWaittingDownloadVisibility(View.VISIBLE);
				itemView.setWaittingPercent(DownloadTaskManager.getState(DownloadTaskManager.buildKey(chapter.getNovelBkCrid(), chapter.getChapterName())));
				itemView.setWaittingClickListener(listener != null ? new ChapterWaitClickListener(listener, itemView, chapter) : null);
			} else if (UserInfoManager.getCurrentUserInfo() != null && purchased) {
				str = purchasedLabel;
				itemView.setCoinVisibility(View.GONE);
				itemView.setHintDownloadVisibility(View.GONE);
				itemView.setWaittingDownloadVisibility(View.GONE);
			} else if (!licensed) {
				str = freeLabel;
				itemView.setCoinVisibility(View.GONE);
				itemView.setHintDownloadVisibility(View.GONE);
				itemView.setWaittingDownloadVisibility(View.GONE);
			} else {
				// Single-digit prices get two trailing spaces: coin 5 becomes "5  ", while coin 12
				// stays "12".
				str = new StringBuilder().append(coin).append(coin / 10 == 0 ? "  " : "").toString();
				if(chapter.getGiftType() == 1){
					itemView.setGiftCoin();
				}
				
				// A licensed chapter priced at zero hides the coin and shows the download hint
				// instead.
				itemView.setCoinVisibility(coin == 0 ? View.GONE : View.VISIBLE);	
				itemView.setHintDownloadVisibility(coin == 0 ? View.VISIBLE : View.GONE);
				itemView.setWaittingDownloadVisibility(View.GONE);
				
				int coinOriginal = 0;
				// A missing or non-numeric original price leaves coinOriginal at 0, so it is shown
				// whenever coin is non-zero; for example, coin 8 with original "10" shows "10".
				try {
					coinOriginal = Integer.parseInt(chapter.getCoinOriginal());
				} catch (Exception e) {
					Logger.debugException(e);
				}
				if (coinOriginal != coin) {
					itemView.setCoinOriginal(chapter.getCoinOriginal());
				}
			}
			
			itemView.setChapterPrice(str);
		}
	}

	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
	}
}
