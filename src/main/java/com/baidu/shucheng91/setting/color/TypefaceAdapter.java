/*
 * Adapts a list of font entities to list rows, capping the font rows at limit. It can add an extra
 * row after them: a bare font-panel row when wifiEnabled, and a trailing Wi-Fi transfer row when
 * hasWifiItem. Font rows are filled by the shared TypefaceViewBinder with the item click listener,
 * while the Wi-Fi row only wires wifiClickListener to its image. setData must be called before the
 * list asks for its count, because data starts null.
 */
package com.baidu.shucheng91.setting.color;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TypefaceAdapter extends BaseAdapter {
	private List<TypefaceEntity> data;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener wifiClickListener;
	private boolean hasWifiItem;
	private Activity activity;
	private TypefaceViewBinder viewBinder;
	private boolean wifiEnabled;
	/**
	 * Maximum number of font rows; the constructor sets it to 0, which shows no font rows until
	 * setLimit is called.
	 */
	private int limit;

	@Override
	public Object getItem(int position) {
		return getEntity(position);
	}
	
	public TypefaceAdapter(Activity activity) {
		this.activity = activity;
		this.limit = 0;
		this.wifiEnabled = false;
		this.viewBinder = TypefaceViewBinder.getInstance();
	}
	
	public void setData(List<TypefaceEntity> data) {
		// A null list becomes an empty one, so data set through here is never null.
		this.data = data == null ? new ArrayList<TypefaceEntity>(0) : data;
	}
	
	public List<TypefaceEntity> getData() {
		return this.data;
	}

	public void setItemClickListener(View.OnClickListener l) {
		this.itemClickListener = l;
	}
	
	public void setWifiClickListener(View.OnClickListener l) {
		this.wifiClickListener = l;
	}
	
	public void setHasWifiItem(boolean hasWifiItem) {
		this.hasWifiItem = hasWifiItem;
	}
	
	public void setWifiEnabled(boolean enabled) {
		this.wifiEnabled = enabled;
	}

	public boolean isWifiEnabled() {
		return wifiEnabled;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	@Override
	public int getCount() {
		// Example: 5 entities, limit 10, both flags set gives 5 + 1 + 1 = 7 rows, with fonts at 0
		// to 4, the bare row at 5 and the Wi-Fi row at 6; with limit 3 the count is 3 + 1 + 1 = 5.
		if (data.size() < limit) {
			return (wifiEnabled ? data.size() + 1 : data.size()) + (hasWifiItem ? 1 : 0);
		} else {
			return (wifiEnabled ? limit + 1 : limit) + (hasWifiItem ? 1 : 0);
		}
	}

	public TypefaceEntity getEntity(int position) {
		// Positions past the data, such as the extra rows, give null rather than throwing.
		return position >= data.size() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (null == view) {
			// Only freshly inflated views get the WLAN label, so a recycled view keeps whatever
			// text it was inflated with.
			view = activity.getLayoutInflater().inflate(R.layout.layout_typeface_item, null);
            if (AccountManager.getInstance().useWlanName()) {
             TextView tv = (TextView) view.findViewById(R.id.typeface_wifi_img); 
             if (tv!=null) {                 
                 tv.setText(R.string.wlan_typeface_filetransfer);
             }
            }
		}

		// The Wi-Fi row is checked first, so when both flags are set it takes the last position
		// and the bare font row falls to the one before it.
		if (hasWifiItem && position == getCount() - 1) {
			view.findViewById(R.id.panel_font).setVisibility(View.GONE);
			view.findViewById(R.id.panel_right).setVisibility(View.GONE);
			view.findViewById(R.id.panel_wifi).setVisibility(View.VISIBLE);
			view.findViewById(R.id.typeface_wifi_img).setVisibility(View.VISIBLE);
			view.findViewById(R.id.typeface_wifi_1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.typeface_wifi_img).setOnClickListener(wifiClickListener);
            // Touches that no child handles end at this listener and are consumed by the row
            // itself.
            view.setOnTouchListener(new ConsumeTouchListener(this));
            
            SkinColorFilter.getInstance().applyToBackground(view.findViewById(R.id.typeface_wifi_img), false);
		} else if ((wifiEnabled && !hasWifiItem && position == getCount() - 1) 
				|| (wifiEnabled && hasWifiItem && position == getCount() - 2)) {
			// The bare row keeps the font panel but binds no entity, so its font panel shows
			// whatever a recycled view last held.
			view.findViewById(R.id.panel_font).setVisibility(View.VISIBLE);
			view.findViewById(R.id.panel_right).setVisibility(View.GONE);
			view.findViewById(R.id.panel_wifi).setVisibility(View.GONE);
			view.findViewById(R.id.typeface_wifi_img).setVisibility(View.GONE);
			view.findViewById(R.id.typeface_wifi_1).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.panel_font).setVisibility(View.VISIBLE);
			view.findViewById(R.id.panel_right).setVisibility(View.VISIBLE);
			view.findViewById(R.id.panel_wifi).setVisibility(View.GONE);
			view.findViewById(R.id.typeface_wifi_img).setVisibility(View.VISIBLE);
			view.findViewById(R.id.typeface_wifi_1).setVisibility(View.VISIBLE);
            // Each bind overwrites the entity's sort order with its current row position and uses
            // that position as the view id.
            data.get(position).setSortOrder(position);
            view.setId(position);
            try {
            	// Any exception from binding is logged and dropped, so a row can be left partly
            	// bound.
            	viewBinder.bindView(view, data.get(position), itemClickListener);            	
			} catch (Exception e) {
				Logger.log("try catch exception.");
			}
		}

		return view;
	}
	
}
