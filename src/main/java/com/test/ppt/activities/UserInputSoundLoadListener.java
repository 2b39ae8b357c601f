/*
 * Marks sound as usable on the user input screen once the SoundPool reports a load, by setting the
 * static UserInputActivity.soundEnabled flag.
 */
package com.test.ppt.activities;

import android.media.SoundPool;

class UserInputSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final UserInputActivity activity;

    UserInputSoundLoadListener(UserInputActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // The status argument is not checked, so any completed load sets the flag.
        UserInputActivity.soundEnabled = true;

    }

}
