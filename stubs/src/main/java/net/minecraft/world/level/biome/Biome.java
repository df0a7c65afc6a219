/* Stand-in for Minecraft's net.minecraft.world.level.biome.Biome, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

/** A biome, known by its key; its holder carries the biome tags from a plain table. */
public final class Biome {
    private static final List<String> FORESTS = List.of("forest", "flower_forest", "birch_forest",
            "old_growth_birch_forest", "dark_forest", "grove");
    private static final Map<ResourceKey<Biome>, Holder<Biome>> HOLDERS = new HashMap<>();

    private final ResourceKey<Biome> key;

    private Biome(ResourceKey<Biome> key) { this.key = key; }

    /** Host: the one holder of the biome with this key. */
    public static synchronized Holder<Biome> hostHolder(ResourceKey<Biome> key) {
        return HOLDERS.computeIfAbsent(key, k -> {
            Set<TagKey<Biome>> tags = FORESTS.contains(k.hostLocation().hostPath()) ? Set.of(BiomeTags.f_207611_) : Set.of();
            return Holder.hostOf(new Biome(k), k, tags);
        });
    }

    public ResourceKey<Biome> hostKey() { return key; }

    @Override public String toString() { return "Biome{" + key.hostLocation() + "}"; }
}
