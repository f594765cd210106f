/*
 * Plain data holder: video address, file name and a nullable Integer playback position.
 */
package com.obtanor.yunshangshu.event;

/**
 * 视频悬浮窗播放
 */
public class ViodeoEvent {

    public String videoUrl ;
    public String videoFileName ;
    public Integer CurrentPosition ;

}
