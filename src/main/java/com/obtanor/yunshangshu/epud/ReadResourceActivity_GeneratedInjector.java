/*
 * Interface with one method receiving the ReadResourceActivity instance to inject.
 */
package com.obtanor.yunshangshu.epud;

public interface ReadResourceActivity_GeneratedInjector {
  void injectReadResourceActivity(ReadResourceActivity readResourceActivity);
}
