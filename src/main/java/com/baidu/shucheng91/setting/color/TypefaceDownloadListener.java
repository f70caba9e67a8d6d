/*
 * Receives download events for the typeface screen and mirrors progress into the list. Only
 * onProgressByInt, onStarted and onCancelled have bodies, and onCancelled only forwards to the
 * empty onPaused. For a progress event in state 12, it finds the entry whose label-based key
 * matches, replaces the row's install button and radio with a progress panel, and records the new
 * progress on the entry and in FontFolder's shared list.
 */
package com.baidu.shucheng91.setting.color;

import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.download.DownloadListener2;
import com.baidu.shucheng91.skin.SkinColorFilter;

class TypefaceDownloadListener implements DownloadListener2 {

	final TypefaceActivity activity;
	
	TypefaceDownloadListener(TypefaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void onFailed(int state, String gurl) {
		
	}

	@Override
	public void onCompleted(int state, String gurl) {
		
	}

	@Override
	public void onProgressByInt(int state, String gurl, int progress) {
		if (state != 12) {
			return;
		}
		if (activity.adapter != null) {
			if (activity.adapter.getData() != null) {
				// Incoming progress is scaled to a tenth and truncated, e.g. 735 becomes 73.
				final int newProgress = (int) (progress / 10f);
				final int len = activity.adapter.getData().size();
                /// 按URL查找
				for (int i = 0; i < len; i++) {
					TypefaceEntity e = activity.adapter.getEntity(i);
					// The key is the typeface label, an underscore and the entry's description,
					// the same key FontFolder and the load thread compare with download URLs.
					String url = activity.getString(R.string.label_typeface) + "_" + e.getGoodsDesc();
					if (url.equals(gurl)) {
						int position = i;
						long idr = activity.adapter.getItemId(position);
						// The row view is looked up by an id equal to the adapter's item id. If no
						// such view is found, nothing is updated, not even the stored progress.
						final View view = activity.findViewById((int) idr);
						if (view != null) {
	                        view.setEnabled(false);
	                        final View tv1 = view.findViewById(R.id.btn_typeface_install);
	                        tv1.setVisibility(View.GONE);
	                        final View radio = view.findViewById(R.id.btn_typeface_use_radio);
	                        radio.setVisibility(View.GONE);
	                        final View panelPgb = view.findViewById(R.id.panel_pgb);
	                        panelPgb.setVisibility(View.VISIBLE);
	                        // The panel carries its entry as tag and gets the use listener, so a
	                        // tap on a downloading row can reach the entry.
	                        panelPgb.setOnClickListener(activity.fontUseListener);
	                        panelPgb.setTag(e);
	                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.typeface_install_pgb);
	                        progressBar.setProgress(newProgress);
	                        // Install state 0 and the new progress go both into the shared list,
	                        // at the adapter position, and into the adapter's own entry.
	                        FontFolder.updateInstallProgress(position, 0, newProgress);
	                        e.setInstallState(0);
	                        e.setProgress(newProgress);
	                        SkinColorFilter.getInstance().applyToProgressAndSeekBar(view.findViewById(R.id.typeface_install_pgb), false);
						}
					}
				}
			}
		}
	}

	@Override
	public void onProgressByBytes(int state, String gurl, long totalcount, long count) {
		
	}

	@Override
	public void onProgressByLong(int state, String gurl, long bps) {
		
	}

	@Override
	public void onPaused(int state, String gurl) {
		
	}

	@Override
	public void onCancelled(int state, String gurl) {
		// Cancellation goes through the pause handler, whose body is empty.
		onPaused(state, gurl);
	}

	@Override
	public void onConnected() {
		
	}

	@Override
	public void onStarted(int state, String gurl) {
		// When a download starts, the screen's initFragmentManager is called.
		activity.initFragmentManager();
	}

}
