/*
 * Declares one method that takes an ActivityConfigAccountPassword instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface ActivityConfigAccountPassword_GeneratedInjector {
  void injectActivityConfigAccountPassword(ActivityConfigAccountPassword activityConfigAccountPassword);
}
