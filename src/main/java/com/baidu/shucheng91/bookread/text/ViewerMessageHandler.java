/*
 * Dispatches reader UI messages for TextViewerActivity by msg.what: chapter turns, search and
 * setting panels, black-layer handling, highlight resets and three note popups. The add-note popup
 * (109) and edit-note popup (110) sit above the selected lines, or flip below them when they would
 * reach into the status bar. The tips popup (111) shows one stored note loaded from
 * ReadingRecordDb. Each popup is stored on the activity, existing ones are dismissed before a new
 * one is built, and the wired listeners receive this handler to reach the activity.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.FeatureFlags;
import com.baidu.shucheng91.common.ScreenInfo;
import com.baidu.shucheng91.common.StatusBar;
import com.baidu.shucheng91.common.text.BookIdConverter;
import com.baidu.shucheng91.favorite.BookNoteEditListActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.LogUtils;

class ViewerMessageHandler extends Handler {
	final TextViewerActivity activity;

	ViewerMessageHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// Messages that arrive while the activity is not resumed are dropped.
		if (!activity.resumed)
			return;
		// In touchMode 2 every message is discarded, and only noting is switched off.
		if (activity.touchMode == 2) {
			activity.textDraw.setNoting(false);
			return;
		}

		// Read once for all cases; only the two popup cases use it, to turn the font size into a
		// line height in pixels.
		final float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
		switch (msg.what) {
		case 1:
			// While TTS is active, the chapter end page is shown instead of turning the chapter.
			if (activity.isListening()) {
				activity.showJumpPage(1);
				activity.textDraw.resetHighlight();
				return;
			}
			// Next chapter is refused while text is being selected or the waiting view is up; only
			// the highlight is cleared then.
			if (activity.textDraw.isSelecting() || activity.isWaitingShown()) {
				activity.textDraw.resetHighlight();
				return;
			}
			activity.nextChapter(activity.autoScrolling, true, 0, true, false);
			break;
		// Opens the search panel unless the black layer covers the page.
		case 4:
			if (activity.isBlackLayerShown()) {
				return;
			}
			activity.showSearchPanel();
			break;
		// While the black layer shows, this message only hides it; otherwise the setting menu
		// opens if it exists and is not already showing.
		case 2:
			if (activity.isBlackLayerShown()) {
				activity.hideBlackLayer();
				return;
			}
			if (activity.settingMenu != null && !activity.settingMenu.isShowing()) {
				activity.showSettingMenu();
			}
			break;
		// Previous chapter, with the same listening, selecting and waiting checks as the
		// next-chapter case.
		case 5:
			if (activity.isListening()) {
				activity.showJumpPage(5);
				activity.textDraw.resetHighlight();
				return;
			}
			if ((activity.textDraw != null) && (!activity.textDraw.isSelecting())
					&& (!activity.isWaitingShown())) {
				activity.prevChapter(true, true, true, false);
			} else {
				activity.textDraw.resetHighlight();
				return;
			}
			break;
		// Codes -1 and -5 only clear the highlight, and -4 only hides the black layer when it is
		// shown.
		case -1:
			activity.textDraw.resetHighlight();
			break;
		case -4:
			if (activity.isBlackLayerShown()) {
				activity.hideBlackLayer();
				return;
			}
			break;
		case -5:
			activity.textDraw.resetHighlight();
			break;

		// Add-note popup for the current selection: the buttons get listeners holding this
		// handler, and the popup is placed relative to the selected lines.
		case 109: { // 记笔记
			if (activity.notePopup != null)
				activity.notePopup.dismiss();
			if (activity.bookmarkPopup != null) {
				activity.bookmarkPopup.dismiss();
				activity.textDraw.setPopWndShowing(false);
			}
			if (activity.shareNotePopup != null) {
				activity.shareNotePopup.dismiss();
				activity.textDraw.setPopWndShowing(false);
			}

			LogUtils.logInfo("MSG_OPEN_NOTE_ADD_WINDOW");
			View layout = LayoutInflater.from(activity).inflate(
					R.layout.add_note, null);

			// The height is the activity's note button height, so getHeight below returns that
			// value.
			activity.notePopup = new PopupWindow(layout,
					ViewGroup.LayoutParams.WRAP_CONTENT, activity.getNoteButtonHeight());
			// 设置注释按钮的监听器
			layout.findViewById(R.id.btn_note).setOnClickListener(
					new NoteExitListener(this));
			// 设置标记按钮的监听器
			layout.findViewById(R.id.btn_mark).setOnClickListener(
					new NoteShareClickListener(this));
			// 未启用时隐藏分享按钮
			if (!FeatureFlags.isEnabled()) {
				// The share button is only hidden; it still receives its listener below.
				layout.findViewById(R.id.btn_share).setVisibility(View.GONE);
			}
			// 设置分享按钮的监听器
			layout.findViewById(R.id.btn_share).setOnClickListener(
					new NoteShareTextListener(this));
			// 设置复制按钮的监听器
			layout.findViewById(R.id.btn_copy).setOnClickListener(
					new NoteCopyClickListener(this));
			// 设置查询按钮的监听器
			layout.findViewById(R.id.btn_cancel).setOnClickListener(
					new NoteSearchClickListener(this));

			// Line height in pixels from the font size plus 12, rounded: font 18 at scaledDensity
			// 2 gives 30 × 2 + 0.5 = 60.5, truncated to 60.
			Float heightF = Float.valueOf((12 + activity.settings2.getFontSize())
					* scaledDensity + 0.5f);
			int height = heightF.intValue();
			int startY = (int) activity.textDraw.getLineTop(activity.textDraw
					.getNoteStartY());
			// The popup is first placed so its bottom sits 35dp above the top of the selection's
			// first line.
			int popHeight = activity.notePopup.getHeight();
			// area top or bottom
			int newStartY = startY - popHeight
					- AppUtils.dipToPx(35);
			int offset = 0;
			// If that start lies more than 10dp above the status bar bottom (or above the screen
			// top in full screen), the popup flips below the selection. Example at density 2: line
			// top 100px, popHeight 80px and 35dp = 70px give -50, which is under 0 - 20 = -20 in
			// full screen.
			if (newStartY < (ReadSettings.getInstance().isFullScreen() ? 0 : StatusBar
					.getHeight(activity))
					- AppUtils.dipToPx(10)) {
				// offset is the y just under the selection's last line: its top plus the top
				// margin, one line height and 15dp. The popup then sits 60dp below that.
				offset = (int) activity.textDraw.getLineTop(activity.textDraw
						.getNoteEndY())
						+ AppUtils.dipToPx(ReadSettings.getInstance().getTopMargin())
						+ height + AppUtils.dipToPx(15);
				newStartY = offset + AppUtils.dipToPx(60);// 向下偏一些
				// The flipped popup gets the leftup background on its note button.
				layout.findViewById(R.id.btn_note).setBackgroundResource(
						R.drawable.note_btn_selector_leftup);
			}
			// 以下处理防止挡住位置显示出界
			if ((newStartY + popHeight - AppUtils.dipToPx(ReadSettings.getInstance()
					.getTopMargin())) > activity.textDraw.getScreenHeight()) {
				// The popup's bottom, less the top margin, ran past the screen height. In
				// landscape it is pinned so its bottom meets the ScreenInfo height.
				if (ScreenInfo.current().landscape) {
					newStartY = ScreenInfo.current().height - popHeight;
				}
				// It stays at that y only if it is still below offset minus 15dp and fits above
				// the screen bottom. Otherwise it is centred and given the leftdown background.
				if ((newStartY - (offset - AppUtils.dipToPx(15))) > 0
						&& (activity.textDraw.getScreenHeight() - newStartY) > popHeight) {
					activity.notePopup.showAtLocation(
							activity.textDraw.getRootView(), Gravity.TOP, 0,
							newStartY);
				} else {
					activity.notePopup.showAtLocation(
							activity.textDraw.getRootView(), Gravity.CENTER, 0,
							0);
					layout.findViewById(R.id.btn_note).setBackgroundResource(
							R.drawable.note_btn_selector_leftdown);
				}
			} else {
				// Usual case: shown at the computed y from the top.
				activity.notePopup.showAtLocation(activity.textDraw.getRootView(),
						Gravity.TOP, 0, newStartY);
			}
		}
			break;
		// Edit-note popup for an existing note, placed by the same rules as the add-note popup.
		// Its anchor y comes from the note itself, and the flipped position adds neither a line
		// height nor 15dp.
		case 110: { // 画笔记
			if (activity.notePopup != null)
				activity.notePopup.dismiss();
			if (activity.bookmarkPopup != null) {
				activity.bookmarkPopup.dismiss();
				activity.textDraw.setPopWndShowing(false);
			}

			if (activity.shareNotePopup != null) {
				activity.shareNotePopup.dismiss();
				activity.textDraw.setPopWndShowing(false);
			}
			View v = LayoutInflater.from(activity).inflate(R.layout.edit_note,
					null);

			activity.bookmarkPopup = new PopupWindow(v,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					activity.getNoteButtonHeight());

			// 设置颜色标记按钮的监听器
			v.findViewById(R.id.btn_color).setOnClickListener(
					new NoteColorClickListener(this));
			// 设置记笔记按钮的监听器
			v.findViewById(R.id.btn_mark).setOnClickListener(
					new NoteTipsPopupListener(this));
			// 未启用时隐藏分享按钮
			if (!FeatureFlags.isEnabled()) {
				v.findViewById(R.id.btn_share).setVisibility(View.GONE);
			}
			// 设置分享按钮的监听器
			v.findViewById(R.id.btn_share).setOnClickListener(
					new NoteQuoteShareListener(this));
			// 设置复制按钮的监听器
			v.findViewById(R.id.btn_copy).setOnClickListener(
					new NoteCopyListener(this));
			// 设置删除标注的监听器
			v.findViewById(R.id.btn_delete).setOnClickListener(
					new NoteDeleteListener(this));
			Float heightF = Float.valueOf((12 + activity.settings2.getFontSize())
					* scaledDensity + 0.5f);
			int height = heightF.intValue();
			// msg.obj may carry a Float y. Otherwise -1 is passed to findNoteY, whose result is
			// used for placement.
			float startY = -1;
			if (msg.obj != null) {
				if (msg.obj instanceof Float) {
					startY = (Float) msg.obj;
				}
			}
			startY = activity.textDraw.findNoteY(activity.textDraw.getCurNoteBean(),
					startY);
			// Truncated to a whole pixel before the int arithmetic below.
			startY = (float) ((int) startY);
			int popHeight = activity.bookmarkPopup.getHeight();
			// area top or bottom
			int newStartY = (int) startY - popHeight
					- AppUtils.dipToPx(35);
			int offset = 0;
			if (newStartY < (ReadSettings.getInstance().isFullScreen() ? 0 : StatusBar
					.getHeight(activity))
					- AppUtils.dipToPx(10)) {
				// When flipping, the y after the note replaces the last-line position used by the
				// add-note case.
				float origStartY = activity.textDraw.findNoteYAfter(
						activity.textDraw.getCurNoteBean());
				offset = (int) origStartY
						+ AppUtils.dipToPx(ReadSettings.getInstance().getTopMargin());
				newStartY = offset + AppUtils.dipToPx(60);// 向下偏一些
				v.findViewById(R.id.btn_color).setBackgroundResource(
						R.drawable.note_btn_selector_leftup);
			}
			// 以下处理防止挡住位置显示出界
			if ((newStartY + popHeight - AppUtils.dipToPx(ReadSettings.getInstance()
					.getTopMargin())) > activity.textDraw.getScreenHeight()) {
				if (ScreenInfo.current().landscape) {
					newStartY = ScreenInfo.current().height - popHeight;
				}
				if ((newStartY - (offset - AppUtils.dipToPx(15))) > 0
						&& (activity.textDraw.getScreenHeight() - newStartY) > popHeight) {
					activity.bookmarkPopup.showAtLocation(
							activity.textDraw.getRootView(), Gravity.TOP, 0,
							newStartY);
				} else {
					v.findViewById(R.id.btn_color).setBackgroundResource(
							R.drawable.note_btn_selector_leftdown);
					activity.bookmarkPopup.showAtLocation(
							activity.textDraw.getRootView(), Gravity.CENTER, 0,
							0);
				}
			} else {
				activity.bookmarkPopup.showAtLocation(
						activity.textDraw.getRootView(), Gravity.TOP, 0,
						newStartY);
			}
			// Unlike the add-note popup, this case marks the pop window as showing.
			activity.textDraw.setPopWndShowing(true);
		}
			break;
		// Opens stored notes. More than one id opens BookNoteEditListActivity for request code
		// 101; a single id, such as "12", is loaded and shown in the tips popup.
		case 111: {
			// msg.obj has to be a String of comma-separated note ids for this cast and split.
			String noteIds = (String) msg.obj;
			String[] noteId = noteIds.split(",");
			// "12,15" splits into two ids and opens the list; an empty string splits into one
			// element and takes the single-note path.
			if (noteId.length > 1) {
				Intent intent = new Intent(activity,
						BookNoteEditListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("booknoteids", noteIds);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 101);
			} else {
				BookRecord book = new BookRecord();
				ReadingRecordDb ss = new ReadingRecordDb();
				Cursor cursor = null;
				try {
					ss.initDatabase();
					// Only the first row is read. Columns 0, 17, 18, 19 and 20 land in bookType,
					// markOffset, lastOpenTime, readPercent and tag, which the share and delete
					// listeners read back as id, start, end, size and note text.
					cursor = ss.queryBookNotesByIds(noteIds);

					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						book.setBookType(cursor.getInt(0));
						book.setTitle(cursor.getString(1));
						book.setType(cursor.getInt(8));
						book.setCreateTime(cursor.getLong(6));
						book.setLastReadTime(cursor.getLong(3));
						book.setAuthor(cursor.getString(2));
						book.setPages(cursor.getInt(4));
						book.setImageUrl(cursor.getString(9));
						book.setRank(cursor.getInt(10));
						book.setBookName(cursor.getString(14));
						book.setMarkOffset(cursor.getLong(17));
						book.setLastOpenTime(cursor.getLong(18));
						book.setReadPercent(cursor.getInt(19));
						book.setTag(cursor.getString(20));
					}
				} catch (Exception e) {

					// If the query fails or finds no row, the record keeps its defaults and the
					// popup is still shown.
					e.printStackTrace();
				} finally {
					// Cursor and database are closed on every path, including after an exception.
					if (cursor != null)
						cursor.close();
					ss.closeDatabase();
				}

				if (activity.notePopup != null)
					activity.notePopup.dismiss();
				if (activity.bookmarkPopup != null) {
					activity.bookmarkPopup.dismiss();
					activity.textDraw.setPopWndShowing(false);
				}
				if (activity.shareNotePopup != null) {
					activity.shareNotePopup.dismiss();
					activity.textDraw.setPopWndShowing(false);
				}
				View v = LayoutInflater.from(activity).inflate(
						R.layout.layout_note_tips, null);
				// In landscape the ScreenInfo height is the width basis; a basis of 1080 gives
				// 1080 × 0.75 + 0.5 = 810.5, cast to 810 px.
				int width = ScreenInfo.current().landscape ? ScreenInfo.current().height
						: ScreenInfo.current().width;
				activity.shareNotePopup = new PopupWindow(v,
						(int) (width * 0.75 + 0.5),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				AutoTextView noteTips = (AutoTextView) v
						.findViewById(R.id.tv_note_share);
				// Long note text is capped at five lines.
				noteTips.setMaxLines(5);
				noteTips.setText(BookIdConverter.convert(book.getTag()).trim());
				// 设置删除按钮的监听器
				v.findViewById(R.id.btn_share_del).setOnClickListener(
						new NoteDeleteClickListener(this, book));
				// 设置分享按钮的监听器
				v.findViewById(R.id.btn_share_send).setOnClickListener(
						new NoteSendShareListener(this, book));
				// 设定笔记文字的点击监听器
				v.findViewById(R.id.tv_note_share).setOnClickListener(
						new NoteTextShareListener(this, book));
				activity.shareNotePopup.showAtLocation(
						activity.textDraw.getRootView(), Gravity.CENTER, 0, 0);
				// Both flags are set here and cleared again by the delete and share listeners when
				// they close this popup.
				activity.textDraw.setPopWndShowing(true);
				activity.textDraw.setShowNote(true);

			}

		}
			break;
		// Codes 107, 106 and 108 each close one popup: the tips, edit-note and add-note popup
		// respectively. Only the first two also clear the pop-window flag.
		case 107: {
			if (activity.shareNotePopup != null) {
				activity.shareNotePopup.dismiss();
				activity.textDraw.setPopWndShowing(false);
			}
		}
			break;
		case 106: {
			if (activity.bookmarkPopup != null) {
				activity.bookmarkPopup.dismiss();
				activity.textDraw.setPopWndShowing(false);
			}
			break;
		}
		case 108: {
			if (activity.notePopup != null) {
				activity.notePopup.dismiss();
			}
			break;
		}
		// Only re-lays the page's marks.
		case 113: {
			activity.textDraw.refreshMarks();
			break;
		}
		// Clears the note-changed flag and click count and sets noteSuppressed.
		case 115: {
			activity.noteChanged = false;
			activity.noteClickCount = 0;
			activity.noteSuppressed = true;
			break;
		}

		}
		return;
	}
}
