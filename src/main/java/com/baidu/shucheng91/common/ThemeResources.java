/*
 * Resolves day or night variants of resources by name. A name such as seekbar_style is looked up
 * as dn_day_seekbar_style or dn_night_seekbar_style in the app package. When no such resource
 * exists, it falls back to a given resource ID, or to 0 or null. Every method is static and reads
 * ApplicationInit.appContext, so that context must be set before any call.
 */
package com.baidu.shucheng91.common;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.view.ViewUtils;

/**
 * @abstract  资源转换类，根据日夜间模式返回符合条件的资源
 */
public class ThemeResources {
  public static Drawable getDrawable(String drawableName, boolean isDayMode){
    return
      getDrawableOrDefault(drawableName, 0, isDayMode);
  }
  
  public static Drawable getDrawableOrDefault(String drawableName, int defaultResID, boolean isDayMode){
	  Drawable drawable = null;
	  // An empty or null name returns null even when defaultResID is set.
	  if(!(TextUtils.isEmpty(drawableName))){
		  int resID = getThemeResourceId("drawable", drawableName, isDayMode);
		  if(resID != 0){
			  drawable = ApplicationInit.appContext.getResources().getDrawable(resID);
		  }else if(defaultResID != 0){
			  drawable = ApplicationInit.appContext.getResources().getDrawable(defaultResID);
	      }
	  }
	  return drawable;
  }

  public static int getThemeResourceId(String resName, String name, boolean isDayMode){
    return getThemeResourceIdOrDefault(resName, name, 0, isDayMode);
  }

  public static int getThemeResourceIdOrDefault(String resName, String name, int defaultResID, boolean isDayMode){
	  // getIdentifier returns 0 when no resource of that type and name exists, which selects
	  // defaultResID.
	  int identifier = ApplicationInit.appContext.getResources().getIdentifier((isDayMode?"dn_day_":"dn_night_") + name, resName, ApplicationInit.appContext.getPackageName());
	  return identifier != 0 ? identifier : defaultResID;
  }

  public static void applySeekBarTheme(SeekBar seekBar, boolean isDayMode){
	    // For example, night mode looks for dn_night_seekbar_style and falls back to
	    // R.drawable.seekbar_style.
	    Drawable drawable =ThemeResources.getDrawableOrDefault("seekbar_style", R.drawable.seekbar_style, isDayMode);
	    int thumbResId = ThemeResources.getThemeResourceIdOrDefault("drawable", "seekbar_thumb", R.drawable.seekbar_thumb,
		        isDayMode);
	    ViewUtils.styleSeekBar(seekBar, drawable, thumbResId);
  }
}
