/* Stand-in for Forge's net.minecraftforge.eventbus.EventBus, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/**
 * Dispatches by event type: a listener for class C gets every event that is a C (nested classes
 * and subclasses included). Order: priority (HIGHEST first), then registration order. A canceled
 * cancelable event is not given to later listeners.
 */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, long order, Consumer<Event> call, String name) {}

    private final List<Listener> listeners = new ArrayList<>();
    private long counter;

    @Override
    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take exactly one Event");
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(params[0], sub.priority(), e -> invoke(m, receiver, e), cls.getName() + "." + m.getName());
            found++;
        }
        if (found == 0 && !isClass)
            throw new IllegalArgumentException(cls + " has no @SubscribeEvent methods");
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ite) {
            Throwable t = ite.getCause();
            if (t instanceof RuntimeException re) throw re;
            if (t instanceof Error err) throw err;
            throw new RuntimeException(t);
        } catch (IllegalAccessException iae) {
            throw new RuntimeException(iae);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void hostListen(Class<T> type, EventPriority priority, Consumer<? super T> listener) {
        add(type, priority, e -> ((Consumer<Object>) listener).accept(e), String.valueOf(listener));
    }

    private void add(Class<?> type, EventPriority priority, Consumer<Event> call, String name) {
        listeners.add(new Listener(type, priority, counter++, call, name));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) { snapshot = new ArrayList<>(listeners); }
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            // A canceled event ends dispatch here for every later listener, whereas Forge still
            // calls listeners whose @SubscribeEvent sets receiveCanceled.
            if (event.isCanceled()) break;
            l.call().accept(event);
        }
        return event.isCanceled();
    }

    @Override
    public synchronized void hostClear() {
        listeners.clear();
    }
}
