/*
 * Handles a tap on a whole typeface list row by starting the download of the entity at that
 * position in the activity's list.
 */
package com.baidu.shucheng91.setting.color;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.shucheng.search.R;

class TypefaceItemClickListener implements AdapterView.OnItemClickListener {
    final TypefaceActivity activity;

    TypefaceItemClickListener(TypefaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions at or past the size of the loaded list are ignored.
        if (position < activity.typefaces.size()) {
            TypefaceEntity entity = (TypefaceEntity) activity.typefaces.get(position);
            // The second argument is true when the row's install button is visible and false when
            // it is hidden.
            boolean purchased = ((Button) view.findViewById(R.id.btn_typeface_install)).getVisibility() == Button.VISIBLE;
            activity.startFontDownload(entity, purchased);
        }

    }
}
