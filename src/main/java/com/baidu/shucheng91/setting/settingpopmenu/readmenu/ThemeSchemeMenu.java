/*
 * Theme scheme popup that slides up from the bottom, plus static helpers that delete saved scheme
 * files. deleteSchemeFiles chooses the scheme directory on external storage if it exists, else the
 * data path. deleteFileTree then removes that directory recursively and can keep day scheme
 * directories, which isDayScheme picks out by name.
 */
package com.baidu.shucheng91.setting.settingpopmenu.readmenu;

import android.content.Context;

import com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.settingpopmenu.SettingPopMenu;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.d.b.StorageResult;

import java.io.File;

public class ThemeSchemeMenu extends SettingPopMenu {
	
	public static boolean schemeChanged = false;
	
	private View contentView;
	
	private static final String[] themeNames = { "白天_自定义",
		"黑色幻夜", "美丽星空", "少女情怀", "蓝色图腾", "养眼绿色", "牛皮纸", "纯色羊皮" };
	
	private static final String[] themeNamesExceptDefault = { "黑色幻夜", "美丽星空", "少女情怀", "蓝色图腾", "养眼绿色", "牛皮纸",
		"纯色羊皮" };

	/**
	 * Passes a null context, the non-fullscreen theme and a null panel to the base constructor.
	 */
	protected ThemeSchemeMenu() {
		super(null, false, null);
	}

	public ThemeSchemeMenu(Context context, boolean fullscreen, PanelTouchCallback panel) {
		super(context, fullscreen, panel);
	}
	
	/**
	 * @return True is day, false is night or others
	 */
	public static boolean isDayScheme(String string) {
		if (string == null) return false;
		return string.contains(ApplicationInit.appContext.getString(R.string.set_label_day) + "_");
	}
	
	public static void deleteSchemeFiles(boolean deleteDayScheme) {
		StorageResult fst = StoragePaths.resolveStorageFile("/SettingScheme/", 0L);
		String schemePath = null;
		
		// External storage is used whenever it exists; the data path is the fallback.
		if (fst.isExternalExists()) {
			schemePath = fst.getExternalPath();
		} else {
			schemePath = fst.getDataPath();
		}
		
		if (schemePath != null) {
			deleteFileTree(new File(schemePath), deleteDayScheme);
		}
	}
	
	/**
	 * Files are always deleted; only directory names are tested with isDayScheme. When a day
	 * directory is kept, File.delete on each parent up to the root fails because those directories
	 * are not empty, so they remain as well.
	 */
	public static void deleteFileTree(File file, boolean deleteDayScheme) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			if (isDayScheme(file.getName()) && !deleteDayScheme) return;
			File[] contents = file.listFiles();
			// listFiles returns null on an I/O error; both null and an empty listing lead straight
			// to deleting the directory itself.
			if (contents == null || contents.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < contents.length; i++) {
					deleteFileTree(contents[i], deleteDayScheme);
				}
				file.delete();
			}
		}
	}
	
	@Override
	protected void onPrepareShow() {
		// The content is made visible before the slide-in animation starts, so the animation has a
		// visible view to move.
		contentView.setVisibility(View.VISIBLE);
		
		Animation anim = createSlideInFromBottomAnimation();
		anim.setAnimationListener(new ThemeSchemeAnimationListener(this, contentView));
		contentView.startAnimation(anim);
	}
	
	@Override
	protected void onPrepareDismiss() {
		contentView.setVisibility(View.GONE);
		
		Animation anim = createSlideOutToBottomAnimation();
		anim.setAnimationListener(new ThemeSchemeAnimationListener(this, contentView));
		contentView.startAnimation(anim);
	}
	
}
