/* Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private IEventBus modBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    /** The mod's own event bus (registration events are posted on it). */
    public IEventBus getModEventBus() { return modBus; }

    /** Host: the loader gives each load a fresh mod bus. */
    public void hostSetModEventBus(IEventBus bus) { modBus = bus; }
}
