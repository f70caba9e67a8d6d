/*
 * Routes clicks from the menu's bars and items: it may record a preference keyed by the menu's
 * hash code, then forwards the click to the menu's listener and closes the menu with or without
 * animation, depending on the view id.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;

class MenuClickListener implements View.OnClickListener {
    final TextPopMenu textMenu;

    MenuClickListener(TextPopMenu textMenu) {
        this.textMenu = textMenu;
    }

    public void onClick(View v) {

            // The back button, the middle area and item 2 skip this; every other id, including the
            // bookmark and unlisted items, records the preference.
            if (v.getId() != R.id.top_back&&
                    v.getId() != R.id.middle_view&&
                    v.getId() != R.id.text_menu_item_2) {
                AppUtils.setAppPreference(textMenu.hashCode(), 800);
            }

        switch (v.getId()){
		    case R.id.text_menu_item_1:
	        case R.id.text_menu_item_3:
	        case R.id.text_menu_item_6:
	        case R.id.text_menu_item_7:
		        // Not null-checked, so setMenuClickListener must be called before any item can be
		        // clicked.
		        textMenu.menuClickListener.onClick(v);
		        textMenu.hideMenuWithoutAnimation();
		        break;
		    case R.id.text_menu_item_2										:
		    	textMenu.menuClickListener.onClick(v);
		    	textMenu.dismiss();
		        break;
		    case R.id.text_menu_item_4										:
		    	textMenu.menuClickListener.onClick(v);
		    	textMenu.dismiss();
		    	textMenu.updateModeItem();
		        break;
		    case R.id.middle_view:
	    	case R.id.top_back:
		    	textMenu.dismiss();
		        // Tapping the middle area only closes the menu; the back button is forwarded as
		        // well.
		        if(v.getId() != R.id.middle_view) textMenu.menuClickListener.onClick(v);
		        break;
			default: 
				textMenu.dismiss();
				textMenu.menuClickListener.onClick(v);
        }
    }
}
