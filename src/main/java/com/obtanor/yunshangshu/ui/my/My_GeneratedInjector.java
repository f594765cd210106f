/*
 * Declares one method, injectMy, whose only argument is a My instance.
 */
package com.obtanor.yunshangshu.ui.my;

public interface My_GeneratedInjector {
  void injectMy(My my);
}
