// Part of the stand-in for Forge (stubs/): an event bus: handlers by event type, posted in registration order.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public interface IEventBus {
    /** Registers the static @SubscribeEvent methods of a class, or the instance ones of an object. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Posts the event to every handler of its type; true when it ends cancelled. */
    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Object[]> listeners = new ArrayList<>();

            @Override
            public void register(Object target) {
                boolean statics = target instanceof Class<?>;
                Class<?> type = statics ? (Class<?>) target : target.getClass();
                for (Method method : type.getDeclaredMethods()) {
                    // Methods with other than one parameter are skipped here, where Forge's bus
                    // throws IllegalArgumentException.
                    if (method.isAnnotationPresent(SubscribeEvent.class)
                            && Modifier.isStatic(method.getModifiers()) == statics
                            && method.getParameterCount() == 1) {
                        method.setAccessible(true);
                        listeners.add(new Object[]{method.getParameterTypes()[0], (Consumer<Event>) event -> {
                            try {
                                method.invoke(statics ? null : target, event);
                            } catch (ReflectiveOperationException e) {
                                Throwable cause = e.getCause() != null ? e.getCause() : e;
                                throw cause instanceof RuntimeException r ? r : new RuntimeException(cause);
                            }
                        }});
                    }
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(Consumer<T> listener) {
                Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
                // A type that cannot be resolved makes the listener hear every event here; Forge's
                // bus throws instead.
                addListener((Class<T>) (type == TypeResolver.Unknown.class ? Event.class : type), listener);
            }

            @Override
            public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
                listeners.add(new Object[]{type, listener});
            }

            @Override
            @SuppressWarnings("unchecked")
            public boolean post(Event event) {
                // Handlers run in registration order even after the event is cancelled; Forge
                // orders them by priority and skips cancelled events unless receiveCanceled is
                // set.
                for (Object[] listener : List.copyOf(listeners)) {
                    if (((Class<?>) listener[0]).isInstance(event)) {
                        ((Consumer<Event>) listener[1]).accept(event);
                    }
                }
                return event.isCanceled();
            }
        };
    }
}
