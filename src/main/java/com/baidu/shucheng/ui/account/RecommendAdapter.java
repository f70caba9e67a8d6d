/*
 * Feeds recommended entries into the account list, inflating a row or recycling one for each
 * entry. Each row takes its icon from the manager, renders its title and content from HTML, and
 * stores its entry as its tag for RecommendItemClickListener. A per-entry answer from the manager
 * decides whether the hint shows. When the hint shows, a one-shot TitleWeightLayoutListener sets
 * the title's weight after layout.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.shucheng.search.R;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    /**
     * Held by reference as given to setEntries; a null list counts as empty.
     */
    private List<SlideRecommandBean.RecommandEntry> entries;

    final AccountFragment fragment;

    public RecommendAdapter(AccountFragment fragment) {
        this.fragment = fragment;
    }

    public void setEntries(List<SlideRecommandBean.RecommandEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries != null ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(fragment.baseActivity, R.layout.fragment_account_recommand_item, null);
        }

        // A position past the current list leaves the row unfilled instead of throwing.
        if (entries != null && position < entries.size()) {
            SlideRecommandBean.RecommandEntry entry = entries.get(position);
            if (entry != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                Drawable entryDrawable = fragment.presenter.getRecommendDrawable(entry);
                // With no drawable yet, the background is left as it was; a later
                // notifyDataSetChanged draws the icon once the manager has it.
                if (entryDrawable != null) {
                    imageView.setBackgroundDrawable(entryDrawable);
                }

                TextView titleView = (TextView) view.findViewById(R.id.title);
                Spanned titleText = Html.fromHtml(entry.getTitle());
                titleView.setText(titleText);

                TextView contentView = (TextView) view.findViewById(R.id.content);
                Spanned contentText = Html.fromHtml(entry.getContent());
                contentView.setText(contentText);

                // When removeRecommend returns true, the hint is hidden and the title weight is
                // reset to 0. Both branches set the hint's visibility because a recycled row keeps
                // the previous entry's state.
                if (fragment.presenter.removeRecommend(entry)) {
                    fragment.setViewVisibility(view.findViewById(R.id.hint), View.GONE);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    layoutParams.weight = 0f;
                    titleView.setLayoutParams(layoutParams);

                } else {
                    fragment.setViewVisibility(view.findViewById(R.id.hint), View.VISIBLE);

                    ViewTreeObserver observer = titleView.getViewTreeObserver();
                    // The title's width is known only after layout, so the weight choice is
                    // deferred to a listener that removes itself once it has run.
                    observer.addOnGlobalLayoutListener(new TitleWeightLayoutListener(this, titleView));
                }

                // only the last row hides its divider; recycled rows get it back
                if (position == entries.size() - 1) {
                    view.findViewById(R.id.divider).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }

                // The click listener maps the row back to its entry through this tag.
                view.setTag(entry);
            }
        }

        return view;
    }
}
