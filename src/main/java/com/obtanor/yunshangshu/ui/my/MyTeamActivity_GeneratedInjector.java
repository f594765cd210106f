/*
 * Declares one method that takes a MyTeamActivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface MyTeamActivity_GeneratedInjector {
  void injectMyTeamActivity(MyTeamActivity myTeamActivity);
}
