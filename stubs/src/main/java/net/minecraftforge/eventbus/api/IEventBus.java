// Stand-in for Forge's IEventBus, with its implementation.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Returns whether the event was cancelled. */
    boolean post(Event event);

    static IEventBus create() {
        return new Bus();
    }

    class Bus implements IEventBus {
        /**
         * Listeners run in the order added, with no priorities and no receiveCanceled filter, so a
         * later listener still sees an event another one cancelled, unlike Forge.
         */
        private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();

        /** Instance registration takes the non-static @SubscribeEvent methods, as Forge does. */
        @Override
        public void register(Object target) {
            // A Class passed here registers nothing, since its own methods carry no
            // @SubscribeEvent, whereas Forge registers that class's static methods.
            for (Method m : target.getClass().getMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers())
                        || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
                Class<?> type = m.getParameterTypes()[0];
                listeners.add(event -> {
                    if (!type.isInstance(event)) return;
                    try {
                        m.invoke(target, event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }

        /**
         * The event type of a lambda listener is learnt from its first call: a listener of another
         * type fails the cast at its entry, before any of its own code runs.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Consumer<T> listener) {
            Map<Class<?>, Boolean> accepts = new HashMap<>();
            listeners.add(event -> {
                if (Boolean.FALSE.equals(accepts.get(event.getClass()))) return;
                try {
                    ((Consumer<Event>) listener).accept(event);
                    accepts.put(event.getClass(), true);
                } catch (ClassCastException e) {
                    if (accepts.containsKey(event.getClass()) || !thrownAtEntry(e)) throw e;
                    accepts.put(event.getClass(), false);
                }
            });
        }

        private static boolean thrownAtEntry(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            return trace.length == 0 || trace[0].getClassName().contains("$$Lambda") || trace[0].getClassName().equals(Bus.class.getName());
        }

        @Override
        public boolean post(Event event) {
            for (Consumer<Event> listener : new ArrayList<>(listeners)) listener.accept(event);
            return event.isCanceled();
        }
    }
}
