/*
 * Key handler that dismisses its position's guide on back or menu and consumes that key by
 * returning true; all other keys return false and pass on.
 */
package com.baidu.shucheng91.common.guide;

import android.view.KeyEvent;
import android.view.View;

final class KeyListener implements View.OnKeyListener {
	final GuidePosition position;

	KeyListener(GuidePosition position) {
		this.position = position;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			GuideWizard.dismiss(position);
			return true;
		default:
			return false;
		}
	}

}
