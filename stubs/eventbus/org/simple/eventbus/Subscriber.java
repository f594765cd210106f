// Stand-in for AndroidEventBus's @Subscriber (no registry serves the library): marks a one-argument
// method that EventBus calls, on the main looper, for each posted event its parameter type accepts.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
}
