/*
 * Mutes the ringer and later restores it, keeping the prior ringer mode and ring volume in static
 * fields between the two calls. silentSwitchOn must run before silentSwitchOff. isRingerMode marks
 * a pending mute, and silentSwitchOff does nothing until it is set.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.media.AudioManager;

public class PhoneUtils {

    /**
     * 当前模式
     */
    private static int ringerMode;

    /**
     * 当前音量
     */
    private static int volume;

    /**
     * 是否已被静音
     */
    private static boolean isRingerMode = false;

    /**
     * Restores the saved ringer mode first, then the saved ring volume. It then clears the flag,
     * so a repeated call does nothing. If no AudioManager is available, the flag stays set and a
     * later call can still restore.
     */
    public static void silentSwitchOff(Context context){
            try {
                if (isRingerMode) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        audioManager.setRingerMode(ringerMode);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                        if (LogE.isLog)
                            LogE.e("dev", "RINGING 取消静音");
                        isRingerMode = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void silentSwitchOn(Context context){
        if (LogE.isLog)
            LogE.e("dev", "静音");
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Capture mode and volume before muting, or the restore would bring back silence.
                // A second call before silentSwitchOff keeps the state saved by the first.
                if (!isRingerMode) {
                    ringerMode = audioManager.getRingerMode();
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                }
                if (LogE.isLog)
                    LogE.e("dev", "模式: " + ringerMode);
                if (LogE.isLog)
                    LogE.e("dev", "初始音量: " + volume);
                // Ring volume drops to zero before the mode switches to silent; flag 0 asks for no
                // volume UI or sound.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                if (LogE.isLog)
                    LogE.e("dev", "RINGING 已被静音");
            }
        } catch (Exception e) {
            if (LogE.isLog)
                LogE.e("dev", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        isRingerMode = true;
    }
}
