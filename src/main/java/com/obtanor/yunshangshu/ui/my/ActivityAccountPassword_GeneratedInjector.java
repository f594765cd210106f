/*
 * Declares one method that takes an ActivityAccountPassword instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface ActivityAccountPassword_GeneratedInjector {
  void injectActivityAccountPassword(ActivityAccountPassword activityAccountPassword);
}
