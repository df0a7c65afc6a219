/* Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side being run; set by the host loader (host.Host.loadMod). */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
