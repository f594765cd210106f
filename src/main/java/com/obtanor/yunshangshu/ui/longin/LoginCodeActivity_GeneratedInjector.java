/*
 * Declares one method that takes a LoginCodeActivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.longin;

public interface LoginCodeActivity_GeneratedInjector {
  void injectLoginCodeActivity(LoginCodeActivity loginCodeActivity);
}
