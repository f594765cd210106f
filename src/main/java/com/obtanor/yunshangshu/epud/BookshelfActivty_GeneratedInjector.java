/*
 * Interface with one method receiving the BookshelfActivty instance to inject.
 */
package com.obtanor.yunshangshu.epud;

public interface BookshelfActivty_GeneratedInjector {
  void injectBookshelfActivty(BookshelfActivty bookshelfActivty);
}
