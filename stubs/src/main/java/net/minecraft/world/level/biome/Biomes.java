/* Stand-in for Minecraft's net.minecraft.world.level.biome.Biomes, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    private static final ResourceKey<Registry<Biome>> REGISTRY =
            ResourceKey.hostRegistryKey(new ResourceLocation("minecraft", "worldgen/biome"));
    private static final Map<String, ResourceKey<Biome>> KEYS = new HashMap<>();

    public static final ResourceKey<Biome> f_48205_ = hostKey("forest"); // FOREST

    private Biomes() {}

    /** Host: the key of the vanilla biome "minecraft:<name>" (one instance per name). */
    public static synchronized ResourceKey<Biome> hostKey(String name) {
        return KEYS.computeIfAbsent(name, n -> ResourceKey.hostCreate(REGISTRY, new ResourceLocation("minecraft", n)));
    }
}
