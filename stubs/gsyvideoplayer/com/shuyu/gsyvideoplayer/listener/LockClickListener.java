// Stand-in for GSYVideoPlayer's lock listener (no registry serves the library): told when the
// full-screen lock button locks or unlocks the player.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
