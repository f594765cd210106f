/*
 * Declares one method that takes a Schoolbag instance as its argument.
 */
package com.obtanor.yunshangshu.ui.schoolbag;

public interface Schoolbag_GeneratedInjector {
  void injectSchoolbag(Schoolbag schoolbag);
}
