/*
 * Declares one method that takes a TeamAddActivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface TeamAddActivity_GeneratedInjector {
  void injectTeamAddActivity(TeamAddActivity teamAddActivity);
}
