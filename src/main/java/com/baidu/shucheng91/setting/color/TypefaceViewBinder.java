/*
 * Fills one font-list row from a TypefaceEntity. The name is shown as text in the font's own
 * typeface, or for type 2 as a preview image downloaded in the background; the row then gets its
 * size, its price, and either the use radio button, the install button or a progress panel. Which
 * widgets show is chosen from the entity's count value, type and install state. bindView runs
 * these steps in a fixed order, and bindProgress, reached last through bindButtons, may hide price
 * widgets set earlier. The class has no fields, so one instance serves every row.
 */
package com.baidu.shucheng91.setting.color;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

public class TypefaceViewBinder {
	
	public static TypefaceViewBinder getInstance() {
		return TypefaceBinderHolder.instance;
	}
	
	/**
	 * Package-private, so code outside this package obtains the shared instance through
	 * getInstance.
	 */
	TypefaceViewBinder() {}
	
	public void bindView(View view, TypefaceEntity entity, View.OnClickListener itemClickListener) {
		// A null entity leaves the view untouched, so a recycled row keeps its previous contents.
		if (entity != null) {
			TextView itemView = (TextView) view.findViewById(R.id.typeface_name);
			
			ImageView typeface_name_image= (ImageView) view.findViewById(R.id.typeface_name_image);
			
			bindNameView(itemView,typeface_name_image,entity);
						
			TextView sizeView = (TextView) view.findViewById(R.id.typeface_size);
			bindSizeView(sizeView, entity);
			
			TextView otherView = (TextView) view.findViewById(R.id.typeface_other);
			TextView priceView = (TextView) view.findViewById(R.id.typeface_price);	
			View panel = view.findViewById(R.id.img_panda_coin);
			bindPriceView(otherView, priceView, panel, entity);
			
			bindButtons(view, entity, itemClickListener);
		}
	}
	
	private void bindNameView(TextView itemView,ImageView nameImage,TypefaceEntity entity){
		// Every type other than 2 shows text; createTypeface returns null for types other than 1
		// and 2.
		if (entity.getType() != 2) {
			nameImage.setVisibility(View.GONE);
			itemView.setVisibility(View.VISIBLE);
			itemView.setText(entity.getGoodsDesc());
			itemView.setTypeface(createTypeface(entity));
		} else {
			// type 2 shows the name as a cached preview image, refreshed after three days
			final String imageName = entity.getGoodsDesc() + ".png";
			// The name becomes a file name in the cache folder, so it must be a bare name; a name
			// such as a/b gives a/b.png, which contains a slash, and falls back to plain text.
			if (!isSingleFileName(imageName)) {
				nameImage.setVisibility(View.GONE);
				itemView.setVisibility(View.VISIBLE);
				itemView.setText(entity.getGoodsDesc());
				return;
			}
			final String path = StoragePaths.getReadablePath("/temp/font/list/" + imageName, 1024 * 1024 * 20);
			
			final File file = new File(path);
			// Three days is 3 * 24 * 3600 * 1000 = 259200000 ms, within int range; an empty or
			// older file is fetched again.
			if (file.exists() && file.isFile() && file.length() > 0 && System.currentTimeMillis()-file.lastModified() <= 3*24 * 3600 * 1000) {
				itemView.setVisibility(View.GONE);
				nameImage.setVisibility(View.VISIBLE);
				BitmapDrawable bd = new BitmapDrawable(file.getAbsolutePath());
				bd.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
				ScreenSize size = BitmapUtils.getImageSize(file.getAbsolutePath());
				nameImage.getLayoutParams().width = AppUtils.dipToPx(size.width);
				nameImage.getLayoutParams().height = AppUtils.dipToPx(size.height);
				nameImage.setImageDrawable(bd);					
				
			} else {
				// A directory at the image path is emptied one level deep and removed so the
				// download can write a file there.
				if (file.isDirectory()) {
					final File[] del_files= file.listFiles();
					for (int i = 0 ; i < del_files.length ; i++) {
						del_files[i].delete();
					}
					file.delete();
				}
				// The text name stands in until the image arrives; with an empty name the views
				// keep their previous visibility.
				if(!TextUtils.isEmpty(entity.getGoodsDesc())){
					nameImage.setVisibility(View.GONE);
					itemView.setVisibility(View.VISIBLE);
					itemView.setText(entity.getGoodsDesc());
				}
					
				// The handler attaches to the calling thread's looper. Every bind without a fresh
				// file starts another download thread for this row.
				Handler thumbnailHandler = new ThumbnailHandler(this, file, itemView, nameImage);
				new ThumbnailDownloadThread(this, entity, path, thumbnailHandler, file).start();
			}		
			
		}
		
	}
	
	private static boolean isSingleFileName(String name) {
		// Rejects both separator characters and any name that File would shorten to a last
		// segment.
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}

	private void bindSizeView(TextView sizeView, TypefaceEntity entity) {
		// count is the entity's status value: 1 hides the size except for type 2, and all other
		// values show sampleText when it is not empty.
		int count = entity.getCount();
		if (entity.getType() == 2 && count == 1) {
			bindSizeText(sizeView, entity);
		} else if (count == 1) {
			sizeView.setVisibility(View.GONE);
		} else {
			bindSizeText(sizeView, entity);
		}
	}

	private void bindSizeText(TextView sizeView, TypefaceEntity entity) {
		String size = entity.getSampleText();
		if (!TextUtils.isEmpty(size)) {
			sizeView.setVisibility(View.VISIBLE);
			sizeView.setText(ApplicationInit.appContext.getString(R.string.typeface_size, size));
		} else {
			sizeView.setVisibility(View.GONE);
		}
	}
	
	private void bindPriceView(
			TextView otherView, TextView priceView, View panel, TypefaceEntity entity) {
		// Branch order matters: a type-2 entity with count 1 shows an empty price before the bit
		// test runs, and a count with the bit value 4 set, such as 5, hides price and coin even
		// though other bits are also set.
		int count = entity.getCount();
		if (entity.getType() == 2 && count == 1) {
			panel.setVisibility(View.GONE);
			priceView.setVisibility(View.VISIBLE);
			priceView.setText("");
			otherView.setText("");
		} else if ((count & (1 << 2)) == (1 << 2)) {
			panel.setVisibility(View.GONE);
			priceView.setVisibility(View.GONE);
			otherView.setText("");
		} else if (count == 1) {
			priceView.setVisibility(View.GONE);
			panel.setVisibility(View.GONE);
			otherView.setText("");
		} else {
			// Only this branch shows the price text and the coin panel.
			panel.setVisibility(View.VISIBLE);
			priceView.setVisibility(View.VISIBLE);
			priceView.setText(entity.getGoodsPrice());
			otherView.setText("");
		}
	}

	private void bindButtons(View view, TypefaceEntity entity, View.OnClickListener itemClickListener) {
		RadioButton useBtn = (RadioButton) view.findViewById(R.id.btn_typeface_use_radio);
		// The entity goes into each clickable view's tag so the shared click listener can tell
		// which font was tapped.
		useBtn.setOnClickListener(itemClickListener);
		useBtn.setTag(entity);
        SkinColorFilter.getInstance().applyToBackground(useBtn, false);
		Button installBtn = (Button) view.findViewById(R.id.btn_typeface_install);
		installBtn.setOnClickListener(itemClickListener);
		installBtn.setTag(entity);
        SkinColorFilter.getInstance().applyToBackground(installBtn, false);
		ReadSettings settings = ReadSettings.getInstance();
		useBtn.setVisibility(View.VISIBLE);
		// getGoodsDesc must not be null here, as equals is called on it; the radio is checked when
		// it names the font currently set in ReadSettings.
		if (entity.getGoodsDesc().equals(settings.getFontName())) {
			useBtn.setChecked(true);
		} else {
			useBtn.setChecked(false);
		}
		LinearLayout panel_right = (LinearLayout) view.findViewById(R.id.panel_right);
		panel_right.setTag(entity);
		// Cleared on every bind so a recycled row keeps no stale listener; only the count 1 branch
		// below sets it again.
		panel_right.setOnClickListener(null);
		int count = entity.getCount();

		// Same branch order as bindPriceView: type 2 with count 1, bit value 4 set, count 1, then
		// everything else. All but the count 1 branch show install or progress and hide the use
		// button.
		if (entity.getType() == 2 && count == 1) {
			if (!bindProgress(view, entity, itemClickListener)) {
				installBtn.setVisibility(View.VISIBLE);
				view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
			}
			useBtn.setVisibility(View.GONE);
		} else if ((count & (1 << 2)) == (1 << 2)) {
			if (!bindProgress(view, entity, itemClickListener)) {
				installBtn.setVisibility(View.VISIBLE);
				view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
			}
			useBtn.setVisibility(View.GONE);
		} else if (count == 1) {
			installBtn.setVisibility(View.GONE);
			useBtn.setVisibility(View.VISIBLE);
			view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
			if (entity.getGoodsDesc().equals(settings.getFontName())) {
				useBtn.setChecked(true);
			} else {
				useBtn.setChecked(false);
			}
			panel_right.setOnClickListener(itemClickListener);
		} else {
			if (!bindProgress(view, entity, itemClickListener)) {
				installBtn.setVisibility(View.VISIBLE);
				view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
			}
			useBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when the install state is neither -1 nor 2, for example 0 or 1, after showing
	 * the progress panel with the entity's progress and hiding both buttons; the panel is hidden
	 * first, so a false result leaves it gone.
	 */
	private boolean bindProgress(View view, TypefaceEntity entity, View.OnClickListener itemClickListener) {
		boolean downloading = false;
		view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
		if (entity.getInstallState() != -1 && entity.getInstallState() != 2) {
			if (entity.getInstallState() != -1) {
                downloading = true;
                view.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
                view.findViewById(R.id.panel_pgb).setOnClickListener(itemClickListener);
                view.findViewById(R.id.panel_pgb).setTag(entity);
                view.findViewById(R.id.btn_typeface_install).setVisibility(View.GONE);
                view.findViewById(R.id.btn_typeface_use_radio).setVisibility(View.GONE);
                ProgressBar pgb = (ProgressBar) view.findViewById(R.id.typeface_install_pgb);
                SkinColorFilter.getInstance().applyToProgressAndSeekBar(pgb, false);
                pgb.setProgress(entity.getProgress());
                // When UserInfoManager.loadUserInfo returns false, the price widgets that
                // bindPriceView set up are hidden again.
                if (!UserInfoManager.loadUserInfo()) {
                    view.findViewById(R.id.typeface_price).setVisibility(View.GONE);
                    view.findViewById(R.id.img_panda_coin).setVisibility(View.GONE);
                    TextView te = (TextView) view.findViewById(R.id.typeface_other);
                    te.setText("");
                }
            }
		}

		return downloading;
	}

	private Typeface createTypeface(TypefaceEntity entity) {
		Typeface result = null;
		if (entity != null) {
			// Types 1 and 2 both load by font name; any other type gives null.
			switch (entity.getType()) {
			case 1 :
				result = FontFolder.loadTypeface(entity.getGoodsDesc());
				break;
			case 2 :
				result = FontFolder.loadTypeface(entity.getGoodsDesc());
				break;
			default:
				break;
			}
		}
		
		return result;
	}
	
}
