/*
 * Declares one method that takes a MessageCenterActivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface MessageCenterActivity_GeneratedInjector {
  void injectMessageCenterActivity(MessageCenterActivity messageCenterActivity);
}
