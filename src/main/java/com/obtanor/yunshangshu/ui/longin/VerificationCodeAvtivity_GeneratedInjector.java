/*
 * Declares one method that takes a VerificationCodeAvtivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.longin;

public interface VerificationCodeAvtivity_GeneratedInjector {
  void injectVerificationCodeAvtivity(VerificationCodeAvtivity verificationCodeAvtivity);
}
