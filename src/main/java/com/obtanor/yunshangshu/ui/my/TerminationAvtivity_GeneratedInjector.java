/*
 * Declares one method that takes a TerminationAvtivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface TerminationAvtivity_GeneratedInjector {
  void injectTerminationAvtivity(TerminationAvtivity terminationAvtivity);
}
