// Stand-in for AndroidEventBus (no registry serves the library): one process-wide bus; post() hands
// the event to every registered object's @Subscriber method whose parameter type accepts it, each
// call posted to the main looper through a Handler.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final List<Object> registered = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Registers the object's @Subscriber methods; an object without any is accepted too. */
    public synchronized void register(Object subscriber) {
        if (subscriber == null || containsSame(registered, subscriber)) {
            return;
        }
        registered.add(subscriber);
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, method, method.getParameterTypes()[0]));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = registered.size() - 1; i >= 0; i--) {
            if (registered.get(i) == subscriber) {
                registered.remove(i);
            }
        }
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).target == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Subscription> matching = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.eventType.isAssignableFrom(event.getClass())) {
                    matching.add(s);
                }
            }
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Subscription s : matching) {
            main.post(() -> deliver(s, event));
        }
    }

    private void deliver(Subscription s, Object event) {
        synchronized (this) {
            // unregistered between post and delivery: the event is dropped for it
            if (!subscriptions.contains(s)) {
                return;
            }
        }
        try {
            s.method.invoke(s.target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean containsSame(List<Object> list, Object o) {
        for (Object item : list) {
            if (item == o) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("kotlin.");
    }

    private static final class Subscription {
        final Object target;
        final Method method;
        final Class<?> eventType;

        Subscription(Object target, Method method, Class<?> eventType) {
            this.target = target;
            this.method = method;
            this.eventType = eventType;
        }
    }
}
