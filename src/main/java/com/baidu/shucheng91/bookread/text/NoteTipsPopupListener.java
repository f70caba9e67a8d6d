/*
 * Replaces the bookmark pop-up with a centered tips pop-up that shows the current note's label.
 * The pop-up's delete, send and text views each get a listener that holds this object, so they
 * reach the activity through owner.owner. The page view's pop-up and show-note flags are set only
 * after the pop-up is shown.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.common.text.TextHelper;

class NoteTipsPopupListener
    implements android.view.View.OnClickListener
{
    final ViewerMessageHandler owner;

    NoteTipsPopupListener(ViewerMessageHandler i)
    {
        owner = i;
    }

    @Override
    public void onClick(View view)
    {
        // Note editing ends and the bookmark pop-up closes first, so only one pop-up is marked as
        // showing at a time.
        owner.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setCurrentFavorite(null);
        owner.activity.bookmarkPopup.dismiss();
        owner.activity.textDraw.setPopWndShowing(false);
        View tipsView = LayoutInflater.from(owner.activity).inflate(R.layout.layout_note_tips, null);
        int i;
        // The width comes from the height in landscape and from the width in portrait. For
        // example, a 1080 value gives (int)(0.75 × 1080 + 0.5) = 810 pixels, and the height wraps
        // its content (-2).
        if(ScreenSize.current().landscape)
            i = ScreenSize.current().height;
        else
            i = ScreenSize.current().width;
        owner.activity.shareNotePopup = new PopupWindow(tipsView, (int)(0.75D * (double)i + 0.5D), -2);
        AutoTextView autotextview = (AutoTextView)tipsView.findViewById(R.id.tv_note_share);
        // The label is limited to five lines.
        autotextview.setMaxLines(5);
        autotextview.setText(TextHelper.format(owner.activity.textDraw.getCurNoteBean().getLabel()).trim());
        tipsView.findViewById(R.id.btn_share_del).setOnClickListener(new NoteShareDeleteListener(this));
        tipsView.findViewById(R.id.btn_share_send).setOnClickListener(new NoteShareSendListener(this));
        tipsView.findViewById(R.id.tv_note_share).setOnClickListener(new NoteShareTextListener2(this));
        // Gravity 17 (Gravity.CENTER) with no offset centers the pop-up on the page view's root.
        owner.activity.shareNotePopup.showAtLocation(owner.activity.textDraw.getRootView(), 17, 0, 0);
        owner.activity.textDraw.setPopWndShowing(true);
        owner.activity.textDraw.setShowNote(true);
    }
}
