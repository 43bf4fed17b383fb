/*
 * Plays a short beep on the music stream for clicks. The ToneGenerator is made at volume 60 on
 * first use and reused after that.
 */
package com.daltedex.module_plane.manager;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class SoundManager {

    private static SoundManager sSoundManager;

    private ToneGenerator mToneGenerator;

    public static SoundManager getSoundManager() {
        if (sSoundManager == null) {
            sSoundManager = new SoundManager();
        }
        return sSoundManager;
    }

    public void playClick() {
        if (mToneGenerator == null) {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
        }
        // Each beep lasts 80 ms.
        mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 80);
    }
}
