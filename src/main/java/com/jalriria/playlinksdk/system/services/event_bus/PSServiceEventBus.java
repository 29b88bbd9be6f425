/*
 * A publish-subscribe bus keyed by the exact event class; register appends to that class's list,
 * and post calls each listener synchronously on the posting thread.
 */
package com.jalriria.playlinksdk.system.services.event_bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each posted event, on the posting thread, to the listeners registered for its class.
 */
public class PSServiceEventBus {
    public interface Listener {
        void onEvent(Object event);
    }

    private final Map<Class<?>, List<Listener>> mListeners = new HashMap<>();

    public synchronized void register(Class<?> eventClass, Listener listener) {
        List<Listener> listeners = mListeners.get(eventClass);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(eventClass, listeners);
        }
        listeners.add(listener);
    }

    public void post(Object event) {
        List<Listener> listeners;
        synchronized (this) {
            // Lookup uses the event's exact class, so a listener registered for a superclass or an
            // interface never receives subclass events.
            List<Listener> registered = mListeners.get(event.getClass());
            // The list is copied under the lock and called outside it. A listener can therefore
            // register others while it handles an event; those new listeners receive only later
            // posts.
            listeners = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
        }
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
