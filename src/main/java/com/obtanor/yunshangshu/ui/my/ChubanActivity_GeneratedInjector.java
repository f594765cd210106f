/*
 * Declares one method that takes a ChubanActivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface ChubanActivity_GeneratedInjector {
  void injectChubanActivity(ChubanActivity chubanActivity);
}
