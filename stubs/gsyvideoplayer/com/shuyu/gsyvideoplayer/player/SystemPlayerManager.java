// Stand-in for GSYVideoPlayer's system engine (no registry serves the library): Android's own
// MediaPlayer, which Robolectric shadows.
package com.shuyu.gsyvideoplayer.player;

import android.media.MediaPlayer;

public class SystemPlayerManager {

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
