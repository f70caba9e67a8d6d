/*
 * When a guide popup closes on the main thread, this removes its holder from GuideWizard.guideMap,
 * recycles the drawables that guide showed, and then asks for garbage collection. Only text_viewer
 * and chapter_update have drawables to recycle here; any other position just loses its map entry.
 */
package com.baidu.shucheng91.common.guide;

import android.widget.PopupWindow;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;

final class DismissListener implements PopupWindow.OnDismissListener {
	final GuidePosition position;

	DismissListener(GuidePosition position) {
		this.position = position;
	}

	@Override
	public void onDismiss() {
		// A null position or a call from another thread changes nothing, and the map entry stays
		// in place.
		if (position == null || !AppUtils.isMainThread()) {
			return;
		}
		// 确保只销毁一次
		GuideHolder holder = GuideWizard.guideMap.remove(position);
		if (holder != null && !holder.isReleased()) {
			try {
				switch (position) {
				case text_viewer:
					// Page turn mode 1 uses the left/right image set; every other mode uses the
					// up/down set.
					if (ReadSettings.getInstance().getPageTurnMode() == 1) {
						BitmapUtils.recycleDrawableById(R.drawable.wizard_lr_pre);
						BitmapUtils
								.recycleDrawableById(R.drawable.wizard_lr_menu);
						BitmapUtils
								.recycleDrawableById(R.drawable.wizard_lr_next);
					} else {
						BitmapUtils.recycleDrawableById(R.drawable.wizard_ud_pre);
						BitmapUtils
								.recycleDrawableById(R.drawable.wizard_ud_menu);
						BitmapUtils
								.recycleDrawableById(R.drawable.wizard_ud_next);
					}
					break;
				case chapter_update:
					BitmapUtils.recycleDrawableById(R.drawable.wizard_chapter_update);
					break;
				default:
					break;
				}
			} catch(Exception e){}
			// Recycling errors are swallowed above, so this request still runs after a failed
			// recycle.
			System.gc();
		}
	}
}
