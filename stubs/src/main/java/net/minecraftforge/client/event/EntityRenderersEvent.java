/* Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Every provider registered through any RegisterRenderers event, by entity type (the game keeps one table). */
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    /** Host: the registered providers. */
    public static Map<EntityType<?>, EntityRendererProvider<?>> hostProviders() { return Collections.unmodifiableMap(PROVIDERS); }

    /** Host: forget every registration (before loading the mod again). */
    public static void hostClear() { PROVIDERS.clear(); }

    /** Posted on the mod bus (client) so mods name the renderer of each of their entity types. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public RegisterRenderers() {}

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            if (type == null) throw new NullPointerException("entity type");
            PROVIDERS.put(type, provider);
        }
    }
}
