/*
 * Declares one method that takes a TeamActivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface TeamActivity_GeneratedInjector {
  void injectTeamActivity(TeamActivity teamActivity);
}
