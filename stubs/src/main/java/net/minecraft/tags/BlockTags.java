/* Stand-in for Minecraft's net.minecraft.tags.BlockTags, written for this project from the mod's calls; not the real code. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The vanilla block tags the mod asks about. */
public final class BlockTags {
    private BlockTags() {}

    public static final ResourceLocation HOST_REGISTRY = new ResourceLocation("minecraft", "block");

    public static final TagKey<Block> f_13035_ = tag("leaves");           // LEAVES
    public static final TagKey<Block> f_13090_ = tag("planks");           // PLANKS
    public static final TagKey<Block> f_13095_ = tag("wooden_doors");     // WOODEN_DOORS
    public static final TagKey<Block> f_13096_ = tag("wooden_stairs");    // WOODEN_STAIRS
    public static final TagKey<Block> f_13097_ = tag("wooden_slabs");     // WOODEN_SLABS
    public static final TagKey<Block> f_13098_ = tag("wooden_fences");    // WOODEN_FENCES
    public static final TagKey<Block> f_13102_ = tag("wooden_trapdoors"); // WOODEN_TRAPDOORS
    public static final TagKey<Block> f_13106_ = tag("logs");             // LOGS

    private static TagKey<Block> tag(String name) {
        return TagKey.hostCreate(HOST_REGISTRY, new ResourceLocation("minecraft", name));
    }
}
