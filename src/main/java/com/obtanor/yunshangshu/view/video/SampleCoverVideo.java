/*
 * Video player built on GSYVideoPlayer's standard player that supplies its own layout and uses an
 * ImageView from it as the cover thumbnail. init looks up that image, and loadCoverImage fills it
 * through Glide with a fallback drawable. showSmallVideo hides the start button of the
 * small-window player it returns. getThis copies playback parameters from one instance to another
 * with the library's cloneParams.
 */
package com.obtanor.yunshangshu.view.video;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.obtanor.yunshangshu.R;

public class SampleCoverVideo extends StandardGSYVideoPlayer {

    protected boolean byStartedClick;
    SampleCoverVideo mSampleCoverVideo;
    ImageView mCoverImage;
    String mCoverOriginUrl;
    int mDefaultRes;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        //增加封面
        mCoverImage = findViewById(R.id.thumbImage);
        // The thumbnail container is made visible only for state -1, normal or error; for any
        // other state its visibility is left unchanged.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    public void startVideo() {
        // Runs the library's start-button logic without a tap on the button.
        startButtonLogic();
    }

    /**
     * 加载封面
     */
    public void loadCoverImage(String url, int res) {
        // The last URL and fallback drawable stay stored on this instance.
        this.mCoverOriginUrl = url;
        this.mDefaultRes = res;
        // Glide's frame option takes microseconds, so the cover is the frame at one second of the
        // video. The same drawable serves as the placeholder while loading and as the error image.
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .frame(1000000)
                                .centerCrop()
                                .error(res)
                                .placeholder(res))
                .load(url)
                .into(mCoverImage);
    }

    @Override
    public View getThumbImageView() {
        // Returning the cover ImageView lets the library's thumbnail handling work on it.
        return mCoverImage;
    }

    @Override
    protected void clickStartIcon() {
        super.clickStartIcon();
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The cast requires the library to build the small-window player as this same class.
        // Hiding its start button and clearing the field leaves that copy without a start button.
        SampleCoverVideo gsyVideoPlayer = (SampleCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        gsyVideoPlayer.mStartButton.setVisibility(GONE);
        gsyVideoPlayer.mStartButton = null;
        return gsyVideoPlayer;
    }

    /**
     * 记录videocover,并把它的播放参数复制到sampleCoverVideo。
     *
     * @param videocover       参数来源的播放器
     * @param sampleCoverVideo 接收参数的播放器
     * @return videocover
     */
    public SampleCoverVideo getThis(SampleCoverVideo videocover,
                                    SampleCoverVideo sampleCoverVideo) {
        // The field keeps the source player after the call, replacing any earlier one.
        mSampleCoverVideo = videocover;
        cloneParams(mSampleCoverVideo, sampleCoverVideo);
        return mSampleCoverVideo;
    }
}
