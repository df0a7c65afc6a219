/* Stand-in for Forge's net.minecraftforge.common.MinecraftForge, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: ticks, living, level, player and server events. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
