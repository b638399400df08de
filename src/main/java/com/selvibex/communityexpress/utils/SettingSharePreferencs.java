package com.selvibex.communityexpress.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists two on/off switches, voice and vibrate, as the strings in ON and OFF inside a private
 * preferences file, through a lazily created singleton. Setters write synchronously with commit;
 * getters return the stored string.
 */
public class SettingSharePreferencs {
    private static SettingSharePreferencs settingSharePreferencs;
    private SharedPreferences sharedPreferences;
    public static String ON = "ON";
    public static String OFF = "OFF";
    private static String VOICE = "VOICE";
    private static String VIBRATE = "VIBRATE";
    private static final String SETTING_FILE = "setting";
    /**
     * Only the first context passed to getInstance opens the file; contexts passed later are
     * ignored.
     */
    private SettingSharePreferencs(Context context){
        sharedPreferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
    }
    public synchronized static SettingSharePreferencs getInstance(Context context){
        if (settingSharePreferencs == null){
            settingSharePreferencs = new SettingSharePreferencs(context);
        }
        return settingSharePreferencs;
    }
    public void setVibrateOn(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VIBRATE,ON);
        editor.commit();
    }
    public void setVibrateOff(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VIBRATE,OFF);
        editor.commit();
    }
    public void setVoiceOn(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VOICE,ON);
        editor.commit();
    }
    public void setVoiceOff(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VOICE,OFF);
        editor.commit();
    }
    /**
     * Falls back to ON when nothing is stored, so a fresh install reports voice enabled. The
     * result is a String, so compare it to ON or OFF with equals.
     */
    public String getVoiceState(){
        return sharedPreferences.getString(VOICE,ON);
    }
    /**
     * Same rule as the voice getter: vibrate also defaults to ON.
     */
    public String getVibrateState(){
        return sharedPreferences.getString(VIBRATE,ON);
    }
}
