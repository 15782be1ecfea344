/*
 * Holds handlers in one list and calls every one of them, in list order, for each fired event.
 * clear removes all registrations at once.
 */
package ru.solvilia.velvetchat.chat.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public class EventBus<T> {

    private final List<Handler<T>> handlers = new ArrayList<>();

    public void register(byte priority, Consumer<T> handler) {
        this.handlers.add(new Handler<T>(priority, handler));
        // Re-sorts after each add so that lower priority values run first. List.sort is stable, so
        // handlers with equal priority keep their registration order.
        this.handlers.sort(Comparator.comparingInt(Handler::priority));
    }

    public void fire(T event) {
        for (Handler<T> handler : this.handlers) {
            handler.handler().accept(event);
        }
    }

    public void clear() {
        this.handlers.clear();
    }

    private record Handler<T>(byte priority, Consumer<T> handler) {

    }

}
