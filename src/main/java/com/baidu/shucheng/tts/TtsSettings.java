/*
 * Keeps speech speed, player choice and a version number in memory. The constructor loads them
 * from the "Tts" SharedPreferences file, and each setter writes its value straight back. Keys are
 * engineKey plus a suffix, so with the fixed "Baidu" key the speed is stored under "Baidu_Speed".
 */
package com.baidu.shucheng.tts;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public final class TtsSettings {

    private final Context context;
    private final String engineKey;

    private int speed;
    private int player;
    private int version;

    public TtsSettings(Context context) {
        this.context = context;
        this.engineKey = "Baidu";
        loadSettings();
    }

    private void loadSettings() {
        // Mode 0 is Context.MODE_PRIVATE; when a key is absent the defaults are speed 5, player 0
        // and version 0.
        SharedPreferences preferences = context.getSharedPreferences("Tts", 0);
        speed = preferences.getInt(
                String.format(Locale.getDefault(), "%1$s_Speed", engineKey), 5);
        player = preferences.getInt(
                String.format(Locale.getDefault(), "%1$s_Player", engineKey), 0);
        version = preferences.getInt(
                String.format(Locale.getDefault(), "%1$s_Ver", engineKey), 0);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "Tts", 0).edit();
        editor.putInt(String.format(Locale.getDefault(), "%1$s_Speed", engineKey), speed);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored; the in-memory value is already updated either way.
        editor.commit();
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Fixed upper bound that setSpeed does not enforce.
     */
    public int getMaxSpeedLimit() {
        return 9;
    }

    public void setPlayer(int player) {
        this.player = player;
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "Tts", 0).edit();
        editor.putInt(String.format(Locale.getDefault(), "%1$s_Player", engineKey), player);
        editor.commit();
    }

    public int getPlayer() {
        return player;
    }

    public void setVersion(int version) {
        this.version = version;
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "Tts", 0).edit();
        editor.putInt(String.format(Locale.getDefault(), "%1$s_Ver", engineKey), version);
        editor.commit();
    }

    public int getVersion() {
        return version;
    }
}
