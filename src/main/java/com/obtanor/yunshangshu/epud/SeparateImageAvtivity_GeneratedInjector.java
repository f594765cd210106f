/*
 * Interface with one method receiving the SeparateImageAvtivity instance to inject.
 */
package com.obtanor.yunshangshu.epud;

public interface SeparateImageAvtivity_GeneratedInjector {
  void injectSeparateImageAvtivity(SeparateImageAvtivity separateImageAvtivity);
}
