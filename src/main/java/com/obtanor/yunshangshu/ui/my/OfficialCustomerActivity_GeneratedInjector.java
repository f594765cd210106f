/*
 * Declares one method that takes an OfficialCustomerActivity instance as its argument.
 */
package com.obtanor.yunshangshu.ui.my;

public interface OfficialCustomerActivity_GeneratedInjector {
  void injectOfficialCustomerActivity(OfficialCustomerActivity officialCustomerActivity);
}
