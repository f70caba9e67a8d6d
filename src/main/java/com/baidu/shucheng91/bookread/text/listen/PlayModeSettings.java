/*
 * Reads and writes the play mode in the "setting" preferences under the key bookPlayMode, with a
 * default of 1. Mode 0 makes the controller speak without splitting the text into sentences.
 */
package com.baidu.shucheng91.bookread.text.listen;

import android.content.SharedPreferences;

import com.baidu.shucheng.tts.SdkCompat;
import com.baidu.shucheng91.ApplicationInit;

public final class PlayModeSettings
{
  public static int getPlayMode()
  {
    // Below API 9 the stored value is ignored and mode 1 is always reported.
    if (SdkCompat.isApi9OrLater())
    {
      SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting", 0);
      return prefs.getInt("bookPlayMode", 1);
    }
    return 1;
  }

  public static void savePlayMode(int mode)
  {
    SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("bookPlayMode", mode);
    // commit writes synchronously and blocks the calling thread until the value is stored.
    editor.commit();
  }

  public static void resetPlayMode()
  {
    savePlayMode(1);
  }
}
