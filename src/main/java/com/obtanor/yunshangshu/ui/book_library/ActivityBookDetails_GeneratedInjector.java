/*
 * Declares one method that takes an ActivityBookDetails instance as its argument.
 */
package com.obtanor.yunshangshu.ui.book_library;

public interface ActivityBookDetails_GeneratedInjector {
  void injectActivityBookDetails(ActivityBookDetails activityBookDetails);
}
