/*
 * Declares one method that takes an ActivityUserMasg instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface ActivityUserMasg_GeneratedInjector {
  void injectActivityUserMasg(ActivityUserMasg activityUserMasg);
}
