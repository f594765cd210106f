package com.obtanor.yunshangshu.ui.video;

public interface ViodeoActivity_GeneratedInjector {
  void injectViodeoActivity(ViodeoActivity viodeoActivity);
}
