/* Stand-in for Forge's net.minecraftforge.eventbus.api.SubscribeEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;
}
