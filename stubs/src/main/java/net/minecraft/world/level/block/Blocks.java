/* Stand-in for Minecraft's net.minecraft.world.level.block.Blocks, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FluidState;

/**
 * The vanilla blocks the mod names, registered in BuiltInRegistries.f_256975_ as "minecraft:...".
 * Any other vanilla block (from a structure file, or a host set-up) is made on first use by
 * hostGet from a plain table: hardness, collision, tags and fluid follow from its name.
 */
public class Blocks {
    // The name table first: the fields below are made from it.
    private static final List<String> WOODS = List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak",
            "mangrove", "cherry", "bamboo", "crimson", "warped");
    private static final List<String> NO_COLLISION = List.of("air", "cave_air", "void_air", "water", "lava", "fire",
            "soul_fire", "grass", "tall_grass", "fern", "large_fern", "dead_bush", "seagrass", "tall_seagrass", "vine",
            "sweet_berry_bush", "wither_rose", "powder_snow", "cobweb", "torch", "wall_torch", "snow", "dandelion",
            "poppy", "blue_orchid", "allium", "azure_bluet", "oxeye_daisy", "cornflower", "lily_of_the_valley",
            "sugar_cane", "kelp", "rail", "redstone_wire", "lever", "structure_void");
    private static final List<String> REPLACEABLE = List.of("air", "cave_air", "void_air", "water", "lava", "fire",
            "soul_fire", "grass", "tall_grass", "fern", "large_fern", "dead_bush", "seagrass", "tall_seagrass", "vine",
            "snow", "structure_void");
    private static final List<String> BLOCK_ENTITY = List.of("sign", "chest", "campfire", "barrel", "furnace",
            "smoker", "hopper", "spawner", "_bed", "banner", "beehive", "bee_nest", "lectern", "jukebox", "dispenser",
            "dropper", "shulker_box", "brewing_stand", "beacon", "enchanting_table", "skull", "_head", "bell");

    /**
     * Only these blocks and the four named in the static block below are registered when the class
     * loads. Any other vanilla block exists only after hostGet first asks for it, whereas the game
     * registers every vanilla block up front.
     */
    public static final Block f_50016_ = hostGet("air");                   // AIR
    public static final Block f_50069_ = hostGet("stone");                 // STONE
    public static final Block f_50070_ = hostGet("wither_rose");           // WITHER_ROSE
    public static final Block f_50083_ = hostGet("fire");                  // FIRE
    public static final Block f_50084_ = hostGet("soul_fire");             // SOUL_FIRE
    public static final Block f_50128_ = hostGet("cactus");                // CACTUS
    public static final Block f_50450_ = hostGet("magma_block");           // MAGMA_BLOCK
    public static final Block f_50493_ = hostGet("dirt");                  // DIRT
    public static final Block f_50683_ = hostGet("campfire");              // CAMPFIRE
    public static final Block f_50684_ = hostGet("soul_campfire");         // SOUL_CAMPFIRE
    public static final Block f_50685_ = hostGet("sweet_berry_bush");      // SWEET_BERRY_BUSH
    public static final Block f_152499_ = hostGet("powder_snow");          // POWDER_SNOW
    public static final Block f_220833_ = hostGet("mangrove_roots");       // MANGROVE_ROOTS
    public static final Block f_220834_ = hostGet("muddy_mangrove_roots"); // MUDDY_MANGROVE_ROOTS

    static { for (String n : List.of("bedrock", "grass_block", "water", "lava")) hostGet(n); }

    /** Host: the registered block "minecraft:<name>", made from the table on first use. */
    public static Block hostGet(String name) {
        return hostGet(new ResourceLocation("minecraft", name));
    }

    /** Host: the registered block with this id; unknown minecraft ids are made from the table, others give null. */
    public static Block hostGet(ResourceLocation id) {
        Block b = BuiltInRegistries.f_256975_.hostGet(id);
        if (b != null || !"minecraft".equals(id.m_135827_())) return b;
        String name = id.toString().substring("minecraft:".length());
        b = make(name);
        BuiltInRegistries.f_256975_.hostRegister(id, b);
        return b;
    }

    private static boolean any(String name, List<String> parts, boolean exact) {
        for (String p : parts) if (exact ? name.equals(p) : name.contains(p)) return true;
        return false;
    }

    private static Block make(String n) {
        BlockBehaviour.Properties p = BlockBehaviour.Properties.m_284310_();
        boolean leaves = n.endsWith("_leaves");
        boolean log = n.endsWith("_log") || n.endsWith("_wood") || n.endsWith("_stem") || n.endsWith("_hyphae");
        float hardness = switch (n) {
            case "air", "cave_air", "void_air", "fire", "soul_fire", "grass", "tall_grass", "fern", "large_fern",
                 "dead_bush", "sweet_berry_bush", "wither_rose", "torch", "wall_torch", "redstone_wire" -> 0f;
            case "water", "lava" -> 100f;
            case "bedrock" -> -1f;
            case "obsidian" -> 50f;
            case "dirt", "sand", "magma_block", "farmland" -> 0.5f;
            case "grass_block", "gravel" -> 0.6f;
            case "glass" -> 0.3f;
            case "cactus" -> 0.4f;
            case "powder_snow" -> 0.25f;
            case "mangrove_roots", "muddy_mangrove_roots" -> 0.7f;
            case "cobblestone", "campfire", "soul_campfire" -> 2f;
            case "cobweb" -> 4f;
            // Any name that no case or suffix catches gets 1.5, so diamond_block has hardness 1.5
            // here where the game gives 5, and iron_door gets 3 where the game gives 5.
            default -> leaves ? 0.2f : log || n.endsWith("_planks") || n.endsWith("_stairs") || n.endsWith("_slab")
                    || n.endsWith("_fence") || n.endsWith("_fence_gate") ? 2f
                    : n.endsWith("_door") || n.endsWith("_trapdoor") ? 3f : n.contains("sign") ? 1f : 1.5f;
        };
        p.m_60978_(hardness);
        if (n.equals("air") || n.equals("cave_air") || n.equals("void_air")) p.hostAir();
        if (any(n, NO_COLLISION, true) || n.endsWith("_sapling") || n.endsWith("_carpet") || n.endsWith("_button")
                || n.endsWith("_pressure_plate") || n.contains("sign") || n.endsWith("_banner")) p.hostNoCollision();
        if (any(n, REPLACEABLE, true)) p.hostReplaceable();
        // Matching is by substring, so piston_head counts as having a block entity here through
        // "_head", though the game gives it none.
        if (any(n, BLOCK_ENTITY, false)) p.hostBlockEntity();
        if (n.equals("water")) p.hostFluid(FluidState.hostWater());
        if (n.equals("lava")) p.hostFluid(FluidState.hostLava());
        if (leaves || n.equals("glass")) p.m_60955_();
        Block b = leaves ? new LeavesBlock(p) : new Block(p);
        if (log) b.hostTags().add(BlockTags.f_13106_);
        if (leaves) b.hostTags().add(BlockTags.f_13035_);
        if (n.endsWith("_planks")) b.hostTags().add(BlockTags.f_13090_);
        for (String w : WOODS) {
            if (n.equals(w + "_stairs")) b.hostTags().add(BlockTags.f_13096_);
            if (n.equals(w + "_slab")) b.hostTags().add(BlockTags.f_13097_);
            if (n.equals(w + "_door")) b.hostTags().add(BlockTags.f_13095_);
            if (n.equals(w + "_trapdoor")) b.hostTags().add(BlockTags.f_13102_);
            if (n.equals(w + "_fence")) b.hostTags().add(BlockTags.f_13098_);
        }
        return b;
    }
}
