/* Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods; an object its instance ones. */
    void register(Object target);

    /** Gives the event to its listeners; true when the event ended canceled. */
    boolean post(Event event);

    /** Host: listen for events of {@code type} (and its subclasses) with a plain callback. */
    <T extends Event> void hostListen(Class<T> type, EventPriority priority, Consumer<? super T> listener);

    /** Host: drop every listener (used when the host loads the mod again). */
    void hostClear();
}
