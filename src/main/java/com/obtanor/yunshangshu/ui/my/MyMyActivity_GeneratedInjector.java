/*
 * Declares one method that takes a MyMyActivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface MyMyActivity_GeneratedInjector {
  void injectMyMyActivity(MyMyActivity myMyActivity);
}
