// Stand-in for GSYVideoPlayer's base player view (no registry serves the library): a FrameLayout with
// a SurfaceView, a cover area holding getLayoutId()'s layout, and start/back/full-screen/lock buttons
// built in code; it plays the set-up URL with the MediaPlayer of PlayerFactory's engine.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.IOException;

/**
 * Runs a small state machine over its own MediaPlayer. setUp releases any engine and sets NORMAL,
 * and the start button prepares a fresh engine from PlayerFactory (PREPARING). Once prepared, the
 * player seeks and then plays or pauses, and completion or an error gives AUTO_COMPLETE or ERROR;
 * setStateAndUi hides the cover while playing or paused. Each player here owns its engine, so two
 * players can play at once, unlike the library, where one shared manager drives a single media
 * player.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {

    // -1: nothing set up yet
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected View mStartButton;
    protected ViewGroup mThumbImageViewLayout;

    private View mThumbImageView;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;
    private ImageView mLockScreen;
    private SurfaceHolder mSurfaceHolder;

    private SystemPlayerManager mPlayerManager;
    private MediaPlayer mMediaPlayer;

    private String mUrl;
    private String mTitle;
    private boolean mCache;
    private long mSeekOnStart;
    private boolean mIfCurrentIsFullscreen;
    private boolean mLockCurr;
    private boolean mPauseByLifecycle;
    private int mPlayPosition;
    private boolean mNeedShowWifiTip = true;
    private boolean mIsTouchWiget = true;
    private boolean mIsTouchWigetFull = true;
    private boolean mHideKey = true;
    private boolean mRotateViewAuto = true;
    private boolean mLockLand;
    private boolean mStartAfterPrepared = true;
    private boolean mAutoFullWithSize;
    private boolean mShowFullAnimation = true;
    private boolean mNeedLockFull;
    private GSYSampleCallBack mVideoAllCallBack;
    private LockClickListener mLockClickListener;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The cover layout shown over the video until it plays (0: none). */
    public abstract int getLayoutId();

    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(surfaceCallback);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getLayoutId() != 0) {
            mThumbImageView = LayoutInflater.from(context).inflate(getLayoutId(), mThumbImageViewLayout, false);
            mThumbImageViewLayout.addView(mThumbImageView);
        }

        mStartButton = button(context, android.R.drawable.ic_media_play, Gravity.CENTER);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mBackButton = button(context, android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        mBackButton.setOnClickListener(v -> backFromFull());
        mFullscreenButton = button(context, android.R.drawable.ic_menu_zoom, Gravity.BOTTOM | Gravity.END);
        mFullscreenButton.setOnClickListener(v -> {
            if (!backFromFull()) {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        mLockScreen = button(context, android.R.drawable.ic_lock_lock, Gravity.CENTER_VERTICAL | Gravity.START);
        mLockScreen.setOnClickListener(v -> {
            mLockCurr = !mLockCurr;
            updateControls();
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurr);
            }
        });
        updateControls();
    }

    private ImageView button(Context context, int icon, int gravity) {
        ImageView button = new ImageView(context);
        button.setImageResource(icon);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        releaseEngine();
        mUrl = url;
        // cacheWithPlay is only stored and copied, and the URL always streams straight into
        // MediaPlayer, whereas the library can cache the file while it plays.
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Where playback starts, in ms, once the video is prepared. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        // Always this, since full screen and the small window never make a separate player here;
        // the library returns its full-screen or small-window player when one exists.
        return this;
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    /** Start button: plays from the start, pauses, or resumes, by the current state. */
    protected void clickStartIcon() {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mCurrentState == CURRENT_STATE_NORMAL && mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            }
            startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            mMediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mIfCurrentIsFullscreen && mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Prepares the set-up URL on a new engine; playback starts when it is prepared. */
    protected void startButtonLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }
        releaseEngine();
        mPlayerManager = PlayerFactory.getPlayManager();
        MediaPlayer mediaPlayer = mPlayerManager.getMediaPlayer();
        mMediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> onEnginePrepared());
        mediaPlayer.setOnCompletionListener(mp -> {
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            onEngineError();
            return true;
        });
        setStateAndUi(CURRENT_STATE_PREPARING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        try {
            mediaPlayer.setDataSource(mUrl);
            if (mSurfaceHolder != null) {
                mediaPlayer.setDisplay(mSurfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onEngineError();
        }
    }

    private void onEnginePrepared() {
        if (mSeekOnStart > 0) {
            mMediaPlayer.seekTo((int) mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mStartAfterPrepared) {
            mMediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    private void onEngineError() {
        releaseEngine();
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    private void releaseEngine() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayerManager = null;
        }
    }

    private void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            mThumbImageViewLayout.setVisibility(GONE);
        } else if (state != CURRENT_STATE_PREPARING) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(state == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    /** Locked: only the lock button shows; the lock button shows in full screen when asked for. */
    private void updateControls() {
        int controls = mLockCurr ? GONE : VISIBLE;
        if (mStartButton != null) {
            mStartButton.setVisibility(controls);
        }
        mBackButton.setVisibility(controls);
        mFullscreenButton.setVisibility(controls);
        mLockScreen.setVisibility(mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
    }

    public int getCurrentPositionWhenPlaying() {
        if (mMediaPlayer != null
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mMediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            mPauseByLifecycle = true;
        }
    }

    /** Resumes what onVideoPause paused. */
    public void onVideoResume(boolean seek) {
        // The seek argument is ignored: playback carries on from where MediaPlayer paused, whereas
        // the library seeks back to its saved position when seek is true.
        if (mPauseByLifecycle && mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        mPauseByLifecycle = false;
    }

    public void release() {
        releaseEngine();
        mPauseByLifecycle = false;
        setStateAndUi(mUrl == null ? -1 : CURRENT_STATE_NORMAL);
    }

    /** Full screen is a state of this player, brought over the rest of its screen: its lock button may show, and back leaves it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Full screen only sets a flag and raises this view among its siblings, ignoring actionBar
        // and statusBar, so callers get the same object back and no bars are hidden. The library
        // instead builds a new player, adds it to the window's decor view and returns that one.
        mIfCurrentIsFullscreen = true;
        bringToFront();
        updateControls();
        return this;
    }

    /** Leaves full screen (telling the callback); false when the player was not in full screen. */
    public boolean backFromFull() {
        if (!mIfCurrentIsFullscreen) {
            return false;
        }
        mIfCurrentIsFullscreen = false;
        mLockCurr = false;
        updateControls();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
        return true;
    }

    /** Landscape enters full screen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (mIfCurrentIsFullscreen) {
            backFromFull();
        }
    }

    /** A copy of this player, with its settings, in a window of the given size at the activity's corner. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer small;
        try {
            // The copy needs a public constructor that takes only a Context, and it starts idle in
            // NORMAL with no engine, while this player keeps playing; the library's small window
            // takes over the running video instead.
            small = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        cloneParams(this, small);
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(small, new LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END));
        return small;
    }

    /** Copies the set-up and settings of one player into another. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mPlayPosition = from.mPlayPosition;
        to.mNeedShowWifiTip = from.mNeedShowWifiTip;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mIsTouchWigetFull = from.mIsTouchWigetFull;
        to.mHideKey = from.mHideKey;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mLockLand = from.mLockLand;
        to.mStartAfterPrepared = from.mStartAfterPrepared;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        to.mShowFullAnimation = from.mShowFullAnimation;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mLockClickListener = from.mLockClickListener;
        to.setStateAndUi(from.mUrl == null ? -1 : CURRENT_STATE_NORMAL);
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    // settings kept as plain state (this stand-in has no gestures, Wi-Fi prompt or animations)

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public void setHideKey(boolean hideKey) {
        mHideKey = hideKey;
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public boolean isLockLand() {
        return mLockLand;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public boolean isStartAfterPrepared() {
        return mStartAfterPrepared;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public boolean isNeedLockFull() {
        return mNeedLockFull;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        updateControls();
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }
}
