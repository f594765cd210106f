/*
 * Declares one method that takes a Booklibrary instance as its argument.
 */
package com.obtanor.yunshangshu.ui.book_library;

public interface Booklibrary_GeneratedInjector {
  void injectBooklibrary(Booklibrary booklibrary);
}
