/*
 * Adapter for the scheme grid of SchemeSettings, showing day or night schemes by the host's
 * isDayMode plus one add-custom-color entry. getView reuses item views with a cached
 * SchemeViewHolder, fills cover, title and date from the host's item and drawable arrays for that
 * mode, and shows the check mark on the scheme ReadSettings reports as current. Click and
 * long-click go to the host's shared forwarders, which recover the position from the cover's tag.
 */
package com.baidu.shucheng91.setting;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.util.AppUtils;

class SchemeAdapter extends BaseAdapter {

    final SchemeSettings host;

    SchemeAdapter(SchemeSettings host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        // A single scheme gives 2 entries; otherwise day mode counts the schemes before
        // nightSchemeIndex and night mode the rest, plus one for the add button, so 10 schemes
        // with index 6 give 7 by day and 5 by night.
        if (host.schemeCount == 1) {
            return 1 + host.schemeCount;
        } else {
            return 1 + (host.isDayMode ? SchemeSettings.nightSchemeIndex : host.schemeCount - SchemeSettings.nightSchemeIndex);
        }
    }

    @Override
    public Object getItem(int index) {
        // The item is just the position itself, boxed.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Drawable coverDrawable = null;
        String name = null;
        boolean isAddNewColorButton = false;
        ReadSettingSnapshot item = null;
        // With no activity attached there is nothing to inflate against, so a null view is
        // returned.
        if (host.activity == null) {
            view = null;
        } else {
            view = convertView;
            if (view == null) {
                // inflate a new item view
                view = View.inflate(host.activity, R.layout.layout_scheme_item, null);
            }

            SchemeViewHolder holder = (SchemeViewHolder) view.getTag();
            // The holder is created once per inflated view and kept in its tag, so recycled views
            // skip the findViewById lookups.
            if (holder == null) {
                holder = new SchemeViewHolder(this, (ImageView) view.findViewById(R.id.magazinemanagerimage), (TextView) view
                    .findViewById(R.id.magazine_name), (TextView) view.findViewById(R.id.subscribe_time), (ImageView) view
                    .findViewById(R.id.scheme_selected));
                holder.cover.setOnClickListener(host.itemClickForwarder);
                holder.cover.setOnLongClickListener(host.itemLongClickForwarder);
                // The date row stays hidden, though its text is still filled in below.
                holder.date.setVisibility(View.GONE);
                view.setTag(holder);
            }

            String currentScheme;
            if (host.isDayMode) {
                currentScheme = ReadSettings.getInstance().getDaySchemeName();
            } else {
                currentScheme = ReadSettings.getInstance().getNightSchemeName();
            }
            // The add-button entry shows the scheme saved under the current color label when one
            // loads; otherwise a plain add-button drawable sized by the normal or alternate cover
            // size.
            if (host.isAddButton(position)) {
                isAddNewColorButton = true;
                name = host.activity.getString(R.string.custom_color);
                item = PageColorScheme.loadSchemeByName(AppUtils.getCurrentColorLabel());
                if (item != null) {
                    coverDrawable = BitmapUtils.createCoverDrawable(item);
                } else {
                    if (!ReadSettings.getInstance().useAlternateCoverSize()) {
                        int[] size = ReadSettings.getCoverSize();
                        coverDrawable = BitmapUtils.createAddButtonDrawable(size[0], size[1], null);
                    } else {
                        int[] size = ReadSettings.getAlternateCoverSize();
                        coverDrawable = BitmapUtils.createAddButtonDrawable(size[0], size[1], null);
                    }
                }
            } else {
                ReadSettingSnapshot[] itemList;
                if (host.isDayMode) {
                    itemList = host.dayItemList;
                } else {
                    itemList = host.nightItemList;
                }
                // Positions outside the item list leave item null, so the update block below is
                // skipped and the recycled view keeps its old content.
                if (itemList != null && itemList.length > 0 && position < itemList.length) {
                    item = itemList[position];
                    if (item != null) {
                        name = item.getName();
                        Drawable[] drawables;
                        if (host.isDayMode) {
                            drawables = host.dayDrawablesTail;
                        } else {
                            drawables = host.nightDrawables;
                        }
                        // Kind 1 schemes use their image cover, falling back to default_cover when
                        // the drawable is missing or recycled; other kinds show a solid block of
                        // the scheme's text color.
                        if (item.getKind() == 1) {
                            Drawable drawable = null;
                            if (drawables != null && drawables.length > 0 && position < drawables.length) {
                                drawable = drawables[position];
                            }
                            if (drawable != null && !BitmapUtils.isDrawableRecycled(drawable)) {
                                coverDrawable = drawable;
                            } else {
                                coverDrawable = host.activity.getResources().getDrawable(R.drawable.default_cover);
                            }
                        } else {
                            coverDrawable = new ColorDrawable(item.getTextColor());
                        }
                    }
                }
            }
            if (item != null || isAddNewColorButton) {
                // Position tags on cover and check mark let the shared listeners know which entry
                // was touched.
                holder.cover.setTag(Integer.valueOf(position));
                holder.cover.setBackgroundDrawable(coverDrawable);
                holder.title.setText(name);
                // An add button with no saved scheme shows the current date.
                long timestamp = System.currentTimeMillis();
                if (item != null) {
                    timestamp = item.getTimestamp();
                }
                String time = NdbProgressHelper.formatTime(timestamp, "yyyy-MM-dd");
                holder.date.setText(host.activity.getString(R.string.label_create_time) + time);
                holder.check.setTag(Integer.valueOf(position));
                // The check shows when the name equals the current scheme, or for the add button
                // when the current scheme ends with "_" plus that name, e.g. "x_Custom" for
                // "Custom"; if either is null the recycled visibility stays.
                if (currentScheme != null && name != null) {
                    if (currentScheme.equals(name) || (isAddNewColorButton && currentScheme.endsWith(new StringBuilder(
                        "_").append(name).toString()))) {
                        holder.check.setVisibility(View.VISIBLE);
                    } else {
                        holder.check.setVisibility(View.GONE);
                    }
                }
            }
        }
        return view;
    }
}
