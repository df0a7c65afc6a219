/* Stand-in for Forge's net.minecraftforge.eventbus.api.Cancelable, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable {}
