/*
 * Declares one method that takes an ActivityConfig instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface ActivityConfig_GeneratedInjector {
  void injectActivityConfig(ActivityConfig activityConfig);
}
