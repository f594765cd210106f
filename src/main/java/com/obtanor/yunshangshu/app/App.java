/*
 * Starts the app: it keeps itself in a static field for code that has no Context, opens Sugar ORM
 * and sets GSYVideoPlayer's system player as the playback core.
 */
package com.obtanor.yunshangshu.app;

import android.app.Application;

import com.orm.SugarContext;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

/**
 * 应用入口：保存全局上下文，初始化本地书架数据库和视频播放内核
 */
public class App extends Application {

    /**
     * Null until onCreate runs.
     */
    public static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SugarContext.init(this);
        PlayerFactory.setPlayManager(SystemPlayerManager.class);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
