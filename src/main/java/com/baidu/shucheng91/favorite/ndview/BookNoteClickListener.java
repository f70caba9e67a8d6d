/*
 * Opens a dialog for editing one note, built in code as a padded vertical layout holding a
 * three-line EditText. The EditText is filled with the converted, trimmed note text. The confirm
 * button saves through SaveNoteClickListener, while the cancel button and a back-cancel both just
 * dismiss. The adapter and row position are captured when the row is bound and are read again when
 * the dialog is confirmed.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.text.BookIdConverter;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.util.AppUtils;

/**
 * 单击后弹出编辑笔记窗口。
 *
 */
class BookNoteClickListener implements OnClickListener {

    final BookNoteAdapter adapter;
    int position;

    /**
     * The position is the row index at bind time; getView attaches a fresh listener on every bind,
     * so a recycled row always points at its current index.
     */
    public BookNoteClickListener(BookNoteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LinearLayout root = new LinearLayout(adapter.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(AppUtils.dipToPx(5.0F), AppUtils.dipToPx(10.0F), AppUtils.dipToPx(5.0F), AppUtils.dipToPx(10.0F));

        final EditText view = new EditText(adapter.context);
        view.setBackgroundResource(R.drawable.search_word);
        view.setLines(3);
        view.setGravity(Gravity.TOP);
        // The note text is passed through BookIdConverter and trimmed, so the dialog and anything
        // saved from it start without leading or trailing spaces.
        view.setText(BookIdConverter.convert(adapter.notes.get(position).getTag()).trim());
        view.setTextColor(adapter.context.getResources().getColor(R.color.red1));
        view.setTextSize(18);

        SkinColorFilter.getInstance().applyToView(view, false);
        root.addView(view);

        DialogBuilder builder = new DialogBuilder(adapter.context);
        builder.setTitle(R.string.label_booknote).setView(root)
                .setPositiveButton(adapter.context.getResources().getString(R.string.common_btn_confirm),
                        new SaveNoteClickListener(this, view))
                .setNegativeButton(adapter.context.getResources().getString(R.string.cancel),
                        new DismissOnClickListener(this))
                .setOnCancelListener(new DismissOnCancelListener(this))
                .create().show();

        //将光标放到文字末尾
        Selection.setSelection(view.getText(), view.getText().length());
    }
}
